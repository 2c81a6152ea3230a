/*
 * A dialog that shows the 12 default avatar drawables in a grid and tracks which one is selected.
 * Tapping a cell stores its position in the adapter's curId and refreshes the grid. getView then
 * marks the frame whose position equals curId % 12 as selected. getFaceId returns curId, which is
 * the constructor's id until the first tap.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ellator.film.zygj.R;

import java.util.ArrayList;

public class FaceDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	// 用户默认头像id
	public static final Integer[] FACES = { 
		R.drawable.dooyo_user_avatar_1,
		R.drawable.dooyo_user_avatar_2,
		R.drawable.dooyo_user_avatar_3,
		R.drawable.dooyo_user_avatar_4,
		R.drawable.dooyo_user_avatar_5,
		R.drawable.dooyo_user_avatar_6,
		R.drawable.dooyo_user_avatar_7,
		R.drawable.dooyo_user_avatar_8,
		R.drawable.dooyo_user_avatar_9,
		R.drawable.dooyo_user_avatar_10,
		R.drawable.dooyo_user_avatar_11,
		R.drawable.dooyo_user_avatar_12 };
	private GridView mGridView;
	private View contentView;
	FaceAdapter faceAdapter;

	public FaceDialog(Context context, int id) {
		super(context);
		// Inflater 对象
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; the view is handed out through createContentView.
		contentView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.ellator_movie_select_face_dialog_content, null);
		mGridView = (GridView) contentView.findViewById(R.id.face_table);
		mGridView.setSelector(new ColorDrawable(0));
		setTitle("更换头像");
		// The capacity of 6 is only an initial size; the list grows to hold all 12 ids.
		ArrayList<Integer> imgs = new ArrayList<Integer>(6);

		for (Integer integer : FACES) {
			imgs.add(integer);
		}

		faceAdapter = new FaceAdapter(inflater, imgs, id);
		mGridView.setAdapter(faceAdapter);
		mGridView.setOnItemClickListener(this);

	}

	/**
	 * After a tap this is a grid position from 0 to 11. Before any tap it is the constructor id
	 * unchanged, which may be 12 or more.
	 */
	public int getFaceId() {
		return faceAdapter.getCurId();
	}

	@Override
	public View createContentView() {
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mGridView.setSelection(position);

		// notifyDataSetChanged makes the grid call getView again, moving the selected frame to the
		// tapped cell.
		faceAdapter.setCurId(position);
		faceAdapter.notifyDataSetChanged();
	}

	private class FaceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Integer> imgIds;
		private int curId;

		public int getCurId() {
			return curId;
		}

		public void setCurId(int curId) {
			this.curId = curId;
		}

		public FaceAdapter(LayoutInflater inflater, ArrayList<Integer> ids,
				int curId) {
			this.inflater = inflater;
			this.imgIds = ids;
			this.curId = curId;
		}

		@Override
		public int getCount() {
			return imgIds.size();
		}

		@Override
		public Object getItem(int position) {
			return imgIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is created only when a new row view is inflated; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.ellator_movie_face_dialog_item, null);
				holder.face_frame = (FrameLayout) convertView
						.findViewById(R.id.face_frame);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.img.setImageResource(imgIds.get(position));
			// The modulo maps the constructor id into grid range, so id 13 highlights position 1.
			// A negative id highlights no cell.
			if (position == curId % 12) {

				holder.face_frame.setSelected(true);
			} else {
				holder.face_frame.setSelected(false);
			}
			return convertView;
		}

	}

	private final class ViewHolder {
		FrameLayout face_frame;

		ImageView img;
	}

}
