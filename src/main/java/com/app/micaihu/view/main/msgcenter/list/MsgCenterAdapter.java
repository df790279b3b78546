package com.app.micaihu.view.main.msgcenter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.message.MsgCenter;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 消息中心入口列表：图标、名称、最新一条消息、时间、未读数
 */
public class MsgCenterAdapter extends BaseListAdapter<MsgCenter> {

	public MsgCenterAdapter(List<MsgCenter> items, Context context) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_msg_center, parent, false);
			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.ivIcon);
			holder.name = convertView.findViewById(R.id.tvName);
			holder.content = convertView.findViewById(R.id.tvContent);
			holder.time = convertView.findViewById(R.id.tvTime);
			holder.num = convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgCenter msg = items.get(position);
		if (msg != null) {
			ImageLoader.getInstance().loadDraweeFile(holder.icon, msg.getIcon());
			holder.name.setText(msg.getName());
			holder.content.setText(msg.getContent());
			holder.time.setText(msg.getTime());
			int unread = NumberUtils.parseInt(msg.getNum(), 0);
			if (unread > 0) {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(unread > 99 ? "99+" : String.valueOf(unread));
			} else {
				holder.num.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		CustomImageView icon;
		TextView name;
		TextView content;
		TextView time;
		TextView num;
	}
}
