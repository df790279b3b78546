/*
 * Binds a list of MyComment rows into reused item_dynamic_topic views and handles every tap in the
 * row through this adapter's own onClick. getItemView gets or creates a ViewHolder, then picks
 * bindPost for comment type "0" or bindRepost for types "1" and "2". The binding steps store data
 * in view tags (the comment, an article id, or the whole thumbnail list), and onClick reads those
 * tags back by view id. The delete flow needs its calls in order: a menu tap runs showMenuDialog,
 * which records selectedComment. Then the dialog's delete button runs deleteComment, which removes
 * that comment from the list once the server call succeeds.
 */
package com.app.micaihu.view.user.userinfo.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.MyComment;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.callback.LongPicHelper;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.view.comment.SecondaryCommentDetailActivity;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.util.view.expression.view.BiaoQinTextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description：评论列表的adapter
 */

public class MyCommentAdapter2 extends BaseListAdapter<MyComment> implements View.OnClickListener {

    /**
     * Set only by the three-argument constructor; with the two-argument one it stays false and
     * every row hides its menu icon.
     */
    private boolean showMenu;//是否展示菜单按钮
    /**
     * Width and height given to all six small thumbnails when a ViewHolder is built. The
     * two-argument constructor keeps 140. The three-argument one replaces it before any holder
     * exists, because holders are only created later in getItemView.
     */
    private int thumbSize = 140;
    /**
     * Inflated once on the first menu tap and reused for every later dialog; its cancel and delete
     * buttons send their clicks back to onClick as tv_cancel and tv_save.
     */
    private View menuView;
    private HashMap<String,Object> menuParams;
    /**
     * The comment the open menu acts on: set by showMenuDialog, read by deleteComment, and cleared
     * only after a successful delete.
     */
    private MyComment selectedComment=null;
    /**
     * Created on the first delete and reused; its success handler reads selectedComment when the
     * response arrives, not when the request was sent.
     */
    private CommentCallback commentListener;

    /**
     * Menu icons stay hidden and thumbnails use the default size of 140.
     */
    public MyCommentAdapter2(List<MyComment> list, Context context) {
        super(list, context);

    }

    public MyCommentAdapter2(List<MyComment> list, Context context,boolean showMenu) {
        super(list, context);
        this.showMenu = showMenu;
        this. thumbSize=(int)ScreenUtils.getItemSpacing(context, 3.0F, 30.0F);

    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is stored as the view's plain tag so recycled views skip the findViewById
        // work. Because views are reused, each bind step below sets visibility in both of its
        // branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dynamic_topic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyComment data = list.get(position);
        // A null entry still returns a view, so the position keeps its row, but the view is
        // hidden. A recycled view may arrive hidden this way, which is why the next check makes it
        // visible again.
        if(data==null){
            convertView.setVisibility(View.GONE);//不显示,占位
            return convertView;
        }
        if(convertView.getVisibility()==View.GONE){
            convertView.setVisibility(View.VISIBLE);
        }
        // tag_first holds the comment, separate from the plain tag that holds the ViewHolder.
        convertView.setTag(R.id.tag_first,data);
        //是否展示菜单按钮
        if(showMenu){
            holder.menuIcon.setVisibility(View.VISIBLE);
            // onClick reads this tag for iv_menu and ignores the tap unless it is a MyComment.
            holder.menuIcon.setTag(data);
        }else{
            holder.menuIcon.setVisibility(View.GONE);
        }


        // Lets a tap on ll_item_post reach openComment with this row's comment.
        holder.postLayout.setTag(R.id.tag_first,data);
        holder.nickName.setText(data.getNickName());
        ImageLoader.getInstance().loadDraweeFile(holder.rankIcon, data.getRankIcon());
        ImageLoader.getInstance().loadDraweeCached(holder.headPic, data.getHeadPic());
        holder.rankName.setText(data.getRankName());
        holder.publishTime.setText(data.getPublishTime());
        // Type "0" shows the parent layout and types "1" and "2" show the child layout. Any other
        // value binds neither, so both containers stay as the reused view last had them.
        if ("0".equals(data.getCmtType())) {
            bindPost(holder, data);
        } else if (TextUtils.equals(data.getCmtType(), "2") || TextUtils.equals(data.getCmtType(), "1")) {//评论被二级评论回复
            bindRepost(holder, data);
        }
        return convertView;
    }


    /**
     * One image goes to bigThumb; two or more go to a row of up to three slots. For 5 images,
     * thumb0 to thumb2 show the first three and picCount reads "5图". An empty or null list hides
     * the whole area.
     */
    private void bindImageList(ViewHolder holder, List<String> dataThumbList) {

        if (dataThumbList == null || dataThumbList.size() <= 0) {
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);

            if (dataThumbList.size() == 1) {
                holder.bigThumb.setVisibility(View.VISIBLE);
                holder.imageContainer3.setVisibility(View.GONE);
                // Loaded with longPicHelper as the listener so the helper can report a long image;
                // its callback then drives picCount.
                ImageLoader.getInstance().loadDraweeWithListener(holder.bigThumb, dataThumbList.get(0), holder.longPicHelper);
            } else {
                holder.bigThumb.setVisibility(View.GONE);
                holder.imageContainer3.setVisibility(View.VISIBLE);
                holder.thumb0.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(holder.thumb0, dataThumbList.get(0));

                holder.thumb1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(holder.thumb1, dataThumbList.get(1));

                if (dataThumbList.size() > 2) {
                    holder.thumb2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadDraweeFile(holder.thumb2, dataThumbList.get(2));
                } else {
                    holder.thumb2.setVisibility(View.GONE);
                }
            }

            // The count label appears only above three images: 4 gives "4图", 3 hides it. For a
            // single image it is hidden here, and the long-image callback may show it again.
            if (dataThumbList.size() > 3) {
                holder.picCount.setText(dataThumbList.size() + "图");
                holder.picCount.setVisibility(View.VISIBLE);
            } else {
                holder.picCount.setVisibility(View.GONE);
            }

            // Every thumbnail gets the full list; onClick uses the view id to choose the start
            // index (0, 1 or 2, and 0 for bigThumb).
            holder.thumb0.setTag(dataThumbList);
            holder.thumb1.setTag(dataThumbList);
            holder.thumb2.setTag(dataThumbList);
            holder.bigThumb.setTag(dataThumbList);

        }

    }


    /**
     * Title and content are each hidden when empty, so a comment with only pictures shows just the
     * image area.
     */
    private void bindPost(ViewHolder holder, MyComment data) {
        holder.parentContainer.setVisibility(View.VISIBLE);
        holder.childContainer.setVisibility(View.GONE);

        if(TextUtils.isEmpty(data.getArticleTitle())){
            holder.postTitle.setVisibility(View.GONE);
        }else{
            holder.postTitle.setVisibility(View.VISIBLE);
            holder.postTitle.setText(data.getArticleTitle());
        }

        if(TextUtils.isEmpty(data.getComment())){
            holder.postContent.setVisibility(View.GONE);
        }else{
            holder.postContent.setVisibility(View.VISIBLE);
            holder.postContent.setPicText(data.getComment());
        }
        bindImageList(holder, data.getContentThumbList());
    }

    /**
     * The caller sends types "1" and "2" here. The child layout shows the comment, the topic title
     * after a "[话题] " prefix, and the parent's thumbnails when there are any.
     */
    private void bindRepost(ViewHolder holder, MyComment data) {

        holder.parentContainer.setVisibility(View.GONE);
        holder.childContainer.setVisibility(View.VISIBLE);
        holder.childContent.setPicText(data.getComment());
        holder.childPostTitle.setPicText("[话题] " +data.getArticleTitle());
        if(data.getParentThumbList()==null|| data.getParentThumbList().isEmpty()){
            holder.childThumbContainer.setVisibility(View.GONE);
        }else{
            holder.childThumbContainer.setVisibility(View.VISIBLE);
            bindParentThumbs(holder, data.getParentThumbList());
        }

        // Read by onClick for child_post as a String and passed to PostDetailActivity.
        holder.childPost.setTag(R.id.tag_first, data.getArticleId());
    }

    /**
     * The caller only calls this with a non-empty list. One entry shows only slot 0, two show
     * slots 0 and 1, three or more fill all three slots. Entries past the third are not shown, and
     * this layout has no count label.
     */
    private void bindParentThumbs(ViewHolder holder, List<String> dataParentThumbList) {

        if (dataParentThumbList.size() == 1) {
            ImageLoader.getInstance().loadDraweeFile(holder.parentThumb0, dataParentThumbList.get(0));
            holder.parentThumb0.setVisibility(View.VISIBLE);
            holder.parentThumb1.setVisibility(View.GONE);
            holder.parentThumb2.setVisibility(View.GONE);
        } else {
            holder.parentThumb0.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadDraweeFile(holder.parentThumb0, dataParentThumbList.get(0));

            holder.parentThumb1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadDraweeFile(holder.parentThumb1, dataParentThumbList.get(1));

            if (dataParentThumbList.size() > 2) {
                holder.parentThumb2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDraweeFile(holder.parentThumb2, dataParentThumbList.get(2));
            } else {
                holder.parentThumb2.setVisibility(View.GONE);
            }
        }

        // Each parent thumbnail gets the whole list so the viewer can open at the tapped index.
        holder.parentThumb0.setTag(dataParentThumbList);
        holder.parentThumb1.setTag(dataParentThumbList);
        holder.parentThumb2.setTag(dataParentThumbList);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_menu:
                if (v.getTag() == null || !(v.getTag() instanceof MyComment)) {
                    return;
                }
                showMenuDialog((MyComment) v.getTag());
                break;
            case R.id.civ_paren_thumb0:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList) v.getTag(), 0);
                }
                break;
            case R.id.civ_paren_thumb1:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList) v.getTag(), 1);
                }
                break;

            case R.id.civ_paren_thumb2:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList) v.getTag(), 2);
                }
                break;
            // The delete button in the menu dialog: the dialog is dismissed first, then the delete
            // request runs for selectedComment.
            case R.id.tv_save:
                DialogManager.getInstance().dismissAlert();
                deleteComment();
                break;
            case R.id.tv_cancel:
                DialogManager.getInstance().dismissAlert();
                break;
            // Opens the topic page with the article id stored by bindRepost; any exception here,
            // such as a tag that is not a String, is caught and ignored.
            case R.id.child_post:
                try {
                    if (context == null) {
                        return;
                    }
                    String targetPostId = (String) v.getTag(R.id.tag_first);
                    Intent intent = new Intent();
                    intent.setClass(context, PostDetailActivity.class);
                    intent.putExtra("parameter1", targetPostId);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
                break;
            // The tag was set in getItemView. Which page opens is decided by openComment, and any
            // exception from the cast or the launch is swallowed.
            case R.id.ll_item_post:
                try {
                    MyComment comment= (MyComment) v.getTag(R.id.tag_first);
                    openComment(comment);
                } catch (Exception e) {

                }
                break;
            case R.id.civ_thumb0:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList) v.getTag(), 0);
                }
                break;
            case R.id.civ_thumb1:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList) v.getTag(), 1);
                }
                break;

            case R.id.civ_thumb2:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList) v.getTag(), 2);
                }
                break;
            case R.id.civ_big_thumb:
                if (v.getTag() instanceof List) {
                    openImageViewer((ArrayList) v.getTag(), 0);
                }
                break;

            default:
                break;
        }

    }

    /**
     * An inner class, so it reads the adapter's thumbSize and registers the adapter as the click
     * listener for each tappable child.
     */
    class ViewHolder {
        LinearLayout postLayout;
        LinearLayout parentContainer,childContainer;
        TextView nickName,rankName,publishTime,picCount,postTitle;
        CustomImageView headPic,rankIcon,thumb0,thumb1,thumb2,bigThumb,parentThumb0,parentThumb1,parentThumb2;
        BiaoQinTextView postContent,childContent,childPostTitle;
        ImageView menuIcon;
        LinearLayout childThumbContainer; //转发转到的内容的缩略图
        LongPicHelper longPicHelper;
        FrameLayout imageContainer ;//内容的图片区域
        LinearLayout childPost;
        LinearLayout imageContainer3;
        LongPicHelper.LongPicListener longPicListener;

        public ViewHolder(View view) {
            postLayout = (LinearLayout) view.findViewById(R.id.ll_item_post);
            parentContainer = (LinearLayout) view.findViewById(R.id.parent_container);
            headPic=(CustomImageView)view.findViewById(R.id.civ_headpic);
            nickName=(TextView)view.findViewById(R.id.tv_name);
            publishTime=(TextView)view.findViewById(R.id.tv_publishtime);
            rankName=(TextView)view.findViewById(R.id.tv_mine_ranktxt);
            rankIcon=(CustomImageView)view.findViewById(R.id.civ_rank);
            menuIcon=(ImageView)view.findViewById(R.id.iv_menu);
            postTitle=(TextView)view.findViewById(R.id.tv_posttitle);
            postContent=(BiaoQinTextView)view.findViewById(R.id.tv_postcontent);
            imageContainer = (FrameLayout) view.findViewById(R.id.fl_imagecontainer);
            imageContainer3 = (LinearLayout) view.findViewById(R.id.ll_image_container3);
            thumb0 = (CustomImageView) view.findViewById(R.id.civ_thumb0);
            thumb1 = (CustomImageView) view.findViewById(R.id.civ_thumb1);
            thumb2 = (CustomImageView) view.findViewById(R.id.civ_thumb2);
            // Sizes are fixed once per holder, so a later change to thumbSize only affects holders
            // created afterwards.
            ScreenUtils.setSize(thumb0, thumbSize, thumbSize);
            ScreenUtils.setSize(thumb1, thumbSize, thumbSize);
            ScreenUtils.setSize(thumb2, thumbSize, thumbSize);
            bigThumb = (CustomImageView) view.findViewById(R.id.civ_big_thumb);

            childContainer = (LinearLayout) view.findViewById(R.id.child_container);
            childContent=(BiaoQinTextView)view.findViewById(R.id.tv_child_content);
            childPostTitle=(BiaoQinTextView)view.findViewById(R.id.child_post_title);
            parentThumb0 = (CustomImageView) view.findViewById(R.id.civ_paren_thumb0);
            parentThumb1 = (CustomImageView) view.findViewById(R.id.civ_paren_thumb1);
            parentThumb2 = (CustomImageView) view.findViewById(R.id.civ_paren_thumb2);
            //缩略图
            ScreenUtils.setSize(parentThumb0, thumbSize, thumbSize);
            ScreenUtils.setSize(parentThumb1, thumbSize, thumbSize);
            ScreenUtils.setSize(parentThumb2, thumbSize, thumbSize);
            childPost = (LinearLayout) view.findViewById(R.id.child_post);
            childThumbContainer= (LinearLayout) view.findViewById(R.id.child_thumb_container);

            childPost.setOnClickListener(MyCommentAdapter2.this);
            parentThumb0.setOnClickListener(MyCommentAdapter2.this);
            parentThumb1.setOnClickListener(MyCommentAdapter2.this);
            parentThumb2.setOnClickListener(MyCommentAdapter2.this);
            view.setOnClickListener(MyCommentAdapter2.this);

            thumb0.setOnClickListener(MyCommentAdapter2.this);
            thumb1.setOnClickListener(MyCommentAdapter2.this);
            thumb2.setOnClickListener(MyCommentAdapter2.this);
            bigThumb.setOnClickListener(MyCommentAdapter2.this);

            postLayout.setOnClickListener(MyCommentAdapter2.this);
            // Watches bigThumb so the listener below can switch picCount to the long-picture
            // label.
            longPicHelper = new LongPicHelper<>(bigThumb);
            menuIcon.setOnClickListener(MyCommentAdapter2.this);
            picCount=(TextView)view.findViewById(R.id.tv_num);

            // A long image shows the long-picture string in picCount; any other image hides it.
            longPicListener=new LongPicHelper.LongPicListener() {
                @Override
                public void onLongPicChecked(CustomImageView imageView, boolean isLong) {
                    if (isLong) {
                        picCount.setVisibility(View.VISIBLE);
                        picCount.setText(AppApplication.getInstance().getString(R.string.longpic));
                    } else {
                        picCount.setVisibility(View.GONE);
                    }
                }
            };
            longPicHelper.setLongPicListener(longPicListener);



        }

    }

    /**
     * Only article type "21" opens anything. Comment type "0" goes to the post page with the
     * comment id. Types "1" and "2" go to the secondary comment list with the article id, the
     * parent comment id, and comment_or_post false. Other article types return at once.
     */
    private void openComment(MyComment data){

        if(data==null||context==null){
            return;
        }
        Intent intent = new Intent();
        //21--话题
        if ("21".equals(data.getArticleType())) {

            if(TextUtils.equals(data.getCmtType(),"0")){//文章评论
                intent.setClass(context, PostDetailActivity.class);
                // This extra carries the comment id, while the child_post tap puts the article id
                // under the same key.
                intent.putExtra("parameter1", data.getCommentId()); //评论id
            }else if (TextUtils.equals(data.getCmtType(), "2") || TextUtils.equals(data.getCmtType(), "1")) {//评论被二级评论回复

                intent.setClass(context, SecondaryCommentDetailActivity.class); //查看二级评论列表页面
                intent.putExtra("parameter1", data.getArticleId());
                intent.putExtra("parameter2", data.getParentCmtId());
                intent.putExtra("comment_or_post", false);
            }

        }

        else{
            return;
        }

        // Inside type "21", a comment type other than "0", "1" or "2" leaves the intent without a
        // target class, and this check then starts nothing.
        if (intent.getComponent() != null) {
            context.startActivity(intent);
        }

    }

    //跳转到图片查看器
    private void openImageViewer(ArrayList data, int currentIndex) {
        // The viewer gets the image list and the start index. It is launched only when the context
        // is an Activity, because the transition override needs one; otherwise the tap does
        // nothing.
        Intent intent = new Intent(this.context, ImageShowActivity.class);
        intent.putStringArrayListExtra("parameter1", data);
        intent.putExtra("parameter2", currentIndex);
        intent.setClass(this.context, ImageShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(context instanceof Activity){
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.base_alpha_in,R.anim.base_slide_remain);
        }

    }


    /**
     * Records the target comment before showing the dialog, so the delete button later acts on
     * this row.
     */
    private void showMenuDialog(MyComment data){
        selectedComment=data;
        if(menuView==null){
            menuView = LayoutInflater.from(context).inflate(R.layout.dialog_save_image, null);
            TextView cancel = (TextView) menuView.findViewById(R.id.tv_cancel);
            TextView save = (TextView) menuView.findViewById(R.id.tv_save);
            cancel.setText(AppApplication.getInstance().getString(R.string.common_cancel));
            cancel.setTextColor(AppApplication.getInstance().getResources().getColor(
                    R.color.common_main_textcolor));
            save.setText(AppApplication.getInstance().getString(R.string.common_delete));
            save.setTextColor(AppApplication.getInstance().getResources().getColor(
                    R.color.common_red_color));
            cancel.setOnClickListener(this);
            save.setOnClickListener(this);
        }

        // The map is built once with an animation style under "anim" and Gravity.BOTTOM under
        // "local", then passed unchanged to DialogManager on every show.
        if(menuParams==null){
            menuParams = new HashMap<String,Object>();
            menuParams.put(
                    "anim",
                    R.style.dialogWindowAnim);
            menuParams.put(
                    "local",
                    Gravity.BOTTOM);
        }
        DialogManager.getInstance().showCustomDialog(menuView,this.context,menuParams);
    }


    //删除评论/回复
    private void deleteComment(){
        // Returns early when no menu was opened, or when a previous delete already succeeded and
        // cleared the selection.
        if(selectedComment==null){
            return;
        }

        if(commentListener==null){
            // On failure the loading dialog closes and a network-error toast appears, and
            // selectedComment is kept. On success the same object is removed from the list, the
            // view is refreshed, and the selection is cleared.
            commentListener=new CommentCallback() {
                @Override
                public void commentFail(VolleyError error) {
                    DialogManager.getInstance().dismissLoading();
                    ToastUtils2.showText(AppApplication.getInstance().getString(
                            R.string.neterror));
                }

                @Override
                public void commentStart() {
                    // The context is cast to Activity here, so deletion requires the adapter to be
                    // built with an Activity context.
                    DialogManager.getInstance().showLoadingWithText((Activity)context,
                            AppApplication.getInstance().getResources().getString(R.string.homepage_attention_start));
                }

                @Override
                public void commentSuccess(NewsComment response) {
                    DialogManager.getInstance().dismissLoading();
                    ToastUtils2.showText(AppApplication.getInstance().getString(
                            R.string.common_delete_suc));
                    list.remove(selectedComment);
                    notifyDataSetChanged();
                    selectedComment=null;
                }
            };
        }
         // Sends the selected comment's article id and comment id with the fixed "0" and
         // empty-string arguments; the callback above reports the result.
         CommentEditor.getInstance().deleteComment(selectedComment.getArticleId(),
                 selectedComment.getCommentId(),"0",commentListener,"");


    }


}
