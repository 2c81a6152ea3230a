/*
 * Shows a paged list of activities for the stored area in a pull-to-refresh list. Requests go out
 * through ActivityAction with the current page number and page size. Replies come back into
 * pageHandler, which records the total page count and the returned page index, then hands the rows
 * to the adapter. Reaching the last row asks for the next page while pages remain, and pulling
 * down starts again from page one.
 */
package cn.ellator.film.zygj.fragments.acts;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.ActivityAction;
import cn.ellator.film.zygj.adapters.ActivityListAdapter;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.ActivitysMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.LogUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class AppActivityList extends MFBaseFragment implements PageDataHandler<JMessage>,PullToRefreshBase.OnRefreshListener<ListView>{
	protected TextView top_bar_middle_text;
	protected ViewGroup leftBtnLayout;
	protected RelativeLayout loading_layout;
	private ListView mListView;
	private ActivityListAdapter mAdapter;
	private ActivityAction mActivityAction;
	private PullToRefreshListView mActsListView;
	private ImageView no_data_img;
	/**
	 * Rows asked for per request; together with tempPage it picks which slice of the list the
	 * server returns.
	 */
	private int numPerPage =5;
	/**
	 * Page to request next, counted from 1. It is raised before a load-more request and then
	 * overwritten with the page index the server reports back.
	 */
	int  tempPage = 1;
	private String areaNo;
	/**
	 * Total pages from the latest successful reply. It stays 0 until one arrives, so a load-more
	 * before then only shows the finished toast (0 > 1 is false).
	 */
	int pageCount;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this fragment as the handler routes every reply to pageHandler, and ActivitysMsg
		// is the reply type pageHandler later checks for with instanceof.
		mActivityAction = new ActivityAction(mBaseActivity, this, ActivitysMsg.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ellator_movie_zygj_activity_list_page,
				container, false);
		initTopBar(rootView);
		initPageViews(rootView);
		return rootView;
	}
	
	private void initTopBar(View rootView) {
		top_bar_middle_text = (TextView) rootView.findViewById(R.id.header_title);
		top_bar_middle_text.setText("活动");
		leftBtnLayout = (LinearLayout) rootView.findViewById(R.id.left_back_layout);
		leftBtnLayout.setVisibility(View.GONE);
	}

	private void initPageViews(View rootView) {
		loading_layout = (RelativeLayout)rootView.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.GONE);
		no_data_img = (ImageView)rootView.findViewById(R.id.no_data_id);
		mActsListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		mListView = mActsListView.getRefreshableView();
		mAdapter = new ActivityListAdapter(getActivity(), imageLoader);
		mListView.setAdapter(mAdapter);
		
		// 这里要取出上次使用的城市code
		areaNo = ShareUtil.getString(getActivity(), "areaNo", Constants.defaultAreaNo);

		mActsListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Example: with pageCount 3 and tempPage 1, page 2 is requested. Once tempPage
				// reaches 3, no request is sent and the toast appears instead.
				if(pageCount>tempPage){
					tempPage = tempPage +1;
					getActsList();
				} else {
					DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
				}
				
			}
		});
		mActsListView.setOnRefreshListener(this);
		getActsList();
	}
	
	private void getActsList(){
		// The trailing false is passed the same way on every call, whether for the first load, a
		// load-more or a pull refresh.
		mActivityAction.getActivityList(numPerPage,tempPage, areaNo,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("tempPage","tempPage===="+tempPage);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		loading_layout.setVisibility(View.GONE);
		if (state == 0) {
			if (data instanceof ActivitysMsg) {
				ActivitysMsg actsMsg = (ActivitysMsg) data;
				// Paging state is taken from the reply rather than from the local counter, so a
				// page-1 refresh reply also resets tempPage.
				pageCount = actsMsg.getBody().getPageCount();
				tempPage = actsMsg.getBody().getPageIdx();
				// The flag is true only for pages after the first, which lets the adapter tell a
				// continuation page from a fresh first page.
				mAdapter.updateListData(actsMsg.getBody().getActivities(), tempPage > 1);
				mActsListView.onRefreshComplete();
			}
			// This runs for any successful reply, so the empty image follows the adapter's total
			// row count, not just this page.
			if(mAdapter.getCount()==0){
				no_data_img.setVisibility(View.VISIBLE);
			}else{
				no_data_img.setVisibility(View.GONE);
			}
		} else {
			// The server's error text is preferred; an empty message falls back to a fixed failure
			// toast.
			if (data != null && !"".equals(data.getHead().getErrMsg()))
				DialogUtil.showToastMsg(getActivity(), data.getHead().getErrMsg());
			else
				DialogUtil.showToastMsg(getActivity(), "获取活动失败！");
			// The pull animation is ended on failure too, otherwise the header would keep
			// spinning.
			mActsListView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label is the refresh time, shown as an abbreviated date and time in the device
		// locale.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Restarting at page 1 makes the reply's pageIdx 1, so pageHandler passes false and the
		// list is reloaded rather than extended.
		tempPage = 1;
		getActsList();
		
	}
}
