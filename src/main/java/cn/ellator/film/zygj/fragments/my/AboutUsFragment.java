/*
 * Shows the app's about page with its version and contact details, and opens the matching system
 * app when a contact label is tapped. onCreate reads the version name once, and onCreateView fills
 * the labels and sends taps on the five contact labels to a single click handler. That handler
 * builds its intent from the text each label displays, so what the layout shows is what gets
 * dialed, mailed or opened. Resume and pause report the page start and end to analytics under the
 * class's simple name.
 */
package cn.ellator.film.zygj.fragments.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.util.VersionUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: AboutUsFragment 
 * @Description: 关于我们视图
 *
 */
public class AboutUsFragment extends MFBaseFragment implements View.OnClickListener {
	
	/**
	 * Reused by each click case; only the last built value is kept.
	 */
	private Uri uri;

	private Intent intent;
	
	private TextView app_version;

	private TextView customer_service_phone_detail;

	private TextView wechat_detail;

	private TextView weibo_detail;

	private TextView email_detail;

	private TextView website_detail;
	
	private String version;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so it is ready before onCreateView builds the version label.
		version = VersionUtil.getVersionName(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_zygj_my_about_us, container, false);
		app_version = (TextView) root.findViewById(R.id.app_version);
		customer_service_phone_detail = (TextView) root.findViewById(R.id.customer_service_phone_detail);
		wechat_detail = (TextView) root.findViewById(R.id.wechat_detail);
		weibo_detail = (TextView) root.findViewById(R.id.weibo_detail);
		email_detail = (TextView) root.findViewById(R.id.email_detail);
		website_detail = (TextView) root.findViewById(R.id.website_detail);
		
		// The label is the app name plus " V" plus the version name, e.g. version "1.2" gives the
		// name followed by " V1.2".
		app_version.setText(getActivity().getResources().getString(R.string.app_name) + " V" +version);
		// The weibo text goes through StringFilter and then ToDBC before display; the click
		// handler later parses this displayed text as the URI to open.
		weibo_detail.setText(TextUtil.ToDBC(TextUtil.StringFilter(getString(R.string.weibo))));
		website_detail.setText(TextUtil.ToDBC(getString(R.string.website)));

		customer_service_phone_detail.setOnClickListener(this);
		wechat_detail.setOnClickListener(this);
		weibo_detail.setOnClickListener(this);
		email_detail.setOnClickListener(this);
		website_detail.setOnClickListener(this);
		
		return root;
	}

	@Override
	public void onClick(View v) {
		// A tap on the wechat label has no case of its own and reaches the default branch, which
		// does nothing.
		switch (v.getId()) {
		case R.id.customer_service_phone_detail:

			// Dashes are stripped before building the tel URI, e.g. "400-123-4567" becomes
			// "tel:4001234567"; ACTION_DIAL opens the dialer with the number without placing the
			// call.
			String telNumber = customer_service_phone_detail.getText().toString().replace("-", "");
			uri = Uri.parse("tel:" + telNumber);
			intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);

			break;
		case R.id.weibo_detail:

			uri = Uri.parse(weibo_detail.getText().toString());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			break;
		case R.id.email_detail:
			
	        intent = new Intent(Intent.ACTION_SENDTO);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setType("message/rfc822");
	        // The recipient comes from the email label's displayed text, prefixed with "mailto:".
	        intent.setData(Uri.parse("mailto:" + email_detail.getText().toString()));
	        getActivity().startActivity(intent);

			break;
		case R.id.website_detail:
			
			uri = Uri.parse(website_detail.getText().toString());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics can time how long the page is visible.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

}
