/*
 * Shows the user agreement that ships in the app's assets in a WebView under the shared title bar.
 * A progress view is hidden once the page finishes loading, both back controls close the screen,
 * and analytics page timing is paired across onResume and onPause.
 */
package cn.ellator.film.zygj.activity.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议，页面随应用打包在assets中
 */
public class WebViewActivity extends MFBaseActivity implements View.OnClickListener {

	private static final String AGREEMENT_URL = "file:///android_asset/user_agreement.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_web);
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("用户协议");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
		final View progress = findViewById(R.id.progressbar);
		WebView webView = (WebView) findViewById(R.id.web_view);
		// Without this client the progress view would never be hidden, because only onPageFinished
		// removes it.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(AGREEMENT_URL);
	}

	@Override
	public void onClick(View v) {
		// The only listeners registered are the title-bar back area and back button, so any click
		// closes the screen.
		finish();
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
