/*
 * Shows the signed-in user's profile header and a menu of account rows, and sends each row tap to
 * its screen. onCreateView inflates the layout, keeps the header and row views, and makes the
 * fragment the click listener for every row. onResume then fills the header from the local user
 * database through updatePage, so the header is rebuilt each time the page comes back into view.
 * Login state is the integer stored under "userId", where -1 means nobody is signed in; onClick
 * and updatePage both read it again on every call. Page start and end are reported to the
 * analytics agent in onResume and onPause.
 */
package cn.ellator.film.zygj.fragments.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.activitys.my.MyCommentActivity;
import cn.ellator.film.zygj.activitys.my.MyConsumptionActivitys;
import cn.ellator.film.zygj.activitys.my.MyTicketsActivitys;
import cn.ellator.film.zygj.activitys.my.PersonalInfoActivity;
import cn.ellator.film.zygj.activitys.my.SettingsActivity;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.CircleImageView;
import cn.ellator.film.zygj.widget.FaceDialog;
import cn.ellator.film.zygj.widget.PersonalScrollView;

import com.umeng.analytics.MobclickAgent;

public class MyCenterFragment extends MFBaseFragment implements View.OnClickListener{
	
	public static final int LOGIN_REQUEST_CODE = 1;
	private LinearLayout backLayout;
	private TextView userNickName_tv,phoneNumber_tv,top_bar_middle_text;
	private RelativeLayout myHead_layout,myComment_layout,myEcoupon_layout,myIntegral_layout;
	private RelativeLayout myConsumption_layout;
	private CircleImageView userIcon_img;
	private User mCurrentUser;
	private RelativeLayout mySetting_layout;
	private PersonalScrollView mScrollView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Inflated with a null parent, so the root view's own layout_* attributes are not applied;
		// the view is returned for the host to attach.
		View personalCenterView = inflater.inflate(R.layout.ellator_movie_zygj_my_center_new, null);
		initTopBar(personalCenterView);
		myHead_layout = (RelativeLayout)personalCenterView.findViewById(R.id.my_head_layout);
		myEcoupon_layout = (RelativeLayout) personalCenterView.findViewById(R.id.my_ticket_layout);
		myConsumption_layout = (RelativeLayout) personalCenterView.findViewById(R.id.my_consumption_layout);
		myComment_layout = (RelativeLayout) personalCenterView.findViewById(R.id.my_comment_layout);
		myIntegral_layout = (RelativeLayout) personalCenterView.findViewById(R.id.my_integral_layout);
		mySetting_layout = (RelativeLayout) personalCenterView.findViewById(R.id.my_setting_layout);
		userNickName_tv = (TextView)personalCenterView.findViewById(R.id.user_name);
		phoneNumber_tv = (TextView)personalCenterView.findViewById(R.id.user_phone);
		userIcon_img = (CircleImageView)personalCenterView.findViewById(R.id.user_icon);
		myHead_layout.setOnClickListener(this);
		myEcoupon_layout.setOnClickListener(this);
		myConsumption_layout.setOnClickListener(this);
		myComment_layout.setOnClickListener(this);
		myIntegral_layout.setOnClickListener(this);
		mySetting_layout.setOnClickListener(this);
		
		ImageView topBgImg = (ImageView) personalCenterView.findViewById(R.id.iv_personal_bg);
	    mScrollView = (PersonalScrollView) personalCenterView.findViewById(R.id.my_scroller);
	    mScrollView.setImageView(topBgImg);
		return personalCenterView;
	}

	/**
	 * The shared header bar gets fixed title text, and its back control is set to GONE rather than
	 * INVISIBLE, so it takes up no space.
	 */
	private void initTopBar(View personalCenterView) {
		top_bar_middle_text = (TextView) personalCenterView.findViewById(R.id.header_title);
		top_bar_middle_text.setText("我的钱包");
		backLayout = (LinearLayout) personalCenterView.findViewById(R.id.left_back_layout);
		backLayout.setVisibility(View.GONE);
		}
	@Override
	public void onStart(){
		super.onStart();
		
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Login gate: while the stored id is the -1 default, every tap opens the login screen,
		// whichever row was pressed.
		if(ShareUtil.getInt(getActivity(),"userId",-1) == (-1)){
			 Intent loginIntent = new Intent(getActivity(), LoginAndRegisterActivity.class);
		     this.startActivity(loginIntent);
		}else{
		// Rows without a case here, such as the integral row, reach default and do nothing once
		// signed in.
		switch (v.getId()) {
		case R.id.my_head_layout:
		   Intent personalIntent = new Intent(getActivity(), PersonalInfoActivity.class);
		   this.startActivity(personalIntent);
			break;
		case R.id.my_ticket_layout:
			Intent ticketIntent = new Intent(getActivity(), MyTicketsActivitys.class);
			this.startActivity(ticketIntent);
			break;
		case R.id.my_consumption_layout:
			Intent myConsumptionIntent = new Intent(getActivity(),MyConsumptionActivitys.class);
			this.startActivity(myConsumptionIntent);
			break;
		case R.id.my_comment_layout:
			intent = new Intent(getActivity(), MyCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.my_setting_layout:
			// Reuses the empty Intent built at the top of onClick and starts it through the host
			// activity, not the fragment.
			intent.setClass(getActivity(), SettingsActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	}
	/**
	 * 更新页面
	 */
	@SuppressWarnings("deprecation")
	private void updatePage(){
		// Three outcomes: signed in with a local user row, signed in with no row found, or signed
		// out; only the signed-out branch resets the avatar.
		if (ShareUtil.getInt(getActivity(),
				"userId", -1) != -1) {
			// The id is read again and turned into a String by concatenation, because the lookup
			// takes a string key.
			mCurrentUser = UserVistor.queryUserById(DatabaseHelper
					.getInstance(getActivity()).getReadableDatabase(), ShareUtil.getInt(getActivity(),
							"userId", -1)+"");
			if(mCurrentUser != null){
				// The image number is wrapped by the table size to pick an avatar, e.g. imageNo 7
				// with 5 faces gives index 2.
				userIcon_img.setImageResource(FaceDialog.FACES[mCurrentUser.getImageNo()
										% (FaceDialog.FACES.length)]);
				// An empty nickname falls back to the default user-name resource.
				if(TextUtil.isStrEmpty(mCurrentUser.getNickName())){
					userNickName_tv.setText(R.string.username_text);
				}else{
					userNickName_tv.setText(mCurrentUser.getNickName());
				}
				// The mobile number is placed into a format string resource rather than shown
				// bare.
				phoneNumber_tv.setText(getString(R.string.person_center_user_phone,mCurrentUser.getMobile()));
				
			}else{
				// The user row was not found: name and phone fall back to defaults, and the avatar
				// keeps whatever it showed last.
				userNickName_tv.setText(R.string.username_text);
				phoneNumber_tv.setText(getString(R.string.person_center_user_phone,"未绑定"));
			}
		} else {
			userNickName_tv.setText(R.string.username_text);
			phoneNumber_tv.setText(getString(R.string.person_center_user_phone,"未绑定"));
			userIcon_img.setImageResource(R.drawable.ellator_movie_default_face);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreateView lets changes made on the login or
		// personal-info screens show when the user returns.
		updatePage();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
