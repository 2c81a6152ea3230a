/*
 * Lets the user pick member cards and account balances to apply to a payment, and hands the
 * choices back to the screen that opened it. The caller supplies cinemaNo, cinemaName and isGood,
 * plus orderNo and take_Ticket_Mobile for the coupon screen. Every onResume fetches the user's
 * bound cards through UserCardAction, and the reply arrives in pageHandler, which fills the
 * member-card and account adapters. The expand buttons and section rows open binding screens;
 * because the fetch repeats on resume, cards bound there appear on return. The OK button packs the
 * adapters' selections into the result Intent.
 */
package cn.ellator.film.zygj.activitys.films;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.wallet.UserCardAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.wallet.EcouponBindingActivity;
import cn.ellator.film.zygj.activitys.wallet.MemberBindingActivity;
import cn.ellator.film.zygj.activitys.wallet.ZyCardBindingActivity;
import cn.ellator.film.zygj.adapters.SelecteFavorableListAdapter;
import cn.ellator.film.zygj.adapters.SelecteFavorableZytListAdapter;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.UserCardsMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.SListView;

import com.umeng.analytics.MobclickAgent;

public class SelecteFavorablePayActivity extends MFBaseActivity implements
		View.OnClickListener ,PageDataHandler<JMessage>{

	/**
	 * Result code set by the OK button; callers must compare against this value, not
	 * Activity.RESULT_OK, to read the selection extras.
	 */
	public static final int FAVORABLE_PAY_RESULT_OK=0X01000010;
	
	private SListView zyt_card_listview;
	private SListView coupons_listview;
	private SListView member_card_listview;
	private RelativeLayout member_card_layout;
	private RelativeLayout tong_card_layout;
	private SelecteFavorableListAdapter memberCardAdapter;
	private SelecteFavorableZytListAdapter zytCardAdapter;
	private SelecteFavorableListAdapter couponsAdapter;
	private Button ok_btn;
	private ImageView expand_bt_01;
	private ImageView expand_bt_02;
	private ImageView expand_bt_03;
	/**
	 * Created lazily on the first fetch and reused on later resumes, so each resume does not build
	 * a new action.
	 */
	private UserCardAction userCardAction;
	private String mCinemaNo;
	private String mCinemaName;
	/**
	 * When true, from the "isGood" extra, onResume hides the member-card section.
	 */
	private boolean isGood;
	private static final int REQUEST_CODE_01 = 0X01;
	private static final int REQUEST_CODE_02 = 0X02;
	private static final int REQUEST_CODE_03 = 0X03;
	private LinearLayout member_lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_selecte_favorable_pay);
		mCinemaNo = getIntent().getStringExtra("cinemaNo");
		mCinemaName = getIntent().getStringExtra("cinemaName");
		isGood = getIntent().getBooleanExtra("isGood",false);
		initTopBar();
		initPageViews();
	}

	/**
	 * Called from every onResume. It reads userId (default -1) and mobile (default "") from
	 * ShareUtil, signs them, shows a progress dialog and requests the card list for mCinemaNo;
	 * pageHandler closes the dialog when the reply comes.
	 */
	private void getBindCardInfo()
	{
		if(userCardAction == null){
			userCardAction = new UserCardAction(this, this, UserCardsMsg.class);
		}
		int userId = ShareUtil.getInt(this, "userId", -1);
		String mobile = ShareUtil.getString(this, "mobile", "");
		String sign = getSign(String.valueOf(userId), mobile);
		showProgressDialog();
		userCardAction.getcarlist(String.valueOf(userId), mobile,mCinemaNo, sign,true);
	}
	
	/**
	 * Concatenates userId, mobile and a fixed key in that order with no separator, then hashes the
	 * result with FormatUtil.StringToMD5. For example, userId "7" and mobile "123" hash "7123"
	 * followed by the key. Changing the order or the fields changes the sign sent with the
	 * request.
	 */
	private String getSign(String userId, String mobile) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(userId).append(mobile);
		String key = "SIGN_KEY_PLACEHOLDER";
		strBuffer.append(key);
		String sign = FormatUtil.StringToMD5(strBuffer.toString());
		return sign;
	}

	/**
	 * Sets the header title and routes both back controls to onClick, which only finishes the
	 * activity.
	 */
	private void initTopBar() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("\u9009\u62e9\u4f18\u60e0\u65b9\u5f0f");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
	}

	private void initPageViews() {
		member_card_layout = (RelativeLayout) findViewById(R.id.member_card_layout);
		member_card_layout.setOnClickListener(this);
		tong_card_layout = (RelativeLayout) findViewById(R.id.tong_card_layout);
		tong_card_layout.setOnClickListener(this);
		member_card_listview = (SListView) findViewById(R.id.member_card_listview);
		zyt_card_listview = (SListView) findViewById(R.id.zyt_card_listview);
		coupons_listview = (SListView) findViewById(R.id.coupons_listview);
		coupons_listview.setIsDown(true);
		member_card_listview.setIsDown(true);
		zyt_card_listview.setIsDown(true);
		member_lin = (LinearLayout) findViewById(R.id.member_card);
		expand_bt_01 = (ImageView) findViewById(R.id.expand_bt_01);
		expand_bt_01.setOnClickListener(this);
		expand_bt_02 = (ImageView) findViewById(R.id.expand_bt_02);
		expand_bt_02.setOnClickListener(this);
		expand_bt_03 = (ImageView) findViewById(R.id.expand_bt_03);
		expand_bt_03.setOnClickListener(this);
		// The adapters start empty; only the member-card and account adapters are filled, by
		// pageHandler once the card request returns.
		memberCardAdapter = new SelecteFavorableListAdapter(this);
		member_card_listview.setAdapter(memberCardAdapter);
		zytCardAdapter = new SelecteFavorableZytListAdapter(this);
		zyt_card_listview.setAdapter(zytCardAdapter);
		couponsAdapter = new SelecteFavorableListAdapter(this);
		coupons_listview.setAdapter(couponsAdapter);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
	}

	
	/**
	 * The progress dialog is dismissed first, so it closes on success and failure alike. Only a
	 * successful getUserCards reply with a non-null body updates the lists: cards go to the member
	 * list and account info to the account list. A null message or body leaves the previous
	 * contents, and any non-zero state shows the error through TextUtil.
	 */
	@Override
	public void pageHandler(int tradeId, int state, JMessage object) {
		dismissProgressDialog();
		if (state == 0) {
			if (tradeId == R.string.getUserCards) {
			    UserCardsMsg usercardsmsg =(UserCardsMsg) object;
				if (usercardsmsg != null  && usercardsmsg.getBody() != null) {
					UserCardsMsg.UserCardsBody usercardsbody =usercardsmsg.getBody();
					memberCardAdapter.updateListData(usercardsbody.getCards(),true);
					zytCardAdapter.updateListData(usercardsbody.getAccountInfo(),true);
				}
			}
		}else {
			TextUtil.showErrorMsg(this, object);
		}
		
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.left_back_layout:
		case R.id.back_bt:
			finish();
			break;
		// Returns both selections and closes; the caller reads them under select_card_favorable
		// and select_account_favorable with FAVORABLE_PAY_RESULT_OK.
		case R.id.ok_btn:
			intent = new Intent();
			intent.putExtra("select_card_favorable", memberCardAdapter.getSelecteCardList());
			intent.putExtra("select_account_favorable", zytCardAdapter.getSelecteAccountList());
			setResult(FAVORABLE_PAY_RESULT_OK, intent);
			finish();
			break;
		// The icon and the whole section row open the same binding screen, passing the cinema
		// number and name along.
		case R.id.expand_bt_01:
		case R.id.member_card_layout:
			intent = new Intent(this, MemberBindingActivity.class);
			intent.putExtra("cinemaNo", mCinemaNo);
			intent.putExtra("cinemaName", mCinemaName);
			startActivityForResult(intent, REQUEST_CODE_01);
			break;
		case R.id.expand_bt_02:
		case R.id.tong_card_layout:
			intent = new Intent(this, ZyCardBindingActivity.class);
			intent.putExtra("cinemaNo", mCinemaNo);
			intent.putExtra("cinemaName", mCinemaName);
			startActivityForResult(intent, REQUEST_CODE_02);
			break;
		// The coupon screen gets the order number and ticket mobile forwarded from this activity's
		// own intent, not the cinema.
		case R.id.expand_bt_03:
			intent = new Intent(this, EcouponBindingActivity.class);
			intent.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
			intent.putExtra("take_Ticket_Mobile", getIntent().getStringExtra("take_Ticket_Mobile"));
			startActivityForResult(intent, REQUEST_CODE_03);
			break;	
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume reloads the cards after returning from a binding screen. The
		// member section is hidden after the request has started.
		getBindCardInfo();
		if(isGood)
		{
			member_lin.setVisibility(View.GONE);
		}
		// Umeng page tracking uses the class simple name; onPause ends the same name, so the start
		// and end calls pair up.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
}
