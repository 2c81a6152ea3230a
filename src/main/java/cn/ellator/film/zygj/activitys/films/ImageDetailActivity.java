/*
 * Full-screen pager over the film stills passed in the launching intent. onCreate reads the
 * serialized list and the starting index, and the inner adapter inflates one page per still, loads
 * its image through the shared image loader and removes pages that the pager discards. Tapping any
 * image closes the screen.
 */
package cn.ellator.film.zygj.activitys.films;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.dto.FilmDetailMsg;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 影片剧照大图，extras：postStr 剧照列表，item_index 当前剧照
 */
public class ImageDetailActivity extends MFBaseActivity {

	private ArrayList<FilmDetailMsg.FilmStill> mStills;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		mStills = (ArrayList<FilmDetailMsg.FilmStill>) getIntent()
				.getSerializableExtra("postStr");
		// A missing extra becomes an empty list, so getCount returns 0 instead of throwing on
		// null.
		if (mStills == null) {
			mStills = new ArrayList<FilmDetailMsg.FilmStill>();
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.image_detail_pager_margin));
		pager.setAdapter(new StillAdapter());
		// With no index extra the pager opens on the first still.
		pager.setCurrentItem(getIntent().getIntExtra("item_index", 0));
	}

	/**
	 * 每页一张剧照，加载时显示进度，点击关闭
	 */
	private class StillAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mStills.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false so the page can be added explicitly below and
			// returned as the key object that isViewFromObject compares against.
			View page = getLayoutInflater().inflate(R.layout.image_detail_fragment,
					container, false);
			final View progress = page.findViewById(R.id.img_load_progress);
			ImageView image = (ImageView) page.findViewById(R.id.imageView);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The progress view is hidden on both success and failure, so a bad URL never leaves
			// it spinning.
			imageLoader.displayImage(mStills.get(position).stillUrl, image,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String uri, View view, FailReason reason) {
							progress.setVisibility(View.GONE);
						}
					});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object given here is the page view returned by instantiateItem, so it can be
			// removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches the page-view-as-key scheme used in instantiateItem.
			return view == object;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
