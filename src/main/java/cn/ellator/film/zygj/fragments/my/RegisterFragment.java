/*
 * Runs phone sign-up: the phone, password, confirmation and SMS-code fields are checked locally,
 * then the code is checked with the server, and the register request is sent only after that check
 * succeeds. Two request objects share the work. mVerifyCodeAction sends and checks SMS codes and
 * replies to an anonymous handler, while mRegisterAction replies to this fragment's pageHandler.
 * The validated values are kept in fields because the register call runs later, inside the
 * code-check callback. On success the user id is saved and the host activity is sent back.
 */
package cn.ellator.film.zygj.fragments.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFNoBodyAction;
import cn.ellator.film.zygj.action.user.UserAction;
import cn.ellator.film.zygj.activity.web.WebViewActivity;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.UserMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.CheckUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TimerUtil;

import com.umeng.analytics.MobclickAgent;

public class RegisterFragment extends MFBaseFragment implements PageDataHandler<JMessage>,View.OnClickListener{

	
	/**
	 * Filled by verifyPhone and verifyInput and read later by the asynchronous code-check
	 * callback, so they hold the values from the last validation, not the live field text.
	 */
	private String phoneStr;
	private String pwdStr ;
	private String confirmPwdStr;
	private String verifyCodeStr;
	private Button getVerifyCodeBtn,registerBtn;

	
	private EditText phoneET,pwdET,confirmPwdET,verifyCodeET;
	private UserAction  mRegisterAction;
	private MFNoBodyAction mVerifyCodeAction;
	/**
	 * Set in onAttach and cleared in onDetach; used to leave the page after a successful
	 * registration.
	 */
	private LoginAndRegisterActivity mLoginAndRegisterActivity ;
	private boolean agree = true;
    private CheckBox service_agreement_checkbox;
    private RelativeLayout service_agreement_layout;
	private TextView user_agreement;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Register responses come back to this fragment's pageHandler, while the SMS-code requests
		// below use their own handler.
		mRegisterAction = new UserAction(mBaseActivity, this);
		mVerifyCodeAction = new MFNoBodyAction(mBaseActivity, new PageDataHandler<String>() {
			@Override
			public void pageHandler(int tradeId, int state, String data) {
				
				// A state of 0 is treated as success; failed send or check replies match neither
				// branch and show nothing here.
				if(state == 0 && tradeId == R.string.sendVerifyCode  ) {
					
					// No toast once the page was left and the host is gone.
					if (getActivity() != null) {
						DialogUtil.showToastMsg(getActivity(), "短信验证码已发送到您的手机，请注意查收!");
					}
					
				} else if(state == 0 && tradeId == R.string.checkVerifyCode  && isAdded()) {
					// Registration starts only from a successful code check, and only while the
					// fragment is still added. It reuses the phone, password and code saved by
					// verifyInput when the register button was pressed.
					mBaseActivity.showProgressDialog();
					mRegisterAction.register(0,phoneStr,"",pwdStr,verifyCodeStr,"","","0","","2","19000101");
				}
				
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.ellator_movie_zygj_my_register, null);
		phoneET = (EditText) contentView.findViewById(R.id.user_phone);
		pwdET = (EditText) contentView.findViewById(R.id.user_pwd);
		confirmPwdET = (EditText) contentView.findViewById(R.id.userpwd_confirm);
		verifyCodeET = (EditText) contentView.findViewById(R.id.user_verification);
		getVerifyCodeBtn = (Button) contentView.findViewById(R.id.get_verification);
		registerBtn = (Button) contentView.findViewById(R.id.immediately_register_btn);
		service_agreement_layout = (RelativeLayout) contentView.findViewById(R.id.service_agreement_layout);
		service_agreement_checkbox = (CheckBox) contentView.findViewById(R.id.service_agreement_checkbox);
		user_agreement = (TextView) contentView.findViewById(R.id.user_agreement);
		// The agreement text, both buttons and the agreement row all route to onClick.
		user_agreement.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		getVerifyCodeBtn.setOnClickListener(this);
		service_agreement_layout.setOnClickListener(this);
		return contentView;
	}
	
	/**
	 * Checks in a fixed order: phone, password, confirmation, match, code presence, code format,
	 * then the agreement box. It stops at the first failure and shows it as an error on that
	 * field, or as a toast for the agreement. For example, a valid phone with passwords "abc" and
	 * "abd" stops at the mismatch and never reads the code field.
	 */
	private boolean verifyInput() {
		
		
		if(verifyPhone()){
			
			pwdStr = pwdET.getEditableText().toString();
			
			if( pwdStr == null || pwdStr.equals("")) {
				pwdET.setError(Html.fromHtml("<font color='red'>请您输入注册密码!</font>"));
				return false;
			}
			confirmPwdStr = confirmPwdET.getEditableText().toString();
			
			
			if( confirmPwdStr == null || confirmPwdStr.equals("")) {
				confirmPwdET.setError(Html.fromHtml("<font color='red'>请您输入确认密码!</font>"));
				return false;
			}
			
			if( !confirmPwdStr.equals(pwdStr)) {
				confirmPwdET.setError(Html.fromHtml("<font color='red'>您两次输入的密码不一样!</font>"));
				return false;
			} 
			
			verifyCodeStr = verifyCodeET.getEditableText().toString();
			
			if( verifyCodeStr == null || verifyCodeStr.equals("")) {
				verifyCodeET.setError(Html.fromHtml("<font color='red'>请您输入短信验证码!</font>"));
				return false;
			}
			// Checks the format only; whether the code is right is decided by the server's
			// checkVerifyCode reply.
			if( !CheckUtil.isVerifyCode(verifyCodeStr)) {
				verifyCodeET.setError(Html.fromHtml("<font color='red'>您的验证码格式不正确!</font>"));
				return false;
			}
			if(!service_agreement_checkbox.isChecked()){
				DialogUtil.showToastMsg(getActivity(), "请您同意示例院线用户协议!");
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the phone text into phoneStr and rejects empty text or text that
	 * CheckUtil.isMobileNumber refuses; both the send-code path and the register path use it.
	 */
	private boolean verifyPhone(){
		phoneStr = phoneET.getEditableText().toString();
		if( phoneStr == null || phoneStr.equals("")) {
			phoneET.setError(Html.fromHtml("<font color='red'>请您输入手机号!</font>"));
			return false;
		}
		if( !CheckUtil.isMobileNumber(phoneStr)) {
			phoneET.setError(Html.fromHtml("<font color='red'>请您输入一个正确的手机号!</font>"));
			return false;
		}
		return  true;
	}
	
	/**
	 * Handles register replies. On state 0 the message is cast to UserMsg, and its user id is
	 * stored under "userId" before going back. On failure the server's error message is shown when
	 * non-empty; otherwise a generic failure toast is shown.
	 */
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		if(0 == state) {
			if (data != null) {
				UserMsg userMsg = (UserMsg) data;
				if (userMsg != null && userMsg.getBody() != null ) {
					ShareUtil.putInt(getActivity(), "userId", userMsg.getBody().getUserId());
					mLoginAndRegisterActivity.onBackPressed();
				}
			}
		} else {
			
			if( data != null && data.getHead().getErrMsg() != null && !"".equals(data.getHead().getErrMsg())) {
				
				DialogUtil.showToastMsg(getActivity(), data.getHead().getErrMsg());
				
			} else {
				
				DialogUtil.showToastMsg(getActivity(), "注册失败！");
				
			}
			
			
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		// The cast throws ClassCastException for any other host, so this fragment works only
		// inside LoginAndRegisterActivity.
		mLoginAndRegisterActivity = (LoginAndRegisterActivity) activity;
		
	}
	
	
	@Override
	public void onDetach() {
		
		super.onDetach();
		
		mLoginAndRegisterActivity = null;
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.immediately_register_btn:
			
			// Passing validation only starts the code check; the register request follows from the
			// code-check callback set up in onCreate.
			if(verifyInput()){
				mBaseActivity.showProgressDialog();
				mVerifyCodeAction.checkVerifyCode(phoneStr, verifyCodeStr, 0);
			}
			
			break;
			
		case R.id.get_verification:
			
			// Only the phone has to be valid to request a code.
			if(verifyPhone()){
				
				mVerifyCodeAction.sendVerifyCode(phoneStr,"3",0);
				
				mBaseActivity.showProgressDialog();
				
				// The countdown on the button starts right after the request is sent, whatever the
				// reply.
				new TimerUtil(getActivity()).verificationTimer(getVerifyCodeBtn);
				
			}
			
			break;
			
		case R.id.user_agreement:	//用户服务协议跳转
			
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported as a pair from onResume and onPause under the class's
		// simple name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
}
