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

/***
 * 消费记录适配器
 */
public class MyConsumListAdapter extends BaseAdapter
{

	private ArrayList<Order> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean isUse;

	public MyConsumListAdapter(Context context)
	{
		mList = new ArrayList<Order>();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount()
	{

		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{

		// Unlike the comments adapter, this returns the Order itself.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflating against the parent without attaching keeps the row's layout params.
			convertView = mInflater.inflate(R.layout.ellator_movie_my_consum_lsit_item, parent, false);

			holder.ticket_name = (TextView) convertView.findViewById(R.id.ticket_name);
			holder.ticket_orderNO = (TextView) convertView.findViewById(R.id.ticket_ordernumber);
			holder.ticket_type = (TextView) convertView.findViewById(R.id.ticket_type);
			holder.ticlet_cinema = (TextView) convertView.findViewById(R.id.ticket_tv_cinema);
			holder.ticket_position = (TextView) convertView.findViewById(R.id.ticket_tv_position);
			holder.ticket_money = (TextView) convertView.findViewById(R.id.ticket_tv_money);
			holder.ticket_pay_sate = (TextView) convertView.findViewById(R.id.ticket_tv_pay_state);
			holder.ticker_state = (TextView) convertView.findViewById(R.id.ticket_state);
			holder.ticket_time = (TextView) convertView.findViewById(R.id.ticket_tv_data);
			holder.ticket_tv_hallno = (TextView) convertView.findViewById(R.id.ticket_tv_hallno);
			holder.ticket_goods = (TextView) convertView.findViewById(R.id.ticket_goods);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call because rows are recycled.
		Order order = mList.get(position);

		holder.ticket_name.setText(order.getFilmName());
		holder.ticket_type.setText(order.getShowType());
		holder.ticket_orderNO.setText(mContext.getString(R.string.my_tickets_orderno, order.getOrderNo()));

		// Seats are comma-separated, each a number before "区". The number is padded to two digits
		// and entries joined with "|", e.g. "3区5排6座,12区1排2座" gives "03区5排6座|12区1排2座".
		String[] seats = order.getSeat().split(",");

		StringBuffer strSeat = new StringBuffer();

		if (seats != null && seats.length > 0)
		{
			for (String seat : seats)
			{
				int zoneNo = 0;
				int index = 0;
				// An empty entry keeps zoneNo and index at 0 and becomes "00". A non-empty entry
				// must contain "区" after an integer or parsing throws.
				if (!TextUtil.isStrEmpty(seat))
				{
					index = seat.indexOf("区");
					zoneNo = Integer.valueOf(seat.substring(0, index));
				}
				// 区号补足两位
				if (zoneNo >= 10)
				{
					seat = zoneNo + seat.substring(index);
				}
				else
				{
					seat = "0" + zoneNo + seat.substring(index);
				}
				strSeat.append(seat).append("|");
			}
		}

		if (order.getGoods() != null && order.getGoods().size() > 0)
		{
			holder.ticket_goods.setVisibility(View.VISIBLE);
			StringBuffer goodsText = new StringBuffer();
			for (FilmGood g : order.getGoods())
			{
				goodsText.append(g.goodsName).append("x").append(g.count).append(",");
			}
			// Removes the trailing comma, e.g. "可乐x2,爆米花x1".
			holder.ticket_goods.setText("卖品:" + goodsText.deleteCharAt(goodsText.lastIndexOf(",")));
		}
		else
		{
			holder.ticket_goods.setVisibility(View.GONE);
		}

		// split yields at least one entry unless the seat text is only commas, so strSeat ends with
		// a "|" to remove.
		holder.ticket_position.setText(strSeat.deleteCharAt(strSeat.length() - 1));
		holder.ticket_money.setText(mContext.getString(R.string.should_pay_money,
				FormatUtil.formatFloat(order.getOrderPrice())));
		holder.ticket_tv_hallno.setText(order.getHallName());
		holder.ticket_time.setText(order.getShowDate());
		holder.ticlet_cinema.setText(order.getCinemaName());

		// 出票状态;1:未出票 2:出票失败 其他:已出票
		if (order.getTicketStatus() == 1)
		{
			holder.ticker_state.setText("未出票");
		}
		else if (order.getTicketStatus() == 2)
		{
			holder.ticker_state.setText("出票失败");
		}
		else
		{
			holder.ticker_state.setText("已出票");
		}

		// An unlisted pay status leaves the text empty, clearing any recycled value.
		String payState = "";
		// 支付状态;1:未支付 2:部分支付 3:已支付 4:部分退款
		switch (order.getPayStatus())
		{
		case 1:
			payState = "未支付";
			break;
		case 2:
			payState = "部分支付";
			break;
		case 3:
			payState = "已支付";
			break;
		case 4:
			payState = "部分退款";
			break;
		case 5:
			payState = "内部部分退款";
			break;
		case 6:
			payState = "内部全额退款";
			break;
		case 7:
			payState = "无需支付";
			break;
		case 8:
			payState = "银行全额退款";
			break;

		}
		holder.ticket_pay_sate.setText(payState);
		return convertView;
	}

	public void setData(ArrayList<Order> obj, boolean isUse)
	{
		mList.clear();
		if (obj != null)
		{
			mList.addAll(obj);
		}
		this.isUse = isUse;
		notifyDataSetChanged();
	}

	private static class ViewHolder
	{
		TextView ticket_name;
		TextView ticket_orderNO;
		TextView ticket_type;
		TextView ticlet_cinema;
		TextView ticket_position;
		TextView ticket_money;
		TextView ticket_time;
		TextView ticker_state;
		TextView ticket_pay_sate;
		TextView ticket_tv_hallno;
		TextView ticket_goods;
	}

}
