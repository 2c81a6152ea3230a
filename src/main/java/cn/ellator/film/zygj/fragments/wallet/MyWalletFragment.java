/*
 * Shows the signed-in user's wallet, which lists the bound cards and accounts, and offers entry
 * points to bind new ones. onCreate builds the list adapter and a UserCardAction that reports back
 * to this fragment. onCreateView wires the views. Every onResume checks the stored login:
 * signed-out users see the login prompt, while signed-in users trigger a signed card-list request
 * whose answer arrives in pageHandler. That method merges the response into mUserCar for the
 * adapter. A QR scan returned through onActivityResult is forwarded to the member-card binding
 * screen.
 */
package cn.ellator.film.zygj.fragments.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.wallet.UserCardAction;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.activitys.wallet.FilmExcCardQRScannerActivity;
import cn.ellator.film.zygj.activitys.wallet.MemberBindingActivity;
import cn.ellator.film.zygj.activitys.wallet.ZyCardBindingActivity;
import cn.ellator.film.zygj.bean.Account;
import cn.ellator.film.zygj.bean.Card;
import cn.ellator.film.zygj.bean.UserBindCars;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.UserCardsMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.fragments.wallet.adapter.MemberCardAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 *
 */
public class MyWalletFragment extends MFBaseFragment implements PageDataHandler<JMessage>, View.OnClickListener {

	private TextView mMembership,mZypass,mEcoupon;
	
	private Button mTwoScan;
	private MemberCardAdapter cardAdpter;
	
	private UserCardAction mUserCardAction;
	private CheckBox mAddCardandEc;
	private TextView mOpenorClose;
	private ListView mListView;
	private LinearLayout mLine;
	private RelativeLayout mNotLogin;
	private LinearLayout notdata_layout;
	private TextView mLoginBtn;
	
	private TextView mAdd;

	private LinearLayout backLayout;

	private TextView top_bar_middle_text;
	
	/**
	 * Shared by every response; pageHandler clears it first, so refreshing on each resume does not
	 * duplicate rows.
	 */
	private List<UserBindCars> mUserCar = new ArrayList<UserBindCars>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so the same adapter is attached to the list
		// again if the view is rebuilt.
		cardAdpter = new MemberCardAdapter(getActivity());
		mUserCardAction = new UserCardAction(mBaseActivity, this, UserCardsMsg.class);
	}
	/**
	 * Relies on the views from onCreateView, and runs on every return to this screen, so the list
	 * reloads after logging in or binding a card.
	 */
	@Override
	public void onResume() {
		mNotLogin.setVisibility(View.GONE);
		boolean Islog;
		// A stored userId of -1, the default when no value is saved, is treated as signed out.
		int userid = ShareUtil.getInt(getActivity(), "userId", -1);
		if (userid != -1) {
			Islog = true;
		} else {
			Islog = false;
		}
		if (Islog == false) {
			mNotLogin.setVisibility(View.VISIBLE);
		}else {
			mNotLogin.setVisibility(View.GONE);
			int userId = ShareUtil.getInt(getActivity(), "userId", -1);
			String mobile = ShareUtil.getString(getActivity(), "mobile", null);
			//拼接字符串
			String md5str = new StringBuilder()
								.append(userId)
								.append(mobile)
								.append("zyandriod")
								.toString();
			//签名
			String sign = FormatUtil.StringToMD5(md5str);
			// The progress dialog is shown before the request starts; the response comes back
			// through pageHandler.
			mBaseActivity.showProgressDialog();
			mUserCardAction.getcarlist(String.valueOf(userId), mobile,null, sign,
							true);
		}
		
		MobclickAgent.onPageStart(getClass().getSimpleName());
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View walletlayout = inflater.inflate( R.layout.ellator_movie_zygj_wallet, container, false);
		// 设置顶部导航
		initTopBar(walletlayout);
		
		mListView = (ListView) walletlayout.findViewById(R.id.wallet_content);
		mListView.setAdapter(cardAdpter);
		mAddCardandEc = (CheckBox) walletlayout.findViewById(R.id.wallet_add_cardandec);
		mTwoScan = (Button) walletlayout.findViewById(R.id.wallet_card_no_query_icon);
		mOpenorClose = (TextView) walletlayout.findViewById(R.id.wallet_start_open);
		mMembership = (TextView) walletlayout.findViewById(R.id.wallet_mem);
		mZypass = (TextView) walletlayout.findViewById(R.id.wallet_zypass);
		mEcoupon = (TextView) walletlayout.findViewById(R.id.wallet_ec);
		mAdd = (TextView) walletlayout.findViewById(R.id.wallet_add_Information);
		mLine = (LinearLayout) walletlayout.findViewById(R.id.tab_layout);
		mNotLogin = (RelativeLayout) walletlayout.findViewById(R.id.not_login);
		mLoginBtn = (TextView) walletlayout.findViewById(R.id.not_login_btn);
		notdata_layout = (LinearLayout) walletlayout.findViewById(R.id.notdata_layout);
		
		mLoginBtn.setOnClickListener(this);
		mTwoScan.setOnClickListener(this);
		
		// Checking the box hides the tab row and marks the toggle text selected; unchecking
		// reverses both.
		mAddCardandEc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mLine.setVisibility(View.GONE);
					mOpenorClose.setSelected(true);
				}else{
					mLine.setVisibility(View.VISIBLE);
					mOpenorClose.setSelected(false);
				}
			}
		});
		mMembership.setOnClickListener(this);
		mZypass.setOnClickListener(this);
		mEcoupon.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		
		return walletlayout;
	}

	/**
	 * 设置头部导航
	 * 
	 * @param walletlayout
	 */
	private void initTopBar(View walletlayout) {

		top_bar_middle_text = (TextView) walletlayout
				.findViewById(R.id.header_title);
		top_bar_middle_text.setText("我的钱包");
		backLayout = (LinearLayout) walletlayout .findViewById(R.id.left_back_layout);
		// The back area is hidden, so this screen offers no back navigation in its header.
		backLayout.setVisibility(View.GONE);
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
        // Only a getUserCards reply with state 0 counts as success; any other trade or state shows
        // the service-error toast.
        if (R.string.getUserCards == tradeId && state == 0) {
            if (data != null) {
            	// The cast holds because the action was built with UserCardsMsg.class.
            	UserCardsMsg msg = (UserCardsMsg)data;
            	List<Card> cars = msg.getBody().getCards();
            	List<Account> accounts = msg.getBody().getAccountInfo();
            	mUserCar.clear();
            	if(cars != null ){
            		// Cards are added first with type 2, then accounts with type 1; two cards and
            		// one account give three rows, the first two typed 2.
            		for (Card car : cars) {
        				mUserCar.add(new UserBindCars(car.getCardNo(), car.getBalance(), car.getDatetime(), 2));
        			}
            	}
            	if(accounts != null){
            		for (Account account : accounts) {
        				mUserCar.add(new UserBindCars(account.gettCardNo(), account.getBalance(), account.getDatetime(), 1));
        			}
            	}
            	
            	// mUserCar is never null here; when it is empty the adapter keeps its earlier
            	// rows, but the list is hidden behind the no-data layout.
            	if(mUserCar != null && mUserCar.size()>0){
            		cardAdpter.setData(mUserCar);
                	notdata_layout.setVisibility(View.GONE);
                	mListView.setVisibility(View.VISIBLE);
            	}else {
            		notdata_layout.setVisibility(View.VISIBLE);
                	mListView.setVisibility(View.GONE);
				}
            }else {
            	notdata_layout.setVisibility(View.VISIBLE);
            	mListView.setVisibility(View.GONE);
			}
        } else {
        	DialogUtil.showToastMsg(getActivity(), getActivity().getResources().getString(
        			R.string.visit_service_error));
        }
	}
	@Override
	public void onClick(View v) {
		// A single Intent is retargeted by each case; ids with no case leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		//登陆
		case R.id.not_login_btn:
			intent.setClass(getActivity(), LoginAndRegisterActivity.class);
			startActivity(intent);
			break;
		//添加会员卡-二维码扫描	
		case R.id.wallet_card_no_query_icon:
			intent.setClass(getActivity(), FilmExcCardQRScannerActivity.class);
			// Request code 0; onActivityResult does not check it, so any RESULT_OK return is
			// treated as a scan result.
			startActivityForResult(intent, 0);
			break;
		//跳转会员卡绑定	
		case R.id.wallet_mem:
			intent.setClass(getActivity(), MemberBindingActivity.class);
			startActivity(intent);
			break;
		//跳转中影卡绑定	
		case R.id.wallet_zypass:
			intent.setClass(getActivity(), ZyCardBindingActivity.class);
			startActivity(intent);
			break;
		
		//e券功能尚未开通
		case R.id.wallet_ec:
			DialogUtil.showToastMsg(getActivity(), "此功能，尚未开通，敬请期待.....");
			break;
		default:
			break;
		}
		
	}



	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描识别出卡号后, 带着卡号去绑定会员卡
		if (resultCode == Activity.RESULT_OK) {
			startActivity(new Intent(getActivity(), MemberBindingActivity.class)
					.putExtra("result", data.getStringExtra("result")));
		}
	}
}
