package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.util.FilmUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院详情场次列表显示
 */
public class FilmSchedulingListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public Context mActivity;
	private List<FilmScheduling> schedulingList = new ArrayList<FilmScheduling>();

	public FilmSchedulingListAdapter(Context activity) {
		mActivity		= activity;
		mInflater	= LayoutInflater.from(activity);
	}

	/**
	 * Appends the new shows, or replaces the old ones when isClearOld is true. A null list only
	 * clears (if asked) and refreshes.
	 */
	public void updateListData(List<FilmScheduling> mSchedulingList, boolean isClearOld) {
		if (isClearOld) {
			schedulingList.clear();
		}
		if(mSchedulingList != null) schedulingList.addAll(mSchedulingList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return schedulingList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FilmScheduling at it.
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
			convertView = mInflater.inflate(R.layout.ellator_movie_zygj_film_scheduling_list_item, null);
			holder.startTimeTv			= (TextView) convertView.findViewById(R.id.startTimeTv);// 开始时间
			holder.endTimeTv			= (TextView) convertView.findViewById(R.id.endTimeTv);// 结束时间
			holder.hallTx				= (TextView) convertView.findViewById(R.id.hallTx);// 号厅
			holder.seatNumTx			= (TextView) convertView.findViewById(R.id.seatNumTx);// 影票数字显示
			holder.filmShowTypeTx		= (TextView) convertView.findViewById(R.id.filmShowTypeTx);// 影片类型
			holder.favorablePriceTv		= (TextView) convertView.findViewById(R.id.favorablePriceTv);// 现价
			holder.originalPriceTv		= (TextView) convertView.findViewById(R.id.originalPriceTv);// 原价
			holder.filmLangugeTypeImg	= (ImageView) convertView.findViewById(R.id.filmLangugeTypeImg);// 语种
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FilmScheduling mFilmScheduling = schedulingList.get(position);
		
		holder.startTimeTv.setText(mFilmScheduling.showTime);
		// Blanked when absent so a recycled row never keeps the previous show's end time.
		if(mFilmScheduling.showEndTime != null && !"".equals(mFilmScheduling.showEndTime)){
			holder.endTimeTv.setText(mFilmScheduling.showEndTime+"结束");
		}else{
			holder.endTimeTv.setText("");
		}
		holder.hallTx.setText(mFilmScheduling.hallName);
		holder.seatNumTx.setText(mFilmScheduling.hallSeat+"座");
		// showType must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		holder.filmShowTypeTx.setText(FilmUtil.getFilmType(Integer.parseInt(mFilmScheduling.showType)));//显示类型
		holder.favorablePriceTv.setText("￥:"+mFilmScheduling.price);
		holder.originalPriceTv.setText("￥:"+mFilmScheduling.CinemaPrice);
		// Every row strikes through the original price, so recycled rows need no reset here.
		holder.originalPriceTv.setPaintFlags(holder.originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中间线
		String  langStr = mFilmScheduling.lang;
		// Only the exact string 英语 gets the English badge. Null or any other language falls back
		// to the Chinese one.
		if(langStr!= null && "英语".equals(langStr)){
			holder.filmLangugeTypeImg.setBackgroundResource(R.drawable.film_type_english);
		}else{
			holder.filmLangugeTypeImg.setBackgroundResource(R.drawable.film_type_chinese);
		}
		return convertView;
	}

	static class Holder {
		TextView startTimeTv;			//开始时间
		TextView endTimeTv;				//结束时间
		TextView hallTx;				//号厅
		TextView seatNumTx;             //座位数
		TextView filmShowTypeTx;		//影片显示类型
		TextView favorablePriceTv;  	//影票优惠价格
		TextView originalPriceTv;		//影片正常价格
		ImageView   filmLangugeTypeImg; //语种
	}
}
