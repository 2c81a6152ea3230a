/*
 * A PagerAdapter base class whose subclasses supply each page view through getItem.
 * instantiateItem caches every created view by position in mImageViews and adds it to the
 * container. destroyItem nulls that slot and removes the view. Each page's key object is its view,
 * which is what isViewFromObject compares. clear empties the cache.
 */
package cn.ellator.film.zygj.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class MFPagerAdapter extends PagerAdapter {
	private static final String TAG = "MFPagerAdapter";
	private static final boolean DEBUG = true;
	private ArrayList<View> mImageViews = new ArrayList<View>();
	private View mCurrentPrimaryItem = null;

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A non-null slot means the view was added and not yet destroyed, so it is returned
		// without being added again.
		if (mImageViews.size() > position) {
			View imgView  = mImageViews.get(position);
			if (imgView != null) {
				return imgView ;
			}
		}
		View image = getItem(position);
		if (DEBUG)
			Log.v(TAG, "Adding item #" + position + ": f=" + image);
		// Pads with nulls so that set works for any position; for example, size 2 and position 4
		// add three nulls.
		while (mImageViews.size() <= position) {
			mImageViews.add(null);
		}
		mImageViews.set(position, image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		mImageViews.set(position, null);

		container.removeView(view);
	}

	protected void clear() {
		mImageViews.clear();
		mCurrentPrimaryItem = null;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		View v = (View) object;
		if (v != mCurrentPrimaryItem) {
			mCurrentPrimaryItem = v;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((View) object) == view;
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	public abstract View getItem(int position);
}
