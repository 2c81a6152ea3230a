/*
 * Resets a forgotten password by phone: the user requests an SMS code, enters it, and the code is
 * checked with the server before the reset is requested. One MFNoBodyAction makes all three
 * requests and routes every reply to pageHandler, which tells them apart by tradeId. A successful
 * check triggers the reset, and a successful reset closes the page. The validators save the phone
 * and code in fields so the later callback can reuse them.
 */
package cn.ellator.film.zygj.fragments.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFNoBodyAction;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.CheckUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.TimerUtil;

import com.umeng.analytics.MobclickAgent;

public class ResetPwdFragment extends MFBaseFragment implements PageDataHandler<String>,View.OnClickListener {

	private Button confirm_reset_btn,get_verification;
	private EditText input_verification,user_phone;
	private MFNoBodyAction mResetPwdAction;
	private LoginAndRegisterActivity mLoginAndRegisterActivity;
	/**
	 * Written by verifyPhoneInput and verifyInput, and read in pageHandler when the code check
	 * returns.
	 */
	String userphone;
	String verifycode;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This fragment is the handler for every request made through this action.
		mResetPwdAction = new MFNoBodyAction(mBaseActivity, this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflated against the container without attaching it, so the root keeps the layout
		// parameters from XML.
		View view = inflater.inflate(R.layout.ellator_movie_zygj_my_reset_password, container,false);

		confirm_reset_btn = (Button) view.findViewById(R.id.confirm_reset_btn);
		
		get_verification = (Button) view.findViewById(R.id.get_verification);

		input_verification = (EditText) view.findViewById(R.id.input_verification);

		user_phone = (EditText) view.findViewById(R.id.user_phone);

		confirm_reset_btn.setOnClickListener(this);
		
		get_verification.setOnClickListener(this);

		return view;

	}

	@Override
	public void pageHandler(int tradeId, int state, String msg) {

		
		// Only state 0 replies are acted on; failures for any trade id pass through without a
		// message.
		if (tradeId == R.string.sendVerifyCode&& state == 0) {

			// No toast once the page was left and the host is gone.
			if (getActivity() != null) {
				DialogUtil.showToastMsg(getActivity(), "短信验证码已发送到您的手机，请注意查收!");
			}

		} else if (tradeId == R.string.resetUserPwd&& state == 0) {
			
			if (isAdded()) {
				// Going back is skipped once the fragment is detached, because
				// mLoginAndRegisterActivity is null after onDetach.
				mLoginAndRegisterActivity.onBackPressed();
			}
			// Shown even when the page was left, while the host activity is still there.
			if (getActivity() != null) {
				DialogUtil.showToastMsg(getActivity(), "新密码已通过短信方式发送到您的手机，请注意查收!");
			}
		} else if(tradeId == R.string.checkVerifyCode && state ==  0) {
			// The reset is sent only after the code check succeeds and while the page is
			// shown.
			if (isAdded()) {
				mBaseActivity.showProgressDialog();
				// Uses the phone and code saved by verifyInput when the reset button was pressed.
				mResetPwdAction.resetUserPwd(userphone, "",1, verifycode, 0);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only two views register this listener, so any click other than the code button is
		// treated as the reset button.
		if(v.getId() == R.id.get_verification){
			if(verifyPhoneInput()){
				
				mResetPwdAction.sendVerifyCode(userphone,"3",0);
				
				mBaseActivity.showProgressDialog("验证码发送中，请稍等....");
				
				// The countdown starts right after the send request, whatever the reply.
				new TimerUtil(getActivity()).verificationTimer(get_verification);
				
			}
		}else{//重置密码
			if(verifyInput()){
				
				// Passing validation only starts the code check; pageHandler sends the reset
				// itself once this check succeeds.
				mResetPwdAction.checkVerifyCode(userphone, verifycode, 0);
				
				mBaseActivity.showProgressDialog("新密码发送中，请稍等...");
			}
		}
	}
	
	/**
	 * Copies the phone text into userphone before checking it, so the field is updated even when
	 * validation fails. Empty text, and numbers that CheckUtil.isMobileNumber rejects, put an
	 * error on the field.
	 */
	private boolean verifyPhoneInput(){
		userphone = user_phone.getEditableText().toString();
		if("".equals(userphone)){
			user_phone.setError(Html
					.fromHtml("<font color='red'>请您输入手机号!</font>"));
			return false;
		}
		if(!CheckUtil.isMobileNumber(userphone)){
			user_phone.setError(Html
					.fromHtml("<font color='red'>请您输入一个正确的手机号!</font>"));
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Runs the phone check first, then requires a non-empty code that passes
	 * CheckUtil.isVerifyCode; verifycode is read only when the phone is valid.
	 */
	private  boolean verifyInput(){
		if(verifyPhoneInput()){
			verifycode = input_verification.getEditableText().toString();
			if("".equals(verifycode)){
				input_verification.setError(Html.fromHtml("<font color='red'>请您输入短信验证码!</font>"));
				return false;
			}else if(!CheckUtil.isVerifyCode(verifycode)){
				input_verification.setError(Html.fromHtml("<font color='red'>您的验证码格式不正确!</font>"));
				return false;
			}else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity.
		mLoginAndRegisterActivity = (LoginAndRegisterActivity) activity;
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mLoginAndRegisterActivity = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported as a pair under the class's simple name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}


}
