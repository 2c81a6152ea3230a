package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.util.FormatUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 影院详情商品列表显示
 */
public class GoodsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public Context mActivity;
	private List<FilmGood> goodsList = new ArrayList<FilmGood>(); // good 商品列表
	/**
	 * Holds the goods whose count is above zero, at most one entry per goodsNo. getAddGoods
	 * returns this live list.
	 */
	private  List<FilmGood> addGoods		= new ArrayList<FilmGood>(); // 改变后的商品

	public GoodsListAdapter(Context activity) {
		mActivity		= activity;
		mInflater	= LayoutInflater.from(activity);
		// The placeholder shows while loading, for an empty URL and on failure. RGB_565 uses 2
		// bytes per pixel against 4 for ARGB_8888.
		imageLoader = ImageLoader.getInstance();
		options  	= new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cinema_detail_loading_img) 
				.showImageForEmptyUri(R.drawable.cinema_detail_loading_img)
				.showImageOnFail(R.drawable.cinema_detail_loading_img)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public List<FilmGood> getAddGoods() {
		return addGoods;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private ImageLoader imageLoader ;
	protected DisplayImageOptions options;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder 	= new Holder();
			convertView = mInflater.inflate(R.layout.ellator_movie_zygj_film_goods_list_item, null);
			holder.goodsName	= (TextView) convertView.findViewById(R.id.goods_name_text);
			holder.goods_thumbnail	= (ImageView) convertView.findViewById(R.id.goods_imageUrl);//商品图片
			holder.goodsPrice			= (TextView) convertView.findViewById(R.id.goods_price_text);// 商品单价
			holder.goodsSum		= (TextView) convertView.findViewById(R.id.goods_sell_sum_text);// 商品出售总数
			holder.addBtn			= (Button) convertView.findViewById(R.id.add_good);// 商品增加
			holder.ccBtn			= (Button) convertView.findViewById(R.id.cc_good);// 商品减少
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Holder holder1 = holder;
		final FilmGood mGood = goodsList.get(position);
		if(mGood !=  null){
			imageLoader.displayImage(mGood.imageUrl, holder.goods_thumbnail, options); 
			holder.goodsName.setText(mGood.goodsName);
			holder.goodsPrice.setText(FormatUtil.formatFloat(mGood.price)+"元");
			holder.goodsSum.setText(""+mGood.count);
			// A zero count greys out the minus button; any other count gives it the active look.
			if(mGood.count == 0){
				holder.ccBtn.setFocusable(false);
				holder.ccBtn.setBackgroundResource(R.drawable.list_item_bg_shape_normal);
				holder.ccBtn.setTextColor(mActivity.getResources().getColor(R.color.app_gray_textcolor));
			}else{
				holder.ccBtn.setFocusable(true);
				holder.ccBtn.setBackgroundResource(R.drawable.good_list_item_selector);
				holder.ccBtn.setTextColor(mActivity.getResources().getColor(R.color.good_item_textcolor));
			}
		}
		// Listeners are rebound on every bind so they capture this row's good and holder, not
		// those of the row the view showed before.
		holder.addBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going from 0 to 1 restores the minus button's active look before the count goes
				// up.
				if(mGood.count == 0){
					holder1.ccBtn.setFocusable(true);
					holder1.ccBtn.setBackgroundResource(R.drawable.good_list_item_selector);
					holder1.ccBtn.setTextColor(mActivity.getResources().getColor(R.color.good_item_textcolor));
				}
				mGood.count++;
				holder1.goodsSum.setText(""+mGood.count);
				getUpdate(mGood); // 判断集合里面是否包含这个商品
			}



		});
		holder.ccBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count never drops below zero. At zero a tap only re-applies the grey look.
				if(mGood.count>0){
					mGood.count--;
					holder1.goodsSum.setText(""+mGood.count);
					getUpdate(mGood);
					if(mGood.count == 0){
						holder1.ccBtn.setFocusable(false);
						holder1.ccBtn.setBackgroundResource(R.drawable.list_item_bg_shape_normal);
						holder1.ccBtn.setTextColor(mActivity.getResources().getColor(R.color.app_gray_textcolor));
						holder1.goodsSum.setText(""+mGood.count);
					}
				}else{
					holder1.ccBtn.setFocusable(false);
					holder1.ccBtn.setBackgroundResource(R.drawable.list_item_bg_shape_normal);
					holder1.ccBtn.setTextColor(mActivity.getResources().getColor(R.color.app_gray_textcolor));
					holder1.goodsSum.setText(""+mGood.count);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Syncs addGoods with mgood.count. For example, the first add of good A (count 1) finds no
	 * match, so A itself is appended. A second add sets count 2 on that entry. Two minus taps
	 * bring it to 0, and the entry is removed through the iterator, which avoids a
	 * ConcurrentModificationException.
	 */
	private void getUpdate(FilmGood mgood){
		try {
			int sum = 0;
			Iterator<FilmGood> it = addGoods.iterator(); //遍历 goodList 数组
			while (it.hasNext()) {
				FilmGood addedGood = it.next();
				if (addedGood.goodsNo.equals(mgood.goodsNo)) {
					sum++;
					addedGood.count = mgood.count;
					if(addedGood.count==0){
						it.remove();
					}
				}
			}
			if(sum == 0){
				addGoods.add(mgood);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.print(e);
		}
	}

	/**
	 * A null list keeps the current goods but still refreshes. addGoods is not cleared, so
	 * selections survive a reload.
	 */
	public void updateListData(List<FilmGood> mGoodsList) {
		if(mGoodsList != null) {
			goodsList.clear();
			goodsList.addAll(mGoodsList);
		}
		notifyDataSetChanged();
	}

	// 下面是按钮控件的缓冲器
	static class Holder {
		ImageView goods_thumbnail;						//商品图片
		TextView goodsName;						//商品名称
		TextView goodsPrice;					//商品单价
		TextView goodsSum;						//商品出售的总数
		Button addBtn;									//商品增加
		Button ccBtn;									//商品减少
	}
}
