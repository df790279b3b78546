/*
 * Renders a list of child comments. Each row shows the publish time and one span text made of the
 * author's name, an optional reply target and the content. Tapping the row or the content span
 * opens the shared comment editor to reply to that comment. Tapping a name span opens that user's
 * homepage. A reply that succeeds is inserted at the top of the list and the list is refreshed.
 */
package com.app.micaihu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.util.view.text.span.listener.CommentItemListener;
import com.app.utils.util.view.expression.view.BiaoQinTextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentAdapter extends BaseListAdapter<NewsComment>
        implements View.OnClickListener, CommentItemListener {
    public NewsCommentAdapter(List<NewsComment> list, Activity context) {
        super(list, context);
    }

    private class ViewHolder {
        View parentLayout;//评论所在布局
        TextView timeView;         //评论时间
        BiaoQinTextView messageView;       //评论内容
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new row is inflated and wired once, with its holder kept in the tag. A recycled row
        // yields that holder back from the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_news_child_comment, null);
            holder=new ViewHolder();
            holder.parentLayout=convertView.findViewById(R.id.comment_parentlayout);
            holder.timeView=convertView.findViewById(R.id.comment_time);
            holder.messageView=convertView.findViewById(R.id.comment_message);
            // The listener is attached only at inflation. onClick reads the comment from the tag
            // written on every bind, so a recycled row replies to the comment it currently shows.
            holder.parentLayout.setOnClickListener(this);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        NewsComment item =dataList.get(position);
        // A null entry hides the row and skips all binding.
        if(item==null){
           convertView.setVisibility(View.GONE);
           return convertView;
        }
        // A recycled row may still be hidden from an earlier null or hidden entry, so visibility
        // is restored before binding. The isHide check right after can hide it again.
        if(convertView.getVisibility()==View.GONE){
            convertView.setVisibility(View.VISIBLE);
        }
        if(item.isHide){
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        // The row's comment is stored under tag_first so onClick can reply to it.
        holder.parentLayout.setTag(R.id.tag_first,item);

        holder.timeView.setText(item.getPublishTime());

        // Three parallel lists, one entry per span: text, colour, and the object handed back on
        // click. The name span carries the uid, the optional reply span carries pUid, and the
        // content span carries the comment itself. This gives two spans for a plain comment and
        // three when replyType is set, e.g. "nick: " + replyType + pNick + " " + content.
        ArrayList<String> strList=new ArrayList<String>();
        ArrayList<Integer> cList=new ArrayList<Integer>();
        ArrayList<Object> oList=new ArrayList<Object>();
        strList.add(item.getNickName()+": ");
        cList.add(Color.parseColor("#546a93"));
        oList.add(item.getUid());

        String replayType=item.getReplyType();
        // The reply span is added only when replyType is non-empty; otherwise the content directly
        // follows the name.
        if(!TextUtils.isEmpty(replayType)){
            strList.add(replayType+item.getpNickName()+" ");
            cList.add(Color.parseColor("#546a93"));
            oList.add(item.getpUid());
        }
        strList.add(item.getContent());
        cList.add(Color.parseColor("#ff333333"));
        oList.add(item);
        holder.messageView.setSpanText(strList, cList, oList, this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag read is guarded: an absent tag gives null, and a wrong type is caught and leaves
        // comment null. replyToComment then ignores the click.
        if(view==null) return;
        switch (view.getId()){
            case R.id.comment_parentlayout:
                NewsComment comment=null;
                try{
                    comment= (NewsComment) view.getTag(R.id.tag_first);
                }catch (Exception e){
                    e.printStackTrace();
                }
                replyToComment(comment);
                break;
        }
    }
    /**
     * Built on the first reply and reused for every later one; it reacts only to success.
     */
    private CommentCallback commentListener=null;
    private void replyToComment( NewsComment replyComment){
        if(replyComment==null) return;
        if(commentListener==null){
            commentListener=new CommentCallback() {
                @Override
                public void commentStart() {
                }

                @Override
                public void commentSuccess(NewsComment comment) {
                    // The new comment goes to index 0, so after the refresh it is the first row.
                    if(comment==null) return;
                    dataList.add(0,comment);
                    notifyDataSetChanged();
                }

                @Override
                public void commentFail(VolleyError anError) {

                }
            };
        }
        // The constructor only accepts an Activity, so the cast holds. The reply is filed under
        // the article of the comment being answered.
        CommentEditor.getInstance().showCommentEditor((Activity) context, null, replyComment.getArticleId(), replyComment, commentListener);
    }
    @Override
    public void onSpanClick( int type,  ArrayList<Object> extraData) {
        // Dispatches on the size of extraData. Size 2 matches the plain-comment spans from
        // getItemView and size 3 the ones with a reply target; any other size is ignored. Type 0
        // opens the homepage of the uid in entry 0. Other types reply to the comment in entry 1.
        if(extraData==null) return;
        if(extraData.size()==2){//评论
            if(type==0){  //用户名
                String uid=extraData.get(0).toString();
                MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),uid);
            }else{
                replyToComment((NewsComment) extraData.get(1));
            }
        }else if(extraData.size()==3){
            // With a reply target, type 0 opens the author and type 1 opens the replied-to user
            // from entry 1. Any other type replies to the comment in entry 2, e.g. size 3, type 2
            // gives extraData.get(2).
            if(type==0){  //用户名
                String uid=extraData.get(0).toString();
                MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),uid);
            }else if(type==1){
                String uid=extraData.get(1).toString();
                MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),uid);
            }else{
                //回覆评论
                replyToComment((NewsComment) extraData.get(2));
            }

        }
    }
}
