/*
 * Lists incoming friend requests, each with an avatar, the requester's name, and accept and
 * decline buttons. A tap on either button calls back into the owning FriendRequestActivity through
 * addFriend. It passes the request's fid, "1" for accept or "2" for decline, and the requester's
 * and friend's ids, then disables the tapped button. The adapter takes the concrete activity type,
 * not a plain Context, because it needs that callback.
 */
package com.veltanix.ygwl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.FriendRequestActivity;
import com.veltanix.ygwl.bean.FriendRequestBean;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.widget.CircleImageView;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter {

	/**
	 * This is held as the activity type so the click handlers can call addFriend on it.
	 */
	private FriendRequestActivity context;

	private List<FriendRequestBean> list;

	GetJson getjson;

	public FriendRequestAdapter(FriendRequestActivity context,
			List<FriendRequestBean> list) {
		this.context = context;
		this.list = list;
		getjson = new GetJson(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_request_content, parent, false);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.iv_friend_request_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_friend_request_name);
			holder.ok = (TextView) convertView
					.findViewById(R.id.tv_friend_request_ok);
			holder.no = (TextView) convertView
					.findViewById(R.id.tv_friend_request_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendRequestBean bean = list.get(position);
		getjson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getBuyuser_img(),
				holder.icon);
		holder.name.setText(bean.getBuyuser_user());
		// Both buttons are re-enabled on every bind because a recycled row may still carry the
		// disabled state from a tap on another request.
		holder.ok.setEnabled(true);
		holder.no.setEnabled(true);
		// New listeners are set on each bind so they capture the bean for this position, which is
		// why bean is final. Listeners from the row's earlier use would act on the wrong request.
		holder.ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.addFriend(bean.getFid(), "1", bean.getBuyuser_id(),
						bean.getFriend_id());
				// Only the tapped button is disabled. The other stays enabled, and the disabled
				// state is cleared again if this row is rebound.
				v.setEnabled(false);
			}
		});
		holder.no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This sends the same ids as accept, but with "2" as the answer.
				context.addFriend(bean.getFid(), "2", bean.getBuyuser_id(),
						bean.getFriend_id());
				v.setEnabled(false);
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView icon;
		TextView name;
		TextView ok;
		TextView no;
	}
}
