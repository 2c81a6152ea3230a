/*
 * Lists the signed-in user's film reviews in a pull-to-refresh list and loads them page by page
 * through ReviewsAction. The user is looked up once in onCreate from the stored "userId", and no
 * request is sent when that lookup gives null. onActivityCreated loads page 1. Reaching the last
 * row asks for the page after tempPage while pageCount is larger, and pulling down clears the list
 * and reloads page 1. Every response arrives in pageHandler, which appends reviews to the shared
 * list, records the page index and page count, switches the empty-state view, and closes the
 * progress dialog and refresh indicator.
 */
package cn.ellator.film.zygj.fragments.my;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.my.ReviewsAction;
import cn.ellator.film.zygj.bean.Reviews;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.dto.ReviewsListMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.fragments.my.adapter.MyCommentsAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.AnimationUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.MobileUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCommentFragment extends MFBaseFragment implements
		PageDataHandler<JMessage>, PullToRefreshBase.OnRefreshListener<ListView> {

	private ListView mListView;
	private User user;
	private MyCommentsAdapter mCommentsAdapter;
	private RelativeLayout noDataLayout;
	private ReviewsAction mReviewsAction;
	private PullToRefreshListView refreshListView;
	/**
	 * Page size, sent unchanged with every review request.
	 */
	private int numberOfPage = 10;
	/**
	 * tempPage is the page index from the last successful response and pageCount is its total page
	 * count. pageCount starts at 0, so before the first reply a last-row event only shows the "all
	 * loaded" toast.
	 */
	int tempPage = 1, pageCount;
	List<Reviews> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action reports results back to this fragment through pageHandler.
		mReviewsAction = new ReviewsAction(mBaseActivity, this);
		mCommentsAdapter = new MyCommentsAdapter(getActivity());
		list = new ArrayList<Reviews>();
		// The lookup uses -1 when nobody is signed in; user may come back null, and every request
		// site checks for that.
		int userId = ShareUtil.getInt(getActivity(),
				"userId", -1);
		user = UserVistor.queryUserById(DatabaseHelper
				.getInstance(getActivity()).getReadableDatabase(), String.valueOf(userId));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.ellator_movie_my_comment, container,
				false);
		refreshListView = (PullToRefreshListView) myView.findViewById(R.id.list);
		mListView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		noDataLayout = (RelativeLayout) myView.findViewById(R.id.no_data_layout);
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Example: after a reply with pageIdx 2 and pageCount 3, page 3 is
						// requested; once pageIdx is 3, the toast is shown instead.
						if (pageCount > tempPage) {
							mBaseActivity.showProgressDialog();
							if (user != null) {
								mReviewsAction.getFilmReviews(String.valueOf(user.getUserId()),
										numberOfPage, tempPage + 1, false);
							}
						} else {
							DialogUtil.showToastMsg(getActivity(),
									"数据已经加载完毕");
						}
					}
				});

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setAdapter(mCommentsAdapter);
		AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
		// Each row starts its animation after a delay of 0.8 times the animation's duration
		// following the previous row.
		LayoutAnimationController controller = new LayoutAnimationController(set,
				0.8f);
		mListView.setLayoutAnimation(controller);
		// The list lives from onCreate onward, so it is cleared before page 1 loads. Otherwise a
		// recreated view would append page 1 to the old rows.
		list.clear();
		if (user != null) {
			mBaseActivity.showProgressDialog();
			mReviewsAction.getFilmReviews(String.valueOf(user.getUserId()),
					numberOfPage, 1, false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		super.onDestroy();
		// Clearing on view teardown pairs with the reload in onActivityCreated when the view is
		// built again.
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage msg) {
		// Only a successful reply (state 0) to the my-review request is parsed; any non-zero state
		// shows the error carried in msg.
		if (tradeId == R.string.getMyReview && state == 0) {
			ReviewsListMsg data = (ReviewsListMsg) msg;
			tempPage = data.getBody().getPageIdx();
			pageCount = data.getBody().getPageCount();
			if (data.getBody().getReviews() != null) {
				// Replies are appended, so pages add up; a fresh start depends on the list being
				// cleared first, as onRefresh and onActivityCreated do.
				list.addAll(data.getBody().getReviews());
				mCommentsAdapter.setData(list);
			}
		} else if (state != 0) {
			TextUtil.showErrorMsg(getActivity(), msg);
		}
		// Runs after success and failure alike, so the empty-state view always matches the
		// adapter's current count.
		if (mCommentsAdapter != null) {
			if (mCommentsAdapter.getCount() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
		mBaseActivity.dismissProgressDialog();
		refreshListView.onRefreshComplete();
	}


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The last-updated label shows the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (list!=null&&list.size() > 0) {
            list.clear();
        }
        if (mCommentsAdapter != null&&user!=null) {
            // Unlike the first load and paging, which pass false, a refresh passes the
            // connectivity check result as the last argument.
            mReviewsAction.getFilmReviews(String.valueOf(user.getUserId()), numberOfPage, 1, MobileUtil.checkConnection(getActivity()));
        } else {
            // With no user, no reply will come to pageHandler, so the pull indicator is stopped
            // here.
            refreshListView.onRefreshComplete();
        }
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
}
