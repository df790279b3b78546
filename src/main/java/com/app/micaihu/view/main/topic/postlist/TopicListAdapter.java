/*
 * Lists topics, showing each one's thumbnail, its title wrapped as "#title#" and a follow toggle.
 * The toggle carries its TopicInfo as a tag. Tapping it either starts quick login, when hasTask()
 * is false, or sends a signed follow or unfollow request. On success, that request flips the
 * topic's flag, restyles the button and raises AppConstants.topicAttentionChanged.
 */
package com.app.micaihu.view.main.topic.postlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.topic.TopicInfo;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.ToastUtils2;
import com.baidu.mobstat.StatService;

import com.android.volley.VolleyError;

import java.util.List;

/**
 * 话题
 */
public class TopicListAdapter extends BaseListAdapter<TopicInfo> implements View.OnClickListener {

	public TopicListAdapter(List<TopicInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// The click listener is attached only at inflation. Refreshing the button's tag on every
		// bind is what tells that shared listener which topic a row now shows. A null item returns
		// the row unbound, keeping whatever it last displayed.
		TopicViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_topic_hot, null);
			holder = new TopicViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_public_title);
			holder.thumb = (CustomImageView) convertView.findViewById(R.id.item_small_image);
			holder.attentionButton = (TextView) convertView.findViewById(R.id.attention);
			holder.attentionButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		TopicInfo topicInfo = list.get(position);
		if (topicInfo == null) {
			return convertView;
		}
		ImageLoader.getInstance().loadDraweeLocal(holder.thumb, topicInfo.getThumb());
		String title = "#" + topicInfo.getTitle() + "#";
		holder.titleView.setText(title);
		holder.attentionButton.setTag(topicInfo);
		// Followed topics get an unselected button, drawable level 5 and the "followed" text;
		// others get a selected button, level 4 and the "follow" text. Index 0 is the left
		// compound drawable, which the layout must provide.
		if (topicInfo.getIsAttention()) {
			holder.attentionButton.setSelected(false);
			holder.attentionButton.getCompoundDrawables()[0].setLevel(5);
			holder.attentionButton.setText(context.getString(R.string.homepage_attentioned));
		} else {
			holder.attentionButton.setSelected(true);
			holder.attentionButton.getCompoundDrawables()[0].setLevel(4);
			holder.attentionButton.setText(context.getString(R.string.homepage_attention));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (!UserInfoManager.getInstance().hasTask()) {
			UserInfoManager.getInstance().startQuickLogin((Activity) context);
			return;
		}
		attentionTopic(v);
	}

	private void attentionTopic(final View v) {
		final TopicInfo topicInfo = (TopicInfo) v.getTag();
		if (topicInfo == null) {
			return;
		}
		// 当前是否已关注
		final boolean isAttention = topicInfo.getIsAttention();
		EncodedParams encodedParams = new EncodedParams();
		encodedParams.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		encodedParams.putEncoded("topicId", topicInfo.getTopicId());
		if (!isAttention) {
			encodedParams.putEncoded("type", "1");
			StatService.onEvent(context, "043", "关注话题", 1);
		} else {
			encodedParams.putEncoded("type", "2");
			StatService.onEvent(context, "043", "取消关注", 1);
		}
		// Signing comes after every parameter is added, so the signature covers all of them.
		RequestHelper.signParams(encodedParams);
		HttpCallback<DataBean> httpCallback = new HttpCallback<DataBean>() {

			@Override
			public void onError(VolleyError error) {
				ToastUtils2.showText(context.getString(R.string.neterror));
			}
			@Override
			public void onSuccess(DataBean data) {
				DialogManager.getInstance().dismissLoading();
				if (data.noError()) {
					if (isAttention) {
						topicInfo.setIsAttention("0");
					} else {
						topicInfo.setIsAttention("1");
					}
					// This repeats the styling from getItemView; the two must stay in step.
					v.setTag(topicInfo);
					if (topicInfo.getIsAttention()) {
						((TextView) v).setSelected(false);
						((TextView) v).getCompoundDrawables()[0].setLevel(5);
						((TextView) v).setText(context.getString(R.string.homepage_attentioned));
					} else {
						((TextView) v).setSelected(true);
						((TextView) v).getCompoundDrawables()[0].setLevel(4);
						((TextView) v).setText(context.getString(R.string.homepage_attention));
					}
					// A global flag that other screens can check to learn that a topic's follow
					// state changed.
					AppConstants.topicAttentionChanged = true;
				} else {
					ToastUtils2.showText(data.getNnderstoodMsg());
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

		};
		String url = "http://api.app.example/topic/attentionTopic";
		com.google.gson.reflect.TypeToken<DataBean> typeToken = new com.google.gson.reflect.TypeToken<DataBean>() {
		};
		RequestHelper.sendMappedRequest(url, typeToken.getType(), null, encodedParams, httpCallback);
	}

	private class TopicViewHolder {
		TextView titleView;
		CustomImageView thumb;
		TextView attentionButton;
	}

}
