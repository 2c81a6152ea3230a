/*
 * Renders a list of orders into ticket rows for a ListView through BaseAdapter. setData replaces
 * the rows and stores a flag, and callers read that flag back through isUse. getView reuses
 * inflated rows by keeping a ViewHolder in each row's tag, so every bind must reset each field it
 * might have changed. Seat entries are rebuilt with a two-digit zone number and joined with "|",
 * and goods are listed below them.
 */
package cn.ellator.film.zygj.fragments.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.TextUtil;

import java.util.ArrayList;

public class MyTicketsListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The adapter's own list: setData clears it and adds the given elements, so later changes to
	 * the caller's list do not reach getCount or getItem until setData is called again.
	 */
	private ArrayList<Order> mList = new ArrayList<Order>();
	/**
	 * Only setData writes this and only isUse() reads it; getView does not use it.
	 */
	private boolean isUse;

	public MyTicketsListAdapter(Context context) {
		this.mContext = context;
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
		// The id is the position itself, so ids follow list order rather than identifying an
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Views are looked up only for a newly inflated row; a recycled row returns the holder
		// stored by setTag, so setTag and getTag must stay paired.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.ellator_movie_my_tickets_list_item_new, parent,
					false);

			holder.ticket_name = (TextView) convertView
					.findViewById(R.id.ticket_name);
			holder.ticket_type = (TextView) convertView
					.findViewById(R.id.ticket_type);
			holder.ticlet_cinema = (TextView) convertView
					.findViewById(R.id.ticket_tv_cinema);
			holder.ticket_position = (TextView) convertView
					.findViewById(R.id.ticket_tv_zuowei);
			holder.ticket_money = (TextView) convertView
					.findViewById(R.id.ticket_tv_money);
			holder.ticker_nuberNo = (TextView) convertView
					.findViewById(R.id.ticket_tv_numberno);
			holder.ticket_use_time = (TextView) convertView
					.findViewById(R.id.ticket_tv_use_time);
			holder.ticket_time = (TextView) convertView
					.findViewById(R.id.ticket_tv_data);
			holder.ticker_smoney = (TextView) convertView
					.findViewById(R.id.ticket_tv_smoney);
			holder.ticket_tv_hallno = (TextView) convertView
					.findViewById(R.id.ticket_tv_tingNo);
			holder.ticket_goods = (TextView) convertView
					.findViewById(R.id.ticket_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = mList.get(position);
		// Hidden on every bind so that a recycled row never shows it.
		holder.ticket_use_time.setVisibility(View.GONE);
		holder.ticket_name.setText(order.getFilmName());
		holder.ticket_type.setText(order.getShowType());
		String[] seats = order.getSeat().split(",");
		StringBuffer strSeat = new StringBuffer();
		if (seats!=null&&seats.length>0) {
			for (String seat : seats) {
				// An empty entry keeps zoneNo 0 and index 0, so it renders as "00".
				int zoneNo = 0;
				int index =0;
				if (!TextUtil.isStrEmpty(seat)) {
					// Each non-empty entry must start with its zone digits followed by 区; without
					// 区, indexOf returns -1 and substring throws.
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
		// The else branch hides the view, so a recycled row does not keep the previous order's
		// goods.
		if (order.getGoods() != null && order.getGoods().size() > 0) {
			holder.ticket_goods.setVisibility(View.VISIBLE);
			StringBuffer goodsText = new StringBuffer();
			for (FilmGood g : order.getGoods()) {
				goodsText.append("卖品:").append(g.goodsName).append("x")
						.append(g.count).append(",");
			}
			// Removes only the final comma; two goods A×2 and B×1 give "卖品:Ax2,卖品:Bx1".
			holder.ticket_goods.setText(goodsText.deleteCharAt(goodsText
					.lastIndexOf(",")));
		} else {
			holder.ticket_goods.setVisibility(View.GONE);
		}
		// Drops the trailing "|" (for example "03区…|04区…|" becomes "03区…|04区…"); this needs at
		// least one appended seat, because deleteCharAt(-1) throws on an empty buffer, as when the
		// seat string holds only commas.
		holder.ticket_position.setText(strSeat.deleteCharAt(strSeat.length()-1));
		holder.ticket_money.setText(mContext.getString(R.string.should_pay_money, FormatUtil.formatFloat(order.getOrderPrice())));
		holder.ticket_time.setText(order.getShowDate() + " "
				+ order.getShowTime());
		holder.ticlet_cinema.setText(order.getCinemaName());
		holder.ticker_nuberNo.setText("取票号: " + order.getTicketNo());
		holder.ticker_smoney.setText(mContext.getString(R.string.should_pay_chargemoney, FormatUtil.formatFloat(order.getChargePrice())));
		holder.ticket_tv_hallno.setText(order.getHallName());
		return convertView;
	}

	/**
	 * A null orders argument leaves the list empty; notifyDataSetChanged makes the ListView call
	 * getView again with the new rows.
	 */
	public void setData(ArrayList<Order> orders,boolean isUse) {
		mList.clear();
		if (orders != null) {
			mList.addAll(orders);
		}
		this.isUse = isUse;
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views so that recycled rows skip the findViewById calls.
	 */
	private static class ViewHolder {
		TextView ticket_name;
		TextView ticket_type;
		TextView ticlet_cinema;
		TextView ticket_position;
		TextView ticket_money;
		TextView ticker_nuberNo;
		TextView ticket_use_time;
		TextView ticket_time;
		TextView ticker_smoney;
		TextView ticket_tv_hallno;
		TextView ticket_usetime;
		TextView ticket_goods;
	}

	public boolean isUse() {
		return isUse;
	}
}
