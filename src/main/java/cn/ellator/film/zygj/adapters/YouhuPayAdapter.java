/*
 * Binds a list of payment-card rows to a list view, each row showing an icon and label picked by
 * the card's payType, a balance line and a radio whose selected state follows the row's check
 * flag. Callers push data through updateListData, which copies the given cards into the adapter's
 * own list and redraws, or empty it with clearListData. getView inflates a row only when no
 * recycled view is offered and caches that row's child views in a Holder kept as the view's tag.
 */
package cn.ellator.film.zygj.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.CinemacarAndZYCardShow;

import java.util.ArrayList;
import java.util.List;

public class YouhuPayAdapter extends BaseAdapter{

	/**
	 * Starts empty, so getCount is 0 until data arrives; updateListData and clearListData change
	 * this list in place.
	 */
	private List<CinemacarAndZYCardShow> cardList = new ArrayList<CinemacarAndZYCardShow>();
	/** 活动Activity */
	protected Activity mActivity;
	private LayoutInflater inflater;
	
	public YouhuPayAdapter(Activity activity) {
		mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * 动态更新ListView的数据
	 * 
	 * @param mCardList
	 */
	public void updateListData(List<CinemacarAndZYCardShow> mCardList) {
		// The list is cleared before the copy so the new cards replace the old ones instead of
		// adding to them, and the caller's list is not shared.
		cardList.clear();
		cardList.addAll(mCardList);
		notifyDataSetChanged();
	}
	
	/**
	 * 动态清除ListView的数据
	 */
	public void clearListData(){
		cardList.clear();
		notifyDataSetChanged();
	}

	public List<CinemacarAndZYCardShow> getCardList() {
		return cardList;
	}

	public void setCardList(List<CinemacarAndZYCardShow> cardList) {
		// Takes the caller's list itself and does not call notifyDataSetChanged, so a later
		// updateListData clears and refills that same caller list.
		this.cardList = cardList;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids describe slots, not cards.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled view already carries its Holder from the branch below, so lookups by id
		// happen once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.youhuipay_method_layout, null);
			holder = new Holder();
			holder.youhuiType = (TextView) convertView.findViewById(R.id.youhui_type);
			holder.title_img = (ImageView) convertView.findViewById(R.id.img_01);
			holder.balance_text = (TextView) convertView.findViewById(R.id.member_balance);
			holder.type_img = (ImageView) convertView.findViewById(R.id.member_method_radio);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CinemacarAndZYCardShow cs = cardList.get(position);
		// Only 1 selects the 中影通卡 icon and text; 0 and any other value fall to the member-card
		// branch.
		if (cs.getPayType()==1) {
			holder.title_img.setBackgroundResource(R.drawable.ellator_wallet_zypass);
			holder.youhuiType.setText("使用中影通卡支付");
		}else{
			holder.title_img.setBackgroundResource(R.drawable.ellator_wallet_membership);
			holder.youhuiType.setText("使用会员卡支付");
		}
		holder.balance_text.setText("余额: "+cs.getBalance());
		// The radio's look comes from its selected state, so toggling a card's ischeck and
		// redrawing moves the mark.
		holder.type_img.setSelected(cs.isIscheck());
		return convertView;
	}

	static class Holder {
		TextView youhuiType, balance_text;
		ImageView title_img, type_img;
	}

}
