package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.Account;
import cn.ellator.film.zygj.bean.MyCard;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Account list with tap-to-toggle selection. Each selected account is wrapped in a MyCard with
 * cardType 1, against 0 for cards in SelecteFavorableListAdapter.
 */
public class SelecteFavorableZytListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public Context mActivity;
	private List<Account> cardList = 	new ArrayList<Account>(); 
	private ArrayList<MyCard> selecteAccountList = new ArrayList<MyCard>();

	public SelecteFavorableZytListAdapter(Context activity) {
		mActivity		= activity;
		mInflater	= LayoutInflater.from(activity);
		selecteAccountList.clear();
	}

	public ArrayList<MyCard> getSelecteAccountList() {
		return selecteAccountList;
	}
	/**
	 * mList must not be null, because addAll throws NullPointerException on null.
	 */
	public void updateListData(List<Account> mList, boolean isClearOld) {
		if (isClearOld) {
			cardList.clear();
		}
		cardList.addAll(mList);
		notifyDataSetChanged();
	}
	
	public List<Account> getCardList() {
		return cardList;
	}
	
	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Account.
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
		final Account acount	= cardList.get(position);
		TextUtil.setTextStr(mActivity, R.string.card_no, acount.gettCardNo(),holder.card_no); //设置会员编号
		// The expiry stamp yyyyMMddHHmmss is shown as yyyy-MM-dd.
		String farmatTime	= FormatUtil.formatTime(acount.getDatetime(), "yyyyMMddHHmmss","yyyy-MM-dd");
		TextUtil.setTextStr(mActivity, R.string.valide_date, farmatTime,holder.valide_date); //有效期日期
		TextUtil.setTextStr(mActivity, R.string.balance, FormatUtil.formatFloat(acount.getBalance()),holder.balance);
		// The checkbox shows whether this row's account is selected, not the state left by the row
		// this view showed before.
		check.setChecked(false);
		for (MyCard selected : selecteAccountList) {
			if (selected.account.gettCardNo().equals(acount.gettCardNo())) {
				check.setChecked(true);
			}
		}
		
		// A tap anywhere on the row toggles the checkbox and the selection list together.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!check.isChecked()){
					check.setChecked(true);
					myCard = new MyCard();
					myCard.account = acount;
					myCard.cardType = 1;
					selecteAccountList.add(myCard);
				}else{
					check.setChecked(false);
					// 移除与本行账户对应的选中项
					for (int i = 0; i < selecteAccountList.size(); i++) {
						// Matched by card number, so an account reloaded from the server still
						// removes its entry, and at most one entry per tap.
						if (selecteAccountList.get(i).account.gettCardNo().equals(acount.gettCardNo())) {
							selecteAccountList.remove(i);
							break;
						}
					}
				}
			}
		});
		return convertView;
	}
	
	static class Holder {
		CheckBox	checkBox;
		TextView card_no;
		TextView valide_date;
		TextView balance;
	}
	/**
	 * Holds the MyCard created by the latest selecting tap.
	 */
	MyCard  myCard;
}
