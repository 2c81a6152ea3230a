/*
 * Lets a logged-in user bind a new mobile number in three server steps: send a code to the entered
 * number, check the code, then bind. A single MFNoBodyAction makes all three calls, and every
 * reply reaches one handler that branches on flowId; only success replies (state 0) are acted on.
 * The bind request is sent only from the handler, after a successful code check. The user record
 * loaded in onCreate from the stored userId is the one updated after binding. The host activity
 * must be a PersonalInfoActivity, because onAttach casts to it.
 */
package cn.ellator.film.zygj.fragments.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFNoBodyAction;
import cn.ellator.film.zygj.activitys.my.PersonalInfoActivity;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.CheckUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TimerUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: ChangePhoneFragment 
 * @Description: 更换绑定手机号界面
 *
 */
public class ChangePhoneFragment extends MFBaseFragment implements View.OnClickListener{
	
	private EditText user_phone,input_verification;
	private Button get_verification,confirm_reset_btn;
	private PersonalInfoActivity mPersonalInfoActivity;
	private MFNoBodyAction mChangePhoneAction;
	/**
	 * Filled by the validation methods and read later by the reply handler, so binding uses
	 * whatever number the field held at the most recent validation.
	 */
	String userphone,verifycode;
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A reply may come after this page was removed, when getActivity() is null, so the
		// toasts and the saving below use the application context.
		final Context context = getActivity().getApplicationContext();
		mChangePhoneAction = new MFNoBodyAction(mBaseActivity, new PageDataHandler<String>() {
			
			@Override
			public void pageHandler(int flowId, int state, String obj) {
				if (0 == state) {
					// A successful send only shows a toast; the countdown was already started when
					// the button was clicked.
					if (flowId == R.string.sendVerifyCode) {
						DialogUtil.showToastMsg(context, "短信验证码已发送到您的手机，请注意查收!");
					} else if (flowId == R.string.checkVerifyCode) {
						if (isAdded()) {
							mBaseActivity.showProgressDialog();
							// The second step of the chain: the code check succeeded, so binding
							// is requested with the user's id as a string and the validated
							// number.
							mChangePhoneAction.binding(String.valueOf(user.getUserId()), userphone, 0);
						}
					} else if (flowId == R.string.binding) {
						// The local user record gets the new mobile and is saved to the writable
						// database only after binding succeeds, before the profile page shows again.
						user.setMobile(userphone);
						DialogUtil.showToastMsg(context, "您的手机号修改成功!");
						UserVistor.saveUser(DatabaseHelper.getInstance(context).getWritableDatabase(), user);
						// Also stored in preferences under "mobile", the key LoginFragment reads
						// to prefill its phone field.
						ShareUtil.putString(context, "mobile", userphone);
						if (isAdded()) {
							// Returns to the previous page once binding is done; skipped if the
							// fragment is no longer attached.
							mPersonalInfoActivity.onBackPressed();
						}
					}
				}
			}
		});
		
		// Yields -1 when no userId is stored, and the database query then runs with "-1".
		int userId = ShareUtil.getInt(getActivity(), "userId",-1);
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), String.valueOf(userId));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_zygj_my_rebinding_phone, null);
		
		get_verification = (Button) root.findViewById(R.id.get_verification);
		confirm_reset_btn = (Button) root.findViewById(R.id.confirm_reset_btn);
		
		user_phone = (EditText) root.findViewById(R.id.user_phone);
		input_verification = (EditText) root.findViewById(R.id.input_verification);
		
		get_verification.setOnClickListener(this);
		confirm_reset_btn.setOnClickListener(this);
		
		return root;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons have this listener, so any click other than get_verification is the
		// confirm button.
		if(v.getId() == R.id.get_verification) {
			if(verifyPhoneInput()) {				
				mChangePhoneAction.sendVerifyCode(userphone, "3", 0);
				mBaseActivity.showProgressDialog();
				// The countdown on the button starts as soon as the request is sent, without
				// waiting for the reply.
				new TimerUtil(getActivity()).verificationTimer(get_verification);
			}
		} else {
			if(verifyInput()) {
				mChangePhoneAction.checkVerifyCode(userphone, verifycode, 0);
				mBaseActivity.showProgressDialog();
			}
		}
	}
	
	/**
	 * 
	 * @Title: verifyPhoneInput
	 * @Description: 验证手机号
	 * @return boolean 返回类型 <p>
	 */
	private boolean verifyPhoneInput(){
		// Stores the field's text in userphone even when it fails, then flags an empty field or a
		// malformed number on the field itself.
		boolean isVerify = false;
		userphone = user_phone.getEditableText().toString();
		if("".equals(userphone)) {
			user_phone.setError(Html.fromHtml("<font color='red'>请您输入新的手机号!</font>"));
		} else if (!CheckUtil.isMobileNumber(userphone)){
			user_phone.setError(Html.fromHtml("<font color='red'>请您输入一个正确的手机号!</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}
	
	/**
	 * 
	 * @Title: verifyInput
	 * @Description: 验证用户输入
	 * @return boolean 返回类型 <p>
	 */
	private boolean verifyInput(){
		boolean isVerify = false;
		// The phone is checked first; if it fails, the code field is not read and verifycode keeps
		// its earlier value.
		if(verifyPhoneInput()) {
			verifycode = input_verification.getEditableText().toString();
			if("".equals(verifycode)) {
				input_verification.setError(Html.fromHtml("<font color='red'>请您输入短信验证码!</font>"));
			} else if (!CheckUtil.isVerifyCode(verifycode)){
				input_verification.setError(Html.fromHtml("<font color='red'>您的验证码格式不正确!</font>"));
			}else {
				isVerify = true;
			}
		} 
		return isVerify;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity type.
		mPersonalInfoActivity = (PersonalInfoActivity) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the handler's isAdded check, not a stale reference, decides whether to
		// navigate back.
		mPersonalInfoActivity = null;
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
