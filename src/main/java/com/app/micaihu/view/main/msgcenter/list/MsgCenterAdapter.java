/*
 * Binds message-center entries into list rows: icon, name, latest message, time and an unread
 * badge; rows get no click handling in this adapter.
 */
package com.app.micaihu.view.main.msgcenter.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.HolderListAdapter;
import com.app.micaihu.bean.message.MsgCenter;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 消息中心入口列表：图标、名称、最新一条消息、时间、未读数
 */
public class MsgCenterAdapter extends HolderListAdapter<MsgCenter> {

	public MsgCenterAdapter(List<MsgCenter> items, Context context) {
		super(items, context, R.layout.item_msg_center);
	}

	@Override
	protected ItemHolder<MsgCenter> createHolder(View itemView) {
		return new ViewHolder(itemView);
	}

	private static class ViewHolder extends ItemHolder<MsgCenter> {
		CustomImageView icon;
		TextView name;
		TextView content;
		TextView time;
		TextView num;

		ViewHolder(View itemView) {
			icon = itemView.findViewById(R.id.ivIcon);
			name = itemView.findViewById(R.id.tvName);
			content = itemView.findViewById(R.id.tvContent);
			time = itemView.findViewById(R.id.tvTime);
			num = itemView.findViewById(R.id.tvNum);
		}

		@Override
		protected void bind(MsgCenter msg, int position) {
			// A null entry binds nothing, so a recycled row keeps whatever the previous item
			// showed.
			if (msg != null) {
				ImageLoader.getInstance().loadDraweeFile(icon, msg.getIcon());
				name.setText(msg.getName());
				content.setText(msg.getContent());
				time.setText(msg.getTime());
				// The count arrives as a string and is parsed with 0 as the fallback; zero or a
				// negative count hides the badge.
				int unread = NumberUtils.parseInt(msg.getNum(), 0);
				if (unread > 0) {
					num.setVisibility(View.VISIBLE);
					// Display is capped: 100 shows "99+", 99 shows "99", 5 shows "5".
					num.setText(unread > 99 ? "99+" : String.valueOf(unread));
				} else {
					num.setVisibility(View.GONE);
				}
			}
		}
	}
}
