package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.Card;
import cn.ellator.film.zygj.bean.MyCard;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Card list with tap-to-toggle selection. Each selected card is wrapped in a MyCard with cardType
 * 0.
 */
public class SelecteFavorableListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public Context mActivity;
	private List<Card> cardList = 	new ArrayList<Card>(); 
	private ArrayList<MyCard> selecteCardList = new ArrayList<MyCard>();

	public SelecteFavorableListAdapter(Context activity) {
		mActivity		= activity;
		mInflater	= LayoutInflater.from(activity);
		selecteCardList.clear();
	}

	public ArrayList<MyCard> getSelecteCardList() {
		return selecteCardList;
	}
	/**
	 * mList must not be null, because addAll throws NullPointerException on null.
	 */
	public void updateListData(List<Card> mList, boolean isClearOld) {
		if (isClearOld) {
			cardList.clear();
		}
		cardList.addAll(mList);
		notifyDataSetChanged();
	}
	
	public List<Card> getCardList() {
		return cardList;
	}
	
	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Card.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder 	= new Holder();
			convertView = mInflater.inflate(R.layout.selecte_favorable_pay_listview_item,null);
			holder.checkBox	= (CheckBox) convertView.findViewById(R.id.check_box_id);
			holder.card_no		= (TextView) convertView.findViewById(R.id.card_no);
			holder.valide_date		= (TextView) convertView.findViewById(R.id.valide_date);
			holder.balance			= (TextView) convertView.findViewById(R.id.balance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final CheckBox check		= holder.checkBox;
		final Card card	= cardList.get(position);
		TextUtil.setTextStr(mActivity, R.string.card_no, card.getCardNo(),holder.card_no); //设置会员编号
		// The expiry stamp yyyyMMddHHmmss is shown as yyyy-MM-dd.
		String farmatTime	= FormatUtil.formatTime(card.getDatetime(), "yyyyMMddHHmmss","yyyy-MM-dd");
		TextUtil.setTextStr(mActivity, R.string.valide_date, farmatTime,holder.valide_date); //有效期日期
		TextUtil.setTextStr(mActivity, R.string.balance, FormatUtil.formatFloat(card.getBalance()),holder.balance);
		// The checkbox shows whether this row's card is selected, not the state left by the row
		// this view showed before.
		check.setChecked(false);
		for (MyCard selected : selecteCardList) {
			if (selected.card.getCardNo().equals(card.getCardNo())) {
				check.setChecked(true);
			}
		}
		
		// A tap anywhere on the row toggles the checkbox and the selection list together.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(check.isChecked()){
					check.setChecked(false);
					// 移除与本行卡对应的选中项
					for (int i = 0; i < selecteCardList.size(); i++) {
						// Matched by card number, so a card reloaded from the server still removes
						// its entry, and at most one entry per tap.
						if (selecteCardList.get(i).card.getCardNo().equals(card.getCardNo())) {
							selecteCardList.remove(i);
							break;
						}
					}
				}else{
					check.setChecked(true);
					myCard = new MyCard();
					myCard.card = card;
					myCard.cardType = 0;
					selecteCardList.add(myCard);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the MyCard created by the latest selecting tap.
	 */
	MyCard  myCard ;
	
	static class Holder {
		CheckBox	checkBox;
		TextView card_no;
		TextView valide_date;
		TextView balance;
	}
}
