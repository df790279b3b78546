/*
 * Shows the user's own comments much like a plain comment list. Each row also carries a grid of up
 * to three content images and a title drawn with setPicText. getItemView binds each row and stores
 * its MyComment as view tags. The ViewHolder's onClick, onSpanClick and onItemClick read those
 * tags to open the comment, the article, a profile or the image viewer. selectedComment links the
 * delete flow: showMoreDialog sets it, deleteComment sends it, and the success callback removes it
 * from dataList and clears it.
 */
package com.app.micaihu.view.user.userinfo.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.MyComment;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.MyGridView;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.view.comment.SecondaryCommentDetailActivity;
import com.app.micaihu.view.main.topic.PostDetailActivity;
import com.app.micaihu.view.main.topic.postlist.ImageGridAdapter;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.util.view.text.span.listener.CommentItemListener;
import com.app.utils.util.view.expression.view.BiaoQinTextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCommentWithImagesAdapter extends BaseListAdapter<MyComment> implements CommentItemListener, AdapterView.OnItemClickListener {

    /**
     * Created on the first delete and reused for all later ones, so each reply is handled against
     * the current selectedComment.
     */
    private CommentCallback commentCallback;
    /**
     * Holds the comment whose menu was opened last. It is null before any menu is shown and after
     * a successful delete.
     */
    private MyComment selectedComment=null;
    /**
     * Fixed at construction. When false, every row hides its menu button, so deletion cannot be
     * reached.
     */
    private boolean showMenu;
    public MyCommentWithImagesAdapter(List<MyComment> list, Context context, boolean showMenu) {
        super(list, context);
        this.showMenu=showMenu;
    }

    /**
     * For article type "21": cmtType "0" opens PostDetailActivity with the comment id as
     * parameter1 and no parameter2, while "1" or "2" opens SecondaryCommentDetailActivity on the
     * parent comment with comment_or_post false. Every other article type opens
     * SecondaryCommentDetailActivity with comment_or_post true and the article id, plus the
     * comment id for "0" or the parent id for "1" or "2".
     */
    private void openComment(MyComment itemModel) {
        if (itemModel == null
                || context == null)
            return;
        Intent intent = new Intent();
        if ("21".equals(itemModel.getArticleType())){
            if (TextUtils.equals(itemModel.getCmtType(), "0")){
                intent.setClass(context, PostDetailActivity.class);
                intent.putExtra("parameter1", itemModel.getCommentId());
            } else if (TextUtils.equals(itemModel.getCmtType(), "2") || TextUtils.equals(itemModel.getCmtType(), "1")) {
                intent.setClass(context,SecondaryCommentDetailActivity.class);
                intent.putExtra("parameter1", itemModel.getArticleId());
                intent.putExtra("parameter2", itemModel.getParentCmtId());
                intent.putExtra("comment_or_post",false);
            }
        } else {
            if ( TextUtils.equals(itemModel.getCmtType(), "0")) {
                intent.putExtra("parameter2", itemModel.getCommentId());
            } else if (TextUtils.equals(itemModel.getCmtType(), "2") || TextUtils.equals(itemModel.getCmtType(), "1")) {
                intent.putExtra("parameter2", itemModel.getParentCmtId());
            }
            intent.putExtra("comment_or_post",true);
            intent.setClass(context, SecondaryCommentDetailActivity.class);
            intent.putExtra("parameter1", itemModel.getArticleId());
        }

        // No class is set for type "21" with any other cmtType, so that case starts nothing.
        if (intent.getComponent() != null)
            context.startActivity(intent);
    }

    /**
     * Returns at once if no menu was opened. Otherwise it asks CommentEditor to delete the
     * selected comment, and the reply goes to commentCallback.
     */
    private void deleteComment(){
        if (selectedComment==null)
            return;
        if (commentCallback==null){
            commentCallback=new CommentCallback() {
                @Override
                public void commentFail(VolleyError error) {
                    DialogManager.getInstance().dismissLoading();
                    ToastUtils2.showText(AppApplication.getInstance().getString(R.string.neterror));
                }

                @Override
                public void commentStart() {
                    // Needs the adapter's context to be an Activity, because of this cast.
                    DialogManager.getInstance().showLoadingWithText((Activity) context,  AppApplication.getInstance().getResources().getString(R.string.homepage_attention_start));
                }

                @Override
                public void commentSuccess(NewsComment newsComment) {
                    DialogManager.getInstance().dismissLoading();
                    ToastUtils2.showText(AppApplication.getInstance().getString(R.string.common_delete_suc));
                    // Uses the field's value at reply time, then refreshes the list and resets the
                    // field.
                    dataList.remove(selectedComment);
                    notifyDataSetChanged();
                    selectedComment=null;
                }
            };
        }
        CommentEditor.getInstance().deleteComment(selectedComment.getArticleId(),
                selectedComment.getCommentId(),
                "0",commentCallback,"");
    }

    private void bindContent(BiaoQinTextView textView, MyComment bean) {
        String pNickname =bean.getpNickName() ;
        String pUid =bean.getpUid() ;
        ArrayList<String> beansStr = new ArrayList();
        ArrayList<Integer> colors = new ArrayList();
        ArrayList<Object> tags = new ArrayList();
        // Prefix "@nickname " when replying to another user
        if (!TextUtils.isEmpty(pNickname) && !TextUtils.isEmpty(pUid)) {
            String str = "@" + pNickname + " ";
            beansStr.add(str);
            colors.add(Color.parseColor("#546a93"));
            tags.add(pUid);
        }
        beansStr.add(bean.getComment());
        colors.add(Color.parseColor("#ff505050"));
        tags.add(bean);
        textView.setSpanText(beansStr, colors, tags, this);
    }
    @Override
    public void onSpanClick(int position, ArrayList<Object> tagList) {
        if (tagList==null)
            return;
        if (tagList.size() == 1) {
            MyComment itemmodle=null;
            try {
                itemmodle = (MyComment) tagList.get(0);
            }catch (Exception e){

            }
            openComment(itemmodle);
        } else if (tagList.size() == 2) {
            if (position == 0) {
                // The first tag is the pUid string set in bindContent.
                String user = tagList.get(0).toString();
                MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), user);
            } else if (position == 1) {
                MyComment itemmodle=null;
                try {
                    itemmodle = (MyComment) tagList.get(1);
                }catch (Exception e){

                }
                openComment(itemmodle);
            }


        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.item_mycomment_2052, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        MyComment itemData = dataList.get(position);
        if (itemData == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        // A recycled row hidden for an earlier null item must be made visible again.
        if (convertView.getVisibility() == View.GONE) {
            convertView.setVisibility(View.VISIBLE);
        }
        convertView.setTag(R.id.tag_first, itemData);
        holder.newsLayout.setTag(itemData);
        holder.timeText.setText(itemData.getPublishTime());
        holder.container.setTag(R.id.tag_first, itemData);

        if (TextUtils.isEmpty(itemData.getThumbImg())) {
            holder.thumbImage.setVisibility(View.GONE);
        } else {
            holder.thumbImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadDraweeFile(holder.thumbImage, itemData.getThumbImg());
        }
        // For article type "21", an empty comment hides the text view. Other types always show and
        // bind it.
        if (TextUtils.equals("21", itemData.getArticleType())) {
            if (TextUtils.isEmpty(itemData.getComment())) {
                holder.messageText.setVisibility(View.GONE);
            } else {
                holder.messageText.setVisibility(View.VISIBLE);
                bindContent(holder.messageText, itemData);
            }
        } else {
            holder.messageText.setVisibility(View.VISIBLE);
            bindContent(holder.messageText, itemData);
        }

        // "[typeName] title" is drawn through setPicText on a BiaoQinTextView.
        holder.titleText.setPicText("[" + itemData.getTypeName() + "] "+itemData.getArticleTitle());
        if (showMenu){
            holder.menuButton.setVisibility(View.VISIBLE);
            // onClick reads the item back from this tag to open the menu for this row.
            holder.menuButton.setTag(itemData);
        }else {
            holder.menuButton.setVisibility(View.GONE);
        }

        List<String> picList=itemData.getContentThumbList();
        // A null or empty image list hides the grid.
        if (picList==null||picList.isEmpty()){
            holder.gridView.setVisibility(View.GONE);
        }else {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setOnItemClickListener(this);
            // The tag keeps the full list for the image viewer; the grid shows at most three
            holder.gridView.setTag(picList);
            // The grid gets a view of only the first three images. Example: with 5 images, the
            // grid shows items 0 to 2 while the tag keeps all 5.
            if (picList.size()>3){
                picList=picList.subList(0,3);
            }
            // Each grid gets its adapter once. Recycled rows then swap in the new list and refresh
            // it instead of building another adapter.
            if (holder.gridView.getAdapter()==null){
                ImageGridAdapter adapter=new ImageGridAdapter(picList,context);
                holder.gridView.setAdapter(adapter);
            }else {
                ((ImageGridAdapter)holder.gridView.getAdapter()).setData(picList);
                ((ImageGridAdapter)holder.gridView.getAdapter()).notifyDataSetChanged();
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception, including a failed cast of the tag, is printed and the tap is dropped.
        try {
            ArrayList<String> urlList= (ArrayList<String>) parent.getTag();

            Intent intent = new Intent(parent.getContext(), ImageShowActivity.class);

            intent.putStringArrayListExtra("parameter1",urlList);

            intent.putExtra("parameter2",position);

            intent.setClass(parent.getContext(), ImageShowActivity.class);

            // The new-task flag lets startActivity work when the grid's context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            parent.getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Holds a row's views, including the image grid, and serves as the click listener for them and
     * for the delete menu's buttons. The menu view and its settings are built on first use and
     * kept for this holder.
     */
    class ViewHolder implements View.OnClickListener {
        private HashMap<String, Object> dialogParams;
        private View dialogView;
        TextView timeText;
        LinearLayout container;
        BiaoQinTextView messageText;
        CustomImageView thumbImage;
        BiaoQinTextView titleText;
        LinearLayout newsLayout;
        ImageView menuButton;
        MyGridView gridView;
        public ViewHolder(View convertView) {
            timeText = (TextView) convertView.findViewById(R.id.comment_time);
            container = (LinearLayout) convertView.findViewById(R.id.container);
            messageText = (BiaoQinTextView) convertView.findViewById(R.id.comment_message);
            thumbImage = (CustomImageView) convertView.findViewById(R.id.comment_news_img);
            titleText = (BiaoQinTextView) convertView.findViewById(R.id.comment_news_title);
            newsLayout = (LinearLayout) convertView.findViewById(R.id.comment_news_layout);
            menuButton = (ImageView) convertView.findViewById(R.id.iv_menu);
            gridView = (MyGridView) convertView.findViewById(R.id.gridview);
            timeText.setOnClickListener(this);
            container.setOnClickListener(this);
            newsLayout.setOnClickListener(this);
            convertView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        /**
         * Stores the comment before showing the menu, so a later delete acts on this row.
         */
        private void showMoreDialog(MyComment comment) {
            selectedComment=comment;
            if (dialogView == null) {
                dialogView = LayoutInflater.from(context)
                        .inflate(R.layout.dialog_save_image,
                                null);
                TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
                TextView saveText = (TextView) dialogView.findViewById(R.id.tv_save);
                cancelText.setText(AppApplication.getInstance().getString(R.string.common_cancel));
                cancelText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_main_textcolor));
                saveText.setText(AppApplication.getInstance().getString(R.string.common_delete));
                saveText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_red_color));
                cancelText.setOnClickListener(this);
                saveText.setOnClickListener(this);
            }
            if (dialogParams == null) {
                dialogParams = new HashMap<String, Object>();
                dialogParams.put("anim", R.style.dialogWindowAnim);
                dialogParams.put("local", Gravity.BOTTOM);
            }
            DialogManager.getInstance().showCustomDialog(dialogView,  context, dialogParams);
        }

        @Override
        public void onClick(View v) {
            if (v == null)
                return;
            // Clicks on ids not listed here, such as the time text, do nothing.
            switch (v.getId()) {
                case R.id.tv_cancel:
                    DialogManager.getInstance().dismissAlert();
                    break;
                case R.id.tv_save:
                    // Closes the menu first, then deletes the comment that showMoreDialog stored.
                    DialogManager.getInstance().dismissAlert();
                    deleteComment();
                    break;
                case R.id.iv_menu:
                    if (v.getTag() != null && v.getTag() instanceof MyComment){
                        showMoreDialog((MyComment)v.getTag());
                    }
                    break;
                case R.id.comment_news_layout:
                    if (v.getTag() == null || !(v.getTag() instanceof MyComment)) {
                        return;
                    }
                    MyComment mycomment= (MyComment) v.getTag();
                    NewsEntity entity=new NewsEntity();
                    entity.setArticleId(mycomment.getArticleId());
                    entity.setArticleType(mycomment.getArticleType());
                    // Passes the game id along. Unlike the article-id check used elsewhere, this
                    // branch opens the article whatever the id holds.
                    entity.setGameId(mycomment.getGameId());
                    ArticleRouter.openArticle(entity, (Activity) context, "");
                    break;
                case R.id.comment_parentlayout:
                case R.id.container:
                    // instanceof is false for null, so this also rejects a row with no tag_first
                    // item.
                    if (!(v.getTag(R.id.tag_first) instanceof MyComment)) {
                        return;
                    }
                    MyComment mycommentSec = (MyComment)v.getTag(R.id.tag_first);
                    if (mycommentSec == null)
                        return;
                    openComment(mycommentSec);
                    break;
            }
        }
    }
}
