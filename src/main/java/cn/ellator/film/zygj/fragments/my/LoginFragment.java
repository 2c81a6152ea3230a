/*
 * Login page: it prefills the phone from the stored "mobile" preference, validates the phone and
 * password, and sends the login through UserAction with this fragment as the reply handler. The
 * register and forgot-password links do not navigate on their own; they report status 2 or 3 to
 * the host, which onAttach requires to implement PageStatusObserver. On success the sign, userId
 * and mobile are written to preferences and the host activity finishes. On failure a toast shows
 * the server's error message, or a generic one when there is none.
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
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.user.UserAction;
import cn.ellator.film.zygj.activitys.PageStatusObserver;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.UserMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.CheckUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: LoginFragment 
 * @Description: 用户中心--登录
 *
 */
public class LoginFragment extends MFBaseFragment implements PageDataHandler<JMessage> {

	private EditText phoneET;
	private EditText pwdET;
	private Button loginBtn;
	private TextView registerTV;
	private TextView forgetPwd;

	// 用户输入
	private String phoneStr;
	private String pwdStr;
	/**
	 * Set in onAttach and cleared in onDetach; the link handlers call it.
	 */
	private PageStatusObserver observer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_zygj_my_login_page, container, false);
		phoneET = (EditText) root.findViewById(R.id.user_phone);
		
		// The default "" leaves the field empty when no mobile is stored; a number saved after
		// rebinding or a previous login appears here.
		String mobile = ShareUtil.getString(getActivity(), "mobile", "");
		if(mobile != null && !"".equals(mobile)) {
			phoneET.setText(mobile);
		}
		pwdET = (EditText) root.findViewById(R.id.user_pwd);
		loginBtn = (Button) root.findViewById(R.id.user_login);

		registerTV = (TextView) root.findViewById(R.id.registerUser);
		// Reports status 2 with no data to the host, which decides which page to show.
		registerTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示注册页面
				observer.upateStatus(2, null);
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (verifyInput()) {
					// A new UserAction is made on each tap, with this fragment receiving the
					// reply.
					UserAction userAction = new UserAction(mBaseActivity, LoginFragment.this);
					userAction.login(0, phoneStr, "", pwdStr, "", "");
					mBaseActivity.showProgressDialog();
				}
			}
		});

		forgetPwd = (TextView) root.findViewById(R.id.forget_userpwd);
		forgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示找回密码页面
				observer.upateStatus(3, null);
			}
		});

		return root;
	}

	/**
	 * 
	 * @Title: verifyInput
	 * @Description: 验证用户的输入是否合法
	 * @return boolean 返回类型 <p>
	 */
	protected boolean verifyInput() {
		boolean isVerify = false;
		phoneStr = phoneET.getEditableText().toString();
		// The empty check comes first, then the number format; the password is read only after the
		// phone passes, so a bad phone leaves pwdStr unchanged.
		if (!"".equals(phoneStr) && phoneStr != null) {
			if(!CheckUtil.isMobileNumber(phoneStr)) {
				phoneET.setError(Html.fromHtml("<font color='red'>请您输入一个正确的手机号!</font>"));
			} else {
				pwdStr = pwdET.getEditableText().toString();
				if (!"".equals(pwdStr) && pwdStr != null) {
					isVerify = true;
				} else {
					pwdET.setError(Html.fromHtml("<font color='red'>请您输入登录密码!</font>"));
				}
			}
		} else {
			phoneET.setError(Html.fromHtml("<font color='red'>请您输入手机号!</font>"));
		}

		return isVerify;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is wrapped so a wrong host fails right away with a message naming the
			// activity.
			observer = (PageStatusObserver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement PageStatusObserver");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		observer = null;
	}

	/**
	 * 设置用户的手机号码
	 * 
	 * @param mobile
	 */
	public void setMobile(String mobile) {
		// Sets only the phoneStr field, not the text box; the next verifyInput overwrites it with
		// the field's text.
		phoneStr = mobile;
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		if (0 == state) {
			// Only the login flow is acted on for success; the body carries the session values
			// saved below.
			if (tradeId == R.string.login) {
				if(data != null) {
					UserMsg userMsg = (UserMsg)data;
					if(userMsg != null && userMsg.getBody() != null) {
						ShareUtil.putString(getActivity(), "sign", userMsg.getBody().getSign());
						ShareUtil.putInt(getActivity(), "userId", userMsg.getBody().getUserId());
						ShareUtil.putString(getActivity(), "mobile", userMsg.getBody().getMobile());
						// The host activity is finished first, and the toast is shown after it.
						getActivity().finish();
						DialogUtil.showToastMsg(getActivity(), "登录成功！");
					}
				}
			}
		} else {
			// The server's errMsg is shown when present and non-empty; otherwise a generic failure
			// toast is shown.
			if(data != null && data.getHead().getErrMsg() != null && !"".equals(data.getHead().getErrMsg())){
				DialogUtil.showToastMsg(getActivity(), data.getHead().getErrMsg());
			} else {
				DialogUtil.showToastMsg(getActivity(), "登录失败，请重试！");
			}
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
