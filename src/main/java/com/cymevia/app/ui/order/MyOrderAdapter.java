/*
 * Binds each Order in a list to a recycled row and loads its picture through the image loader
 * inherited from the base adapter. The row's child views are cached in a ViewHolder kept as the
 * row's tag. The order status decides whether an action panel shows and which ViewFlipper child it
 * displays. Accept and reject taps are forwarded, with the row position, to whatever
 * ItemActionListener the owner has set.
 */
package com.cymevia.app.ui.order;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cymevia.app.R;
import com.cymevia.app.listener.ItemActionListener;
import com.cymevia.app.pojo.member.UserAddress;
import com.cymevia.app.pojo.order.Order;
import com.cymevia.app.ui.base.ImageBaseAdapter;
import com.cymevia.app.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderAdapter extends ImageBaseAdapter<Order> {

	/**
	 * Always shows two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

	/**
	 * 监听用户在列表项上所执行的操作。例如，点击“接受”，点击“拒绝”等
	 */
	private ItemActionListener mItemActionListener;

	public MyOrderAdapter(Context context, List<Order> data) {
		super(context, data);
	}

	public void setItemActionListener(ItemActionListener listener) {
		mItemActionListener = listener;
	}

	@Override
	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_item_my_order,
					null);
			vh = new ViewHolder();
			vh.mIvSkillPic = (ImageView) convertView
					.findViewById(R.id.iv_skill_pic);
			vh.mTvMoneyAndStatus = (TextView) convertView
					.findViewById(R.id.tv_money_and_status);
			vh.mTvTip = (TextView) convertView.findViewById(R.id.tv_tip);
			vh.mTvBuyer = (TextView) convertView.findViewById(R.id.tv_buyer);
			vh.mTvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			vh.mTvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			vh.mTvInventoryName = (TextView) convertView
					.findViewById(R.id.tv_inventory_name);
			vh.mTvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			vh.mTvPayTime = (TextView) convertView
					.findViewById(R.id.tv_pay_time);
			vh.mTvOrderId = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			vh.mVfOrderAction = (ViewFlipper) convertView
					.findViewById(R.id.vf_order_action);
			vh.mBtnAccept = (Button) convertView.findViewById(R.id.btn_accept);
			vh.mBtnReject = (Button) convertView.findViewById(R.id.btn_reject);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Order order = getItem(position);
		super.mImageLoader.displayImage(order.getImage(), vh.mIvSkillPic,
				super.mOptions, super.mAnimateFirstListener);
		// The formatted status is appended directly after the amount, with no separator.
		vh.mTvMoneyAndStatus.setText("￥"
				+ mDecimalFormat.format(order.getMoney())
				+ order.getFormattedStatus());
		vh.mTvTip.setText(StringUtils.nullToEmpty(order.getTip()));
		// Made visible again on every bind, because a recycled row may have had it hidden by the
		// status 2 branch.
		vh.mTvTip.setVisibility(View.VISIBLE);
		UserAddress address = order.getAddress();
		vh.mTvBuyer.setText(address.getRealname());
		vh.mTvMobile.setText(address.getMobile());
		vh.mTvAddress.setText(address.getAddress());
		vh.mTvInventoryName.setText(order.getInventoryName());
		vh.mTvComment.setText(getContext().getString(R.string.comment,
				StringUtils.nullToEmpty(order.getComment())));
		vh.mTvPayTime.setText(getContext().getString(
				R.string.pay_time,
				DateFormat.format("yyyy.MM.dd kk:mm", order.getPayTime())));
		vh.mTvOrderId.setText(getContext()
				.getString(R.string.order_id, order.getId()));

		// Pick the action panel shown for the order status
		vh.mVfOrderAction.setVisibility(View.GONE);
		// The panel starts hidden, so statuses other than 2 to 5 show no panel. Status 2 shows
		// child 0 and hides the tip, 3 or 4 shows child 1, and 5 shows child 2.
		if (order.getStatus() == 2) {
			vh.mTvTip.setVisibility(View.GONE);
			vh.mVfOrderAction.setVisibility(View.VISIBLE);
			vh.mVfOrderAction.setDisplayedChild(0);
		} else if (order.getStatus() == 3
				|| order.getStatus() == 4) {
			vh.mVfOrderAction.setVisibility(View.VISIBLE);
			vh.mVfOrderAction.setDisplayedChild(1);
		} else if (order.getStatus() == 5) {
			vh.mVfOrderAction.setVisibility(View.VISIBLE);
			vh.mVfOrderAction.setDisplayedChild(2);
		}
		// New listeners are set on every bind so they capture this row's position rather than a
		// recycled row's. Both buttons call the same method, and the listener tells them apart by
		// the view it receives.
		vh.mBtnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItemActionListener != null) {
					mItemActionListener.onItemActionButtonClick(v, position);
				}
			}
		});

		vh.mBtnReject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItemActionListener != null) {
					mItemActionListener.onItemActionButtonClick(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds skip findViewById.
	 */
	static class ViewHolder {
		ImageView mIvSkillPic;
		TextView mTvMoneyAndStatus;
		TextView mTvTip;
		TextView mTvBuyer;
		TextView mTvMobile;
		TextView mTvAddress;
		TextView mTvInventoryName;
		TextView mTvComment;
		TextView mTvPayTime;
		TextView mTvOrderId;
		ViewFlipper mVfOrderAction;
		Button mBtnAccept;
		Button mBtnReject;
	}

	/**
	 * Does nothing when the last item becomes visible.
	 */
	@Override
	protected void onLastItemVisible() {
	}
}
