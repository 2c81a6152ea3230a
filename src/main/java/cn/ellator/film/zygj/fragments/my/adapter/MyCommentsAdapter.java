package cn.ellator.film.zygj.fragments.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.Reviews;
import cn.ellator.film.zygj.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's reviews from a private copy of the data.
 */
public class MyCommentsAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private List<Reviews> mlist;

	public MyCommentsAdapter(Context context)
	{

		mlist = new ArrayList<Reviews>();
		layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount()
	{

		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{

		// Returns the position, not the Reviews entry.
		return position;
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// comment_time is never set, so it keeps its layout text.
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.ellator_movie_my_comment_list_item, null);
			holder = new ViewHolder();
			holder.comment_film_name = (TextView) convertView.findViewById(R.id.comment_film_name);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
			holder.my_comment = (TextView) convertView.findViewById(R.id.my_comment);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.comment_film_name.setText(mlist.get(position).getFilmName());
		// Datetime is expected as "yyyyMMddHHmmss", e.g. "20140501193000" shows "2014-05-01
		// 19:30".
		holder.comment_date.setText(FormatUtil.formatTime(mlist.get(position).getDatetime(), "yyyyMMddHHmmss",
				"yyyy-MM-dd HH:mm"));
		holder.my_comment.setText(mlist.get(position).getContent());
		return convertView;

	}

	public void setData(List<Reviews> obj)
	{
		// Copies the entries, so later changes to the caller's list appear only after another
		// setData. Null leaves the list empty.
		mlist.clear();
		if (obj != null)
		{
			mlist.addAll(obj);
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder
	{
		TextView comment_film_name;
		TextView comment_time;
		TextView comment_date;
		TextView my_comment;
	}
}
