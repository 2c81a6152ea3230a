/*
 * Renders unpaid orders as rows with a payment countdown, a cancel action and a pay action, and
 * reports user and timer events to a Handler given by the caller. The Handler gets each event as a
 * Message whose obj is the row's Order: what is the row position for cancel and for countdown
 * expiry, and -1 for pay. setData replaces the rows, and getView builds a fresh row for each call.
 * Seats and goods are formatted in the same way as in the paid-ticket adapter, except that the
 * goods prefix appears once.
 */
package cn.ellator.film.zygj.fragments.my.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.CountDownTimerTextView;

import java.util.ArrayList;

public class MynotPayTicketsListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Receives every row event; the what value tells a pay request (-1) from a cancel or expiry
	 * (the position, which is 0 or more).
	 */
	private Handler mHandler;
	private LayoutInflater mInflater;
	private ArrayList<Order> mList = new ArrayList<Order>();

	public MynotPayTicketsListAdapter(Context context, Handler mHandler) {
		this.mContext = context;
		this.mHandler = mHandler;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on each call, so each row gets its own
		// countdown view and listeners, and no reset of earlier state is needed.
		final ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(
				R.layout.ellator_movie_zygj_my_tickets_notpay_item, parent, false);
		holder.ticket_name = (TextView) view.findViewById(R.id.ticket_name);
		holder.ticket_orderNO = (TextView) view
				.findViewById(R.id.ticket_ordernumber);
		holder.ticket_type = (TextView) view.findViewById(R.id.ticket_type);
		holder.ticlet_cinema = (TextView) view
				.findViewById(R.id.ticket_tv_cinema);
		holder.ticket_position = (TextView) view
				.findViewById(R.id.ticket_tv_position);
		holder.ticket_money = (TextView) view
				.findViewById(R.id.ticket_tv_money);
		holder.paybtn = (TextView) view.findViewById(R.id.ticket_state);
		holder.ticket_time = (TextView) view.findViewById(R.id.ticket_tv_data);
		holder.ticket_tv_hallno = (TextView) view
				.findViewById(R.id.ticket_tv_hallno);
		holder.ticker_daotime = (CountDownTimerTextView) view
				.findViewById(R.id.ticket_tv_surplus_time);
		holder.ticket_tv_cancel_order = (TextView) view
				.findViewById(R.id.ticket_tv_cancel_order);
		holder.ticket_tv_paybtn = (TextView) view
				.findViewById(R.id.ticket_tv_paybtn);
		holder.time_pay = (LinearLayout) view.findViewById(R.id.time_pay);
		holder.ticket_goods = (TextView) view.findViewById(R.id.ticket_goods);
		view.setTag(holder);

		final Order order = mList.get(position);
		holder.ticket_name.setText(order.getFilmName());
		holder.ticket_type.setText(order.getShowType());
		holder.ticket_orderNO.setText(mContext.getString(
				R.string.my_tickets_orderno, order.getOrderNo()));
		// Same two-digit zone padding as above: an entry must contain 区 after its zone digits, and
		// an empty entry renders as "00".
		String[] seats = order.getSeat().split(",");
		StringBuffer strSeat = new StringBuffer();
		if (seats!=null&&seats.length>0) {
			for (String seat : seats) {
				int zoneNo = 0;
				int index =0;
				if (!TextUtil.isStrEmpty(seat)) {
					index = seat.indexOf("区");
					zoneNo = Integer.valueOf(seat.substring(0, index));
				}
				// zone numbers are padded to two digits
				if (zoneNo >= 10) {
					seat = zoneNo + seat.substring(index);
				} else {
					seat = "0" + zoneNo + seat.substring(index);
				}
				strSeat.append(seat).append("|");
			}
		}
		// Removes the trailing "|"; this throws if no seat was appended.
		holder.ticket_position.setText(strSeat.deleteCharAt(strSeat.length() - 1));
		holder.ticket_money.setText(mContext.getString(R.string.should_pay_money,
				FormatUtil.formatFloat(order.getOrderPrice())));
		holder.ticket_tv_hallno.setText(order.getHallName());
		holder.ticket_time.setText(order.getShowDate() + " "
				+ order.getShowTime());
		holder.ticlet_cinema.setText(order.getCinemaName());
		if (order.getGoods() != null && order.getGoods().size() > 0) {
			holder.ticket_goods.setVisibility(View.VISIBLE);
			StringBuffer goodsText = new StringBuffer();
			for (FilmGood g : order.getGoods()) {
				goodsText.append(g.goodsName).append("x").append(g.count)
						.append(",");
			}
			// The prefix is added once before the joined list, so A×2 and B×1 give "卖品:Ax2,Bx1".
			holder.ticket_goods.setText("卖品:"+goodsText.deleteCharAt(goodsText
					.lastIndexOf(",")));
		} else {
			holder.ticket_goods.setVisibility(View.GONE);
		}
		// The countdown runs only for status 4 with time left; otherwise the whole time_pay block
		// is hidden.
		if (order.getSurplusTime() > 0 && order.getOrderStatus() == 4) {
			// The remaining time is multiplied by 1000, so 90 becomes 90000, and is passed with a
			// step of 1000L.
			holder.ticker_daotime.startTime(mContext,
					order.getSurplusTime() * 1000, 1000L, -1);
			holder.ticker_daotime
					.setListener(new CountDownTimerTextView.CountDownTimerListener() {

						@Override
						public void onTimeFinished() {
							// Expiry sends the same what value as cancel, namely this row's
							// position.
							Message msg = mHandler.obtainMessage(position,
									order);
							mHandler.sendMessage(msg);
						}
					});
		} else {
			holder.time_pay.setVisibility(View.GONE);
		}
		holder.ticket_tv_cancel_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is sent first, and then the progress dialog is shown; the cast
				// requires mContext to be an MFBaseActivity, or it throws ClassCastException.
				Message msg = mHandler.obtainMessage(position, order);
				mHandler.sendMessage(msg);
				((MFBaseActivity) mContext).showProgressDialog("取消订单，请稍等！");
			}
		});
		holder.ticket_tv_paybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 cannot be a row position, so the Handler can tell a pay request apart.
				Message msg = mHandler.obtainMessage(-1, order);
				mHandler.sendMessage(msg);
			}
		});

		return view;
	}

	/**
	 * A null orders argument clears all rows; the adapter keeps its own list instead of holding
	 * the caller's.
	 */
	public void setData(ArrayList<Order> orders) {
		mList.clear();
		if (orders != null) {
			mList.addAll(orders);
		}
		notifyDataSetChanged();
	}

	/**
	 * Filled on every getView call and stored as the row's tag.
	 */
	private static class ViewHolder {
		TextView ticket_name;
		TextView ticket_orderNO;
		TextView ticket_type;
		TextView ticlet_cinema;
		TextView ticket_position;
		TextView ticket_money;
		TextView cancelbtn;
		TextView paybtn;
		TextView ticket_time;
		LinearLayout time_pay;
		CountDownTimerTextView ticker_daotime;
		TextView ticket_tv_hallno;
		TextView ticket_tv_cancel_order;
		TextView ticket_tv_paybtn;
		TextView ticket_goods;
	}
}
