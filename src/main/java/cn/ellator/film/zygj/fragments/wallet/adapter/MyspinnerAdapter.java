/*
 * Adapter for the app's drop-down lists that keeps its own list of strings and renders each one
 * into a recycled text row.
 */
package cn.ellator.film.zygj.fragments.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框（开卡城市、影院、金额）的列表适配器
 */
public class MyspinnerAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList = new ArrayList<String>();

	public MyspinnerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 追加一项，由调用者刷新
	 */
	public void add(String item) {
		mList.add(item);
	}

	/**
	 * 换成给出的列表并刷新
	 */
	public void add(List<String> list) {
		refresh(list);
	}

	/**
	 * 换成给出的列表并刷新
	 */
	public void refresh(List<String> list) {
		// Copies the given items into the adapter's own list, so later changes to the caller's
		// list do not show here.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myspinner_dropdown_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.myspinner_dropdown_txt)).setText(mList.get(position));
		return convertView;
	}
}
