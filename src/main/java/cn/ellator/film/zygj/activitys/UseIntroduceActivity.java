/*
 * Shows a full-screen, swipeable introduction made of the images in useDrawables and then opens
 * MFHomeActivity. The adapter decodes every image up front and keeps one ImageView per page. The
 * page-change listener records the current page in mCurrentPagerNo. The scroll-state handler uses
 * that page index and the mNextDrop flag to decide when the user has pushed past the last page. A
 * tap while on the last page also leaves to the home screen.
 */
package cn.ellator.film.zygj.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.widget.SrcPagerAdapter;
import cn.ellator.film.zygj.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UseIntroduceActivity extends FragmentActivity {

	
	protected static final String TAG = "UseIntroduceActivity";
	/**
	 * Index of the page most recently reported as selected; both the scroll-state handler and the
	 * click handler compare it with the last index.
	 */
	private int mCurrentPagerNo;
	/**
	 * The array order is the page order and its length is the page count, so with three images the
	 * last page index is 2.
	 */
	public static int[] useDrawables = { R.drawable.ellator_use_1,
			R.drawable.ellator_use_2, R.drawable.ellator_use_3 };
	
	private ImagePagerAdapter mAdapter;
	private ViewPager mPager;
	
	/**
	 * Becomes true after the pager settles on the last page once; a further settle on that page
	 * then counts as swiping past the end.
	 */
	private boolean mNextDrop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_use_introduce);

		mAdapter = new ImagePagerAdapter();

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPagerNo = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Trace: the pager settles on page 2 and the flag is armed. The user drags again,
				// but the pager cannot advance, so it settles on page 2 once more with the flag
				// set and the home screen opens. Settling on any other page clears the flag.
				int lastPage = UseIntroduceActivity.useDrawables.length - 1;
				if (state == ViewPager.SCROLL_STATE_IDLE
						&& mCurrentPagerNo == lastPage && mNextDrop) {
					startActivity(new Intent().setClass(
							UseIntroduceActivity.this, MFHomeActivity.class));
					finish();
				}
				else if (state == ViewPager.SCROLL_STATE_IDLE
						&& mCurrentPagerNo == lastPage) {
					mNextDrop = true;
				}
				else if (state == ViewPager.SCROLL_STATE_IDLE) {
					mNextDrop = false;
				}
			}
		});

		mPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap leaves only from the last page; taps on earlier pages are ignored.
				int lastPage = UseIntroduceActivity.useDrawables.length - 1;
				if (mCurrentPagerNo == lastPage) {
					startActivity(new Intent().setClass(
							UseIntroduceActivity.this, MFHomeActivity.class));
					finish();
				}
			}
		});
		// 隐藏状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause so the analytics page timing covers only the time in
		// the foreground.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Holds every page view for the whole life of the activity, so pages are reused rather than
	 * rebuilt.
	 */
	private class ImagePagerAdapter extends SrcPagerAdapter {
		private Bitmap[] bitmaps;
		private ArrayList<View> viewList;

		public ImagePagerAdapter() {
			viewList = new ArrayList<View>();
			bitmaps = new Bitmap[useDrawables.length];
			initPageItemViews();
		}

		private void initPageItemViews() {

			for (int i = 0; i < useDrawables.length; i++) {
				// All images are decoded here in the constructor, so memory for every page is held
				// at once.
				bitmaps[i] = BitmapFactory.decodeResource(getResources(),
						useDrawables[i]);
				ImageView v = new ImageView(UseIntroduceActivity.this);
				// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				v.setImageBitmap(bitmaps[i]);
				viewList.add(v);

			}
		}

		@Override
		public int getCount() {
			return useDrawables.length;
		}

		/**
		 * Adds the page for the given position to the container.
		 * 
		 * @param container
		 *            The containing View in which the page will be shown.
		 * @param position
		 *            The page position to be instantiated.
		 * @return The page view added for the given position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same prebuilt view is added and returned, so the identity check in
			// isViewFromObject matches it.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		/**
		 * Removes the page for the given position from its container.
		 * 
		 * @param container
		 *            The containing View from which the page will be removed.
		 * @param position
		 *            The page position to be removed.
		 * @param object
		 *            The object that was returned by instantiateItem.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in viewList and is added again when the page
			// returns.
			container.removeView(viewList.get(position));
		}

		/**
		 * Determines whether a page View is the key object returned by
		 * instantiateItem.
		 * 
		 * @param view
		 *            Page View to check for association with
		 *            <code>object</code>
		 * @param object
		 *            Object to check for association with <code>view</code>
		 * @return true if <code>view</code> is associated with the key object
		 *         <code>object</code>
		 */

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
