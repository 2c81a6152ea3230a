package cn.ellator.film.zygj.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.Review;
import cn.ellator.film.zygj.util.ImageUtil;
import cn.ellator.film.zygj.widget.FaceDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 影评列表
 */
public class FilmReviewListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity	mActivity;

	private List<Review> reviewList = new ArrayList<Review>();

	public FilmReviewListAdapter(Activity activity) {
		mActivity		= activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Appends the new reviews, or replaces the old ones when isClearOld is true. A null list only
	 * clears (if asked) and refreshes.
	 */
	public void updateListData(List<Review> mReviewList, boolean isClearOld) {
		if (isClearOld) {
			reviewList.clear();
		}
		if(mReviewList !=null) reviewList.addAll(mReviewList);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live backing list, not a copy, so edits show after the next
	 * notifyDataSetChanged.
	 */
	public List<Review> getReviewList() {
		return reviewList;
	}

	/**
	 * Adopts the caller's list as the backing store without refreshing. Later updateListData calls
	 * clear and append to that same list.
	 */
	public void setReviewList(List<Review> reviewList) {
		this.reviewList = reviewList;
	}

	@Override
	public int getCount() {
		return reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		return reviewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Row views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ellator_movie_zygj_film_review_item,
					null);
			holder = new Holder();
			holder.film_comment_person = (TextView) convertView
					.findViewById(R.id.film_comment_person);//评论人
			holder.film_comment_img	= (ImageView) convertView
					.findViewById(R.id.film_comment_img);//评论人头像
			holder.film_comment_content	= (TextView) convertView
					.findViewById(R.id.film_comment_content);//评论内容
			holder.film_comment_time	= (TextView) convertView// 评论时间
					.findViewById(R.id.film_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Review review = reviewList.get(position);

		if(review.username!=null && !"".equals(review.username)){
			holder.film_comment_person.setText(review.username);
		}else{
			holder.film_comment_person.setText("匿名用户");//默认匿名用户
		}
		holder.film_comment_content.setText(review.content); 
		holder.film_comment_time.setText(FormatDate(review.datetime));
		// imageNo must be a decimal integer string. A positive value picks a face modulo
		// FACES.length, so with 10 faces imageNo 12 shows face 2. Zero, negative, null or empty
		// shows the default face.
		if(review.imageNo!=null && !"".equals(review.imageNo)){
			int imageNo		= Integer.parseInt(review.imageNo);
			if(imageNo>0){
				Bitmap bitmap = getBitmapById(FaceDialog.FACES[imageNo%FaceDialog.FACES.length]);
				holder.film_comment_img.setImageBitmap(ImageUtil.getRoundConerBitmap(bitmap));
			}else{
				Bitmap bitmap = getBitmapById(R.drawable.ellator_movie_default_face);	
				holder.film_comment_img.setImageBitmap(ImageUtil.getRoundConerBitmap(bitmap));
			}
		}else{
			Bitmap bitmap = getBitmapById(R.drawable.ellator_movie_default_face);	
			holder.film_comment_img.setImageBitmap(ImageUtil.getRoundConerBitmap(bitmap));
		}
		
		return convertView;
	}
	/**
	 * The resource must be a bitmap drawable, or the cast throws ClassCastException.
	 */
	private Bitmap getBitmapById(int resourceId) {
		Drawable drawable = mActivity.getResources().getDrawable(resourceId);
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap;
	}

	static class Holder {
		TextView film_comment_person; // 评论人
		ImageView film_comment_img;   // 评论人头像
		TextView film_comment_content; // 评论内容
		TextView film_comment_time;    // 评论时间
	}
	
	/**
	 * Converts a 14-digit yyyyMMddHHmmss stamp to yyyy-MM-dd and drops the time part.
	 */
	@SuppressLint("SimpleDateFormat")
	public String FormatDate(String dateStr){
		DateFormat from_type	= new SimpleDateFormat("yyyyMMddHHmmss");
		DateFormat to_type		= new SimpleDateFormat("yyyy-MM-dd");
		
		Date date = null;
		try {
			date = dateStr == null ? null : from_type.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 没有时间或解析失败时不显示日期
		if (date == null) {
			return "";
		}
		
		String str = to_type.format(date);
		return str;
	}

}
