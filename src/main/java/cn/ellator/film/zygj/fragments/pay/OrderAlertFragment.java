/*
 * Shows the payment result page: it reads "result" and "orderNo" from the fragment arguments,
 * loads a bundled HTML page into a WebView, and calls that page's showDiv script once loading
 * finishes. The result also decides the labels and visibility of the buttons and where each click
 * goes: the home screen, the ticket list, or simply closing the activity. Arguments are mandatory,
 * since onCreate rejects a fragment without them.
 */
package cn.ellator.film.zygj.fragments.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.activitys.my.MyTicketsActivitys;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.util.LogUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 支付结果界面
 */
public class OrderAlertFragment extends MFBaseFragment implements
		View.OnClickListener {
	/**
	 * Values the "result" argument is compared against; the same string is passed unchanged to the
	 * page script.
	 */
	public static final String SUCCESS = "success";

	public static final String FAIL = "fail";

	public static final String TIMEOUT = "outOfTime";

	public static final String TAG = OrderAlertFragment.class.getName();
	
	/**
	 * Set in onCreate and never null afterwards; both onCreateView and the page-finished callback
	 * read from it.
	 */
	private Bundle mResultArgs;

	private WebView mWebView;

	/**
	 * After onCreateView this is never null, because a missing result is replaced with FAIL, so
	 * the equals calls in onClick cannot throw.
	 */
	private String mResult;

	private RelativeLayout backLayout;

	private Button iKnowBtn; // 知道了

	private Button seeTicketsBtn; // 查看电子票

	private String orderNo;

	/**
	 * Callers supply "result" and "orderNo" in args; onCreate throws if args is null.
	 */
	public static OrderAlertFragment newInstance(Bundle args) {
		OrderAlertFragment f = new OrderAlertFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResultArgs = getArguments();

		if (mResultArgs == null) {
			throw new IllegalArgumentException("无效参数!");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_pay_order_alert, container, false);

		mWebView = (WebView) root.findViewById(R.id.order_alert_view);
		backLayout = (RelativeLayout) root.findViewById(R.id.top_bar_left_layout);
		backLayout.setOnClickListener(this);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.supportMultipleWindows();
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);// 告诉WebView启用JavaScript执行。默认的是false。
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);

		mWebView.requestFocus();
		mWebView.clearCache(true);
		mWebView.setClickable(true);

		iKnowBtn = (Button) root.findViewById(R.id.i_know);
		seeTicketsBtn = (Button) root.findViewById(R.id.see_tickets);
		iKnowBtn.setOnClickListener(this);
		seeTicketsBtn.setOnClickListener(this);

		// Success leaves both buttons as laid out; failure relabels the second button, which then
		// only closes the activity; timeout hides it; any other string keeps the buttons and
		// reaches the page unchanged.
		mResult = mResultArgs.getString("result");
		if (SUCCESS.equals(mResult)) {

		} else if (FAIL.equals(mResult) || mResult == null) {
			mResult = FAIL;
			seeTicketsBtn.setText("选择其他支付方式");
		} else if (TIMEOUT.equals(mResult)) {
			seeTicketsBtn.setVisibility(View.GONE);
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().supportMultipleWindows();
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
		mWebView.setDrawingCacheBackgroundColor(0x00000000);
		mWebView.loadUrl("file:///android_asset/OrderResult.html");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Read only when the page has finished loading, so the values reach the script
				// after showDiv exists; for example "fail" and "123" yield
				// javascript:showDiv("fail", "123"), and a missing order number becomes the text
				// null.
				orderNo = mResultArgs.getString("orderNo");
				LogUtil.i(TAG, "payOrderNo===>" + orderNo);

				mWebView.loadUrl("javascript:showDiv(\"" + mResult + "\", \""
						+ orderNo + "\")");
				super.onPageFinished(view, url);
			}
		});

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back after a failure only closes this activity, returning to the previous screen; for
		// any other result it opens the home screen first.
		case R.id.top_bar_left_layout:
		case R.id.top_bar_left_button:
			if (mResult.equals(OrderAlertFragment.FAIL)) {
				getActivity().finish();
			} else {
				Intent intent1 = new Intent(getActivity(), MFHomeActivity.class);
				getActivity().startActivity(intent1);
				getActivity().finish();
			}
			break;
		case R.id.i_know:
			Intent intent = new Intent(getActivity(), MFHomeActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
			
			break;
		case R.id.see_tickets:
			if (mResult.equals(OrderAlertFragment.FAIL)) {
				getActivity().finish();
			} else {
				Intent intent2 = new Intent(getActivity(), MyTicketsActivitys.class);
				// "Showindex" 1 is read by the ticket list activity.
				intent2.putExtra("Showindex", 1);
				getActivity().startActivity(intent2);
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visit is reported as one page view.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
