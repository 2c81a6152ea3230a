/*
 * Binds a card to the signed-in user by card number and password; the password passes through
 * FormatUtil.StringToMD5 before sending. The number can be typed or filled in from the scanner
 * screen through onActivityResult. Another button opens ZyOpenCardActivity with type 1. The bind
 * reply arrives in pageHandler, which toasts the server message and finishes on success. The close
 * receiver is registered in onCreate and unregistered in onDestroy, so each instance registers it
 * once.
 */
package cn.ellator.film.zygj.activitys.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.wallet.MemberCardBindAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.MemberCardMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * Binds a card by number and password. Closes itself when the broadcast action
 * "cn_ellator_film_zygj_close_ZyCardBinding" arrives.
 */
public class ZyCardBindingActivity extends MFBaseActivity implements
		View.OnClickListener,PageDataHandler<JMessage> {

	private Button mBackBtn;
	private TextView mTitle;
	private LinearLayout mBackLin;
	private EditText user_mem_carnumber;
	private EditText password_input;
	private TextView mSweeptv;
	private TextView card_btn;
	private Button immediately_register_btn;
	private MemberCardBindAction mMenberCardBindAction;
	
	/**
	 * Acts only while registered, that is between onCreate and onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"cn_ellator_film_zygj_close_ZyCardBinding")) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_wallet_zybingding);
		mMenberCardBindAction = new MemberCardBindAction(this, this,
				MemberCardMsg.class);
		initView();
		registerBoradcastReceiver();
	}

	private void initView() {
		mBackBtn = (Button) findViewById(R.id.top_bar_left_button);
		mTitle = (TextView) findViewById(R.id.top_bar_middle_text);
		mBackLin = (LinearLayout) findViewById(R.id.top_bar_left_layout);
		mSweeptv = (TextView) findViewById(R.id.er_sweep_tv);

		immediately_register_btn = (Button) findViewById(R.id.immediately_register_btn);
		user_mem_carnumber = (EditText) findViewById(R.id.user_mem_carnumber);
		password_input = (EditText) findViewById(R.id.password_input);
		card_btn = (TextView) findViewById(R.id.card_btn);
		mTitle.setText("绑定中影通卡");

		mBackBtn.setOnClickListener(this);
		mBackLin.setOnClickListener(this);
		mSweeptv.setOnClickListener(this);
		card_btn.setOnClickListener(this);
		immediately_register_btn.setOnClickListener(this);

		// Caps password input at six characters.
		password_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_layout:
			finish();
			break;
		case R.id.top_bar_left_button:
			finish();
			break;
		case R.id.immediately_register_btn:
			// Checks the trimmed card number, then the trimmed password, and toasts for the first
			// empty one.
			if (TextUtils.isEmpty(user_mem_carnumber.getText().toString()
					.trim())) {
				Toast.makeText(this, "通卡卡号不能为空!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password_input.getText().toString()
					.trim())) {
				Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog("正在绑定中，请稍等...");
				String userId = ShareUtil.getInt(getApplicationContext(),
						"userId", -1)
						+ "";
				String sign = ShareUtil.getString(getApplicationContext(),
						"sign", null);
				String mobile = ShareUtil.getString(getApplicationContext(),
						"mobile", null);
				// Sends the card number and password as typed, without trimming, the password
				// through FormatUtil.StringToMD5 first. A missing stored userId is sent as "-1".
				mMenberCardBindAction.BindZYT(userId, user_mem_carnumber
						.getText().toString(), mobile,
						FormatUtil
								.StringToMD5(password_input.getText().toString()),
						sign, true);
			}
			break;
		case R.id.er_sweep_tv:
			Intent intent = new Intent();
			intent.setClass(this, FilmExcCardQRScannerActivity.class);
			// Request code 0; the scanned number comes back through onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.card_btn:
			Intent intents=new Intent();
			intents.setClass(this, ZyOpenCardActivity.class);
			// Passes type 1 to the card-opening screen.
			intents.putExtra("type", 1);
			startActivity(intents);
			break;
		default:
			break;
		}

	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Dismissed before the result is checked, so both outcomes clear the dialog.
		dismissProgressDialog();
		// On success, the reply's message is toasted when it is a MemberCardMsg, and the screen
		// closes either way. On failure, the header message is toasted when it is non-empty; a
		// null reply or empty message gets the fixed fallback text.
		if(state==0){
			if(data instanceof MemberCardMsg){
				MemberCardMsg msg=(MemberCardMsg)data;
				DialogUtil.showToastMsg(getApplicationContext(), msg.getErrMsg());
			}
			finish();			
		}else{
			if (data!=null&&!"".equals(data.getHead().getErrMsg())){
				DialogUtil.showToastMsg(getApplicationContext(), data.getHead().getErrMsg());
			}else{
				DialogUtil.showToastMsg(getApplicationContext(), "绑定失败");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描识别出的卡号填入卡号栏
		if (resultCode == RESULT_OK) {
			user_mem_carnumber.setText(data.getStringExtra("result"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls in onResume and onPause track this screen under its class
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the single registration made in
		// onCreate.
		unregisterBoradcastReceiver();
		super.onDestroy();
	}
	
	/**
	 * Called from onCreate; the filter matches only the close action.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cn_ellator_film_zygj_close_ZyCardBinding");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	public void unregisterBoradcastReceiver() {
		this.unregisterReceiver(mBroadcastReceiver);
	}
}
