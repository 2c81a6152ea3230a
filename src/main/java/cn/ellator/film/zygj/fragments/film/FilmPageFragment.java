/*
 * Lists either now-showing or upcoming films for the stored area, with an ad carousel as a list
 * header and a one-time offer to switch to the located city. The shown tab is held in
 * currentFilmType, a string resource id that also serves as the request's tradeId, so pageHandler
 * can match film replies to the tab. Each load sends a film request and an ad request through
 * separate FilmAction objects, and both replies arrive in pageHandler, told apart by message
 * class. Carousel page changes post a message to mHander, which marks the matching dot as
 * selected.
 */
package cn.ellator.film.zygj.fragments.film;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.FilmAction;
import cn.ellator.film.zygj.activitys.ChooseCityActivity;
import cn.ellator.film.zygj.adapters.FilmAdsAdapter;
import cn.ellator.film.zygj.adapters.FilmListAdapter;
import cn.ellator.film.zygj.bean.Film;
import cn.ellator.film.zygj.bean.FilmAd;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.FilmAdMsg;
import cn.ellator.film.zygj.dto.FilmMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.MyViewPager;
import cn.ellator.film.zygj.widget.PullListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FilmPageFragment extends MFBaseFragment implements View.OnClickListener,
		PageDataHandler<JMessage>,ViewPager.OnPageChangeListener {
	public static final String TAG = FilmPageFragment.class.getSimpleName();
	
	private TextView cityTextView;
	private TextView hotfilmTextView;
	private TextView upcomingTextView;
	private RelativeLayout loading_layout;
	private PullListView movieListView;

	private FilmListAdapter<Film> filmListAdater;
	private FilmAction mFilmAction;
	private List<Film> films;
	/**
	 * Holds R.string.getHotFilms or R.string.getComingFilms. It picks which request is sent and is
	 * compared with tradeId when replies arrive.
	 */
	private int currentFilmType = R.string.getHotFilms;

	private FilmAdsAdapter adAdapter;
	protected DisplayImageOptions AdOptions; // 页头广告显示
	private MyViewPager mAdViewPager;
	private LinearLayout dotLayout;
	private View ad_layout;
	
	/**
	 * Message code for moving the dot highlight; arg1 carries the selected page index.
	 */
	public static final int MSG_DOT_CHAGE = 0x100;
	
	/**
	 * One dot per ad, in carousel order, rebuilt on each ad reply; each dot's index is compared
	 * with the selected page.
	 */
	private List<ImageView> dotImages = new ArrayList<ImageView>();
	Handler mHander = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
			switch ( what )
			{
			case MSG_DOT_CHAGE:
				int selectedId = msg.arg1;
				for(int i = 0;i< dotImages.size();i++){
					ImageView imageView =dotImages.get(i);
					if(i== selectedId){
						imageView.setSelected(true);
					} else {
						imageView.setSelected(false);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Ad images use the loading drawable while loading, for an empty URL and on failure. They
		// are cached in memory and on disk, and decoded as RGB_565, which takes half the bytes per
		// pixel of ARGB_8888.
		AdOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.cinema_detail_loading_img)
		.showImageForEmptyUri(R.drawable.cinema_detail_loading_img)
		.showImageOnFail(R.drawable.cinema_detail_loading_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ellator_movie_zygj_film_page_layout,
				container, false);
		cityTextView = (TextView) view.findViewById(R.id.film_top_bar_city_btn);
		cityTextView.setSelected(true); // 这里是选中的
		hotfilmTextView = (TextView) view
				.findViewById(R.id.film_top_bar_hotfilm_btn);
		upcomingTextView = (TextView) view
				.findViewById(R.id.film_top_bar_uncoming_btn);
		loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
		movieListView = (PullListView) view.findViewById(R.id.movie_listview);
		
		// Inflated with no parent because it is attached later as a list header, and only once an
		// ad reply has entries.
		ad_layout = View.inflate(getActivity(), R.layout.app_ad_list_viewpager, null);
		mAdViewPager = (MyViewPager) ad_layout.findViewById(R.id.ad_viewpager);
		mAdViewPager.setOnPageChangeListener(this);
		dotLayout = (LinearLayout) ad_layout.findViewById(R.id.ad_dot_layout);
		
		filmListAdater = new FilmListAdapter<Film>(getActivity(),
				currentFilmType, imageLoader); // 这里通过条件选择
		movieListView.setAdapter(filmListAdater);
		movieListView
				.setonRefreshListener(new cn.ellator.film.zygj.widget.PullListView.OnRefreshListener() {
					public void onRefresh() {
						// Pull-down reloads with isRefresh true, which keeps the list visible
						// instead of switching to the loading view.
						getFilmDataFromService(true);
					};
				});
		
		// ***************筛选的点击事件*********************//
		cityTextView.setOnClickListener(this);
		hotfilmTextView.setOnClickListener(this);
		upcomingTextView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The tab highlight is set from currentFilmType before the first load.
		upcomingTextView.setSelected(currentFilmType == R.string.getHotFilms ? false: true); // 这是即将上映
		hotfilmTextView.setSelected(currentFilmType == R.string.getHotFilms ? true: false); // 这是正在热映
		setAreaName();
		// Loads with the stored area first; accepting the city prompt triggers a second load for
		// the new area.
		getFilmDataFromService(false);
		promtSwitchCity();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setAreaName(){
		String areaName = ShareUtil.getString(getActivity(),"areaName" ,Constants.defaultAreaName);
		if (!TextUtil.isStrEmpty(areaName)){
			// Names over three characters are cut to the first two plus an ellipsis, so a
			// five-character name shows as two characters and "..."; names of three characters or
			// fewer show whole.
			if (areaName.length() > 3) {
				areaName = areaName.substring(0, 2) + "...";
			}
			cityTextView.setText(areaName);
		} else {
			// 默认还使用北京市
			cityTextView.setText("北京市");
		}
	}

	/** 获取电影列表信息 */
	public void getFilmDataFromService(boolean isRefresh) {
		// A first load or tab switch hides the list behind the loading view; pageHandler hides the
		// loading view again on any reply.
		if (!isRefresh) {
			loading_layout.setVisibility(View.VISIBLE);
			movieListView.setVisibility(View.GONE);
		}
		String areaNo = ShareUtil.getString(getActivity(), "areaNo" ,Constants.defaultAreaNo);
		// A new action is made for each request. FilmMsg.class here and FilmAdMsg.class in
		// getAreaAdList are the classes pageHandler tells the two replies apart by.
		mFilmAction = new FilmAction(mBaseActivity, this, FilmMsg.class);
		if (currentFilmType == R.string.getHotFilms)
			mFilmAction.getHotFilms(areaNo, null,isRefresh);
		else
			mFilmAction.getComingFilms(isRefresh);
		
		// Ads are reloaded with every film load, including tab switches and pull refresh.
		getAreaAdList(areaNo,isRefresh);
	}
	
	/** 这里获取页头的广告 */
	public void getAreaAdList(String area,boolean isRefresh){
		// Replaces mFilmAction, so after getFilmDataFromService the field refers to the ad action.
		mFilmAction = new FilmAction(mBaseActivity, this, FilmAdMsg.class);
		mFilmAction.getAreaAdList(area, isRefresh);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.film_top_bar_city_btn) {
			// The host activity is finished after the city picker is opened, so it is not left
			// beneath the picker.
			getActivity().startActivity(new Intent(getActivity(), ChooseCityActivity.class));
			getActivity().finish();
		} else if (id == R.id.film_top_bar_hotfilm_btn) {
			// Tapping the tab that is already selected does nothing.
			if (currentFilmType != R.string.getHotFilms) {
				upcomingTextView.setSelected(false); // 这是即将上映
				hotfilmTextView.setSelected(true); // 这是正在热映
				currentFilmType = R.string.getHotFilms;
				//根据当前选中展示的电影 来移除已经存在的电影
				if(filmListAdater!=null){
					// Clearing the adapter's own list and pushing it back empties the list at
					// once, so the old tab's films do not show while the new ones load.
					filmListAdater.getFilmList().clear();
					filmListAdater.updateListData(filmListAdater.getFilmList(), currentFilmType, true);
				}
				getFilmDataFromService(false);
			}

		} else if (id == R.id.film_top_bar_uncoming_btn) {
			if (currentFilmType != R.string.getComingFilms) {
				hotfilmTextView.setSelected(false);
				upcomingTextView.setSelected(true);
				currentFilmType = R.string.getComingFilms;
				//根据当前选中展示的电影 来移除已经存在的电影
				if(filmListAdater!=null){
					filmListAdater.getFilmList().clear();
					filmListAdater.updateListData(filmListAdater.getFilmList(), currentFilmType, true);
				}
				getFilmDataFromService(false);
			}
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Both film and ad replies hide the loading view, so whichever arrives first ends it.
		loading_layout.setVisibility(View.GONE);
		if (state == 0) {
			// A late reply for the tab the user has left is not shown on the current tab.
			if (data instanceof FilmMsg && tradeId == currentFilmType) {
				FilmMsg filmMsg = (FilmMsg) data;
				films = filmMsg.getBody().getFilms();
				// Either tab's reply makes the list visible again after the loading view hid it.
				if (tradeId == R.string.getHotFilms) {
					movieListView.setVisibility(View.VISIBLE);
					filmListAdater.updateListData(films, currentFilmType, true);
				} else if (tradeId == R.string.getComingFilms) {
					movieListView.setVisibility(View.VISIBLE);
					filmListAdater.updateListData(films, currentFilmType, true);
				}
				// A null film list gives no toast; only an empty list does.
				if(films!= null&& films.size()==0){
					DialogUtil.showToastMsg(getActivity(), "暂无上映影片,我们正在努力帮您更新!");
				}
			} else if(data instanceof FilmAdMsg){
				
				// Dots are rebuilt from scratch on every ad reply, even when the ad list then
				// turns out to be null or empty.
				dotLayout.removeAllViews();
				dotImages.clear();
				
				FilmAdMsg filmAdMsg = (FilmAdMsg) data;
				if(filmAdMsg!=null) {
					List<FilmAd> adList = filmAdMsg.getBody().adList;
					if(adList!=null){
						if(adList.size()>0){
							ad_layout.setVisibility(View.VISIBLE);
							// The ad header is added only while exactly one header is present.
							// After adding it the count is two, so repeated ad replies do not add
							// it again.
							if (movieListView.getHeaderViewsCount() == 1) {
								movieListView.addHeaderView(ad_layout);
							}
							ArrayList<ImageView> adImageList = new ArrayList<ImageView>();
							for(int i = 0;i< adList.size();i++){
								ImageView image = new ImageView(getActivity());
								image.setScaleType(ImageView.ScaleType.CENTER_CROP);
								// The tag keeps advPicUrl with the image, while adImgUrl is the
								// image that gets displayed.
								image.setTag(adList.get(i).advPicUrl);
								adImageList.add(image);
								String adimgUrl = adList.get(i).adImgUrl;
								imageLoader.displayImage(adimgUrl, image, AdOptions);
								
								ImageView dotImage = new ImageView(getActivity());
								dotImage.setBackgroundResource(R.drawable.ad_dot_selector);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								// Spacing in pixels: 10 to the left of each dot and 15 below it.
								lp.setMargins(10, 0, 0, 15);
								dotImage.setLayoutParams(lp);
								dotLayout.addView(dotImage);
								dotImages.add(dotImage);
							}
							// 发消息变动
							sendDotChangeMsg(0);
							// A new adapter on each reply replaces any earlier set of ad images.
							adAdapter = new FilmAdsAdapter(getActivity(), adImageList);
							mAdViewPager.setAdapter(adAdapter);
							mAdViewPager.setCurrentItem(0);
						} else {
							ad_layout.setVisibility(View.GONE);
							// Removal is tried whenever any header exists, whether or not
							// ad_layout is one of them.
							if (movieListView.getHeaderViewsCount() > 0) {
								movieListView.removeHeaderView(ad_layout);
							}
						}
					}
				}
			}
		} else {
			// The server's message is shown whenever a head is present, even if that message is
			// empty.
			if (data != null && data.getHead() != null) {
				DialogUtil.showToastMsg(getActivity(), data.getHead().getErrMsg());
			} else {
				DialogUtil.showToastMsg(getActivity(), "获取数据失败,请检查网络!");
			}
		}
		// Runs for every reply, success or failure, so the pull header always stops.
		movieListView.onRefreshComplete();
	}

	// @ 下面两个方法监听当前广告多图轮播
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each swipe to a new page moves the dot highlight through the handler.
		sendDotChangeMsg(position);
	}
	
	private void sendDotChangeMsg(int selected){
		mHander.obtainMessage(MSG_DOT_CHAGE, selected, 0).sendToTarget();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	private void promtSwitchCity(){
		// 先初始化一下数据 这里用共享的文件判断是第一次还是第几次
		int first = ShareUtil.getInt(getActivity(), "isFirstSwitch" ,0);
		// The check runs only while the stored counter is below 1. The counter is raised once both
		// the located and current area codes are non-empty, whether or not they differ, so the
		// prompt can appear at most once.
		if(first<1){
			String loctionAreaNo = ShareUtil.getString(getActivity(), "locationAreaNo" ,"");
			final String locationAreaName = ShareUtil.getString(getActivity(), "locationAreaName" ,"");
			final String curCityNo = ShareUtil.getString(getActivity(), "areaNo" ,"");
			if(loctionAreaNo!= null&&!"".equals(loctionAreaNo)&&curCityNo!= null&&!"".equals(curCityNo)){
				if(!curCityNo.equals(loctionAreaNo)){
					// The dialog appears only when the located area differs from the current one.
					DialogUtil.showAlertDialog(getActivity(),"温馨提示","取消","确定","定位到您所在城市为"+locationAreaName+",是否切换?");
					// A final copy so the anonymous listener can capture the area code.
					final String loc = loctionAreaNo;
					// Confirming stores the located code and name as the current area, then
					// refreshes the city label and reloads films and ads for that area.
					DialogUtil.setOnAlertDialogRightButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {
						
						@Override
						public void onClick() {
							// 把用户选择的数据跟换
							ShareUtil.putString(getActivity(), "areaNo", loc);
							ShareUtil.putString(getActivity(), "areaName", locationAreaName);
							setAreaName();
							getFilmDataFromService(false);
						}
					});
				}
				ShareUtil.putInt(getActivity(), "isFirstSwitch" ,++first);
			}
		}
	}
}
