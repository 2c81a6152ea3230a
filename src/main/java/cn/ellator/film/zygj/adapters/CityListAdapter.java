/*
 * Shows the city picker list, where row 0 is the located city and later rows come from the city
 * list. updateData puts the located city in front and builds mLetterIndex, a map from each first
 * pinyin letter to the first row it appears on, which callers read through getmLetterIndex.
 * getView draws a letter header above a row only when its first letter differs from the row above.
 * getPinnedHeaderState and configurePinnedHeader drive the pinned header of PinnedHeaderListView
 * while scrolling. The refresh button on row 0 starts a location request whose result goes to
 * shared preferences, not to this list.
 */
package cn.ellator.film.zygj.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.zygj.MyAppApplication;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.util.LogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.widget.PinnedHeaderListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ellator.film.zygj.location.ZyLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CityListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private ArrayList<Area> mCities = new ArrayList<Area>();
	/**
	 * Key "#" maps to row 0, the location row; other keys are upper-case first pinyin letters.
	 * Capacity 27 fits "#" plus 26 letters.
	 */
	private HashMap<String, Integer> mLetterIndex = new HashMap<String, Integer>(27);
	private LayoutInflater mInflater;
	public MFBaseActivity mContext;

	/**
	 * Last scroll state reported by the list; getPinnedHeaderState compares letters only while the
	 * user is touch-scrolling.
	 */
	private int scrollState;

	public CityListAdapter(MFBaseActivity context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mCities.size();
	}

	public Object getItem(int position) {
		return mCities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ellator_movie_zygj_change_city_list_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.againLocationBt = (Button) convertView.findViewById(R.id.again_location_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row 0 holds the located city placed by updateData; a null name shows a failure text, and
		// only this row shows the relocate button.
		if (position == 0) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText("GPS定位您所在城市");
			holder.name.setText(mCities.get(0).getAreaName() == null ? "定位失败" : mCities.get(0).getAreaName());
			holder.againLocationBt.setVisibility(View.VISIBLE);
			holder.againLocationBt.setOnClickListener(new refreshLocationListener());
		} else if (position == 1) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(mCities.get(1).getPingYing().substring(0, 1).toUpperCase());
			holder.name.setText(mCities.get(1).getAreaName());
			holder.againLocationBt.setVisibility(View.GONE);
		} else {
			holder.name.setText(mCities.get(position).getAreaName());

			// substring(0, 1) needs a non-empty pinyin; an empty one throws
			// StringIndexOutOfBoundsException.
			String currentLetter = mCities.get(position).getPingYing().substring(0, 1);

			String previousLetter;
			if ((position - 1) >= 0) {
				previousLetter = mCities.get(position - 1).getPingYing().substring(0, 1);
			} else {
				previousLetter = " ";
			}

			// The comparison is case-sensitive and only the shown text is upper-cased. Example:
			// rows 1 to 3 beijing, baoding, chengdu give row 2 no header and row 3 a "C" header.
			if (!currentLetter.equals(previousLetter)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentLetter.toUpperCase());
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			// Reset on every bind, because a recycled view may come from row 0, where the button
			// was visible.
			holder.againLocationBt.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * A null cities list leaves rows and index unchanged and sends no change notice; locationCity
	 * is stored at row 0 as given.
	 */
	public void updateData(Area locationCity, List<Area> cities) {
		if (cities != null) {
			mCities.clear();
			mCities.add(locationCity);
			mCities.addAll(cities);
			mLetterIndex.put("#", 0);

			String curLetter;
			if (mCities.size() > 1) {
				curLetter = mCities.get(1).getPingYing().substring(0, 1).toUpperCase();
				mLetterIndex.put(curLetter, 1);
			}

			// Records a row only where its upper-cased first letter differs from the row before.
			// Example: rows 1 to 3 beijing, baoding, chengdu give B→1 and C→3.
			for (int i = 2; i < mCities.size(); i++) {
				curLetter = mCities.get(i).getPingYing().substring(0, 1).toUpperCase();
				String lastLetter = (i - 1) >= 0 ? mCities.get(i - 1).getPingYing().substring(0, 1).toUpperCase() : " ";
				if (!curLetter.equals(lastLetter)) {
					mLetterIndex.put(curLetter, i);
				}

			}
			this.notifyDataSetChanged();
		}
	}

	public HashMap<String, Integer> getmLetterIndex() {
		return mLetterIndex;
	}

	private static final class ViewHolder {
		TextView alpha;
		TextView name;
		Button againLocationBt;
	}

	/**
	 * Shows a progress dialog, then hands mLocationFinishListener to the location manager before
	 * starting it, so the result reaches that listener, which closes the dialog.
	 */
	class refreshLocationListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mContext.showProgressDialog("正在定位中...");
			ZyLocationManager.getLocationInstance().initLocationClient(mContext, mLocationFinishListener);
			ZyLocationManager.getLocationInstance().startLoaction();
		}
	}

	/**
	 * Stores coordinates and the trimmed city name, and clears locationAreaNo first, so a city
	 * matching no known area keeps an empty number. The first area in the application's city list
	 * with exactly that name supplies the stored number and name; location is stopped afterwards.
	 */
	private BDLocationListener mLocationFinishListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			mContext.dismissProgressDialog();

			String cityName = location.getCity();
			if (cityName != null) {
				cityName = cityName.trim();
			}

			LogUtil.i("定位城市--->", "location to :" + cityName);
			ShareUtil.putFloat(mContext, "latitude", (float) location.getLatitude());
			ShareUtil.putFloat(mContext, "longitude", (float) location.getLongitude());
			ShareUtil.putString(mContext, "locationAreaName", cityName);
			ShareUtil.putString(mContext, "locationAreaNo", "");
			List<Area> mCitys = ((MyAppApplication) mContext.getApplication()).mCitys;
			if (mCitys != null) {
				for (Area area : mCitys) {
					if (area.getAreaName().equals(cityName)) {
						ShareUtil.putString(mContext, "locationAreaNo", area.getAreaNo());
						ShareUtil.putString(mContext, "locationAreaName", area.getAreaName());
						break;
					}
				}
			}

			// 停止定位
			ZyLocationManager.getLocationInstance().stopLocation();

		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Lets the pinned header list reposition its header for the new first visible row on every
		// scroll event.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Returns 0 for the location row, 2 for row 1 and for a row starting a new letter during touch
	 * scrolling, and 1 otherwise, including past the end; PinnedHeaderListView decides what each
	 * value does.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position == 0) {
			return 0;
		}
		if (position == 1) {
			return 2;
		}

		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && position < mCities.size()) {

			String currentLetter = mCities.get(position).getPingYing().substring(0, 1);

			String previousLetter;
			if ((position - 1) >= 0) {
				previousLetter = mCities.get(position - 1).getPingYing().substring(0, 1);
			} else {
				previousLetter = " ";
			}

			if (!currentLetter.equals(previousLetter)) {
				return 2;
			} else {
				return 1;
			}
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {

		// Reads the row before the given position and shows that row's whole pinyin upper-cased,
		// or a prompt text when the pinyin is null or empty.
		Area area = mCities.get(position - 1);
		String pingYing = area.getPingYing();
		if (area != null && pingYing != null && !"".equals(pingYing) && pingYing.length() > 0) {
			((TextView) header).setText(pingYing.toUpperCase());
		} else {
			((TextView) header).setText("定位您所在城市");
		}

	}
}
