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
import cn.ellator.film.zygj.activitys.my.PersonalInfoActivity;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 */
public class UpdatePwdFragment extends MFBaseFragment implements PageDataHandler<String>, View.OnClickListener
{
	private EditText user_confirm_newppwd; // 确认密码框
	private EditText user_newpwd; // 新密码框
	private EditText user_oldpwd; // 旧密码框
	private Button change_password_btn;// 提交修改
	private PersonalInfoActivity mPersonalInfoActivity;
	private MFNoBodyAction updatePwdAction;
	private User user;
	String newpwd;
	String confirmpwd;
	String oldpwd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		updatePwdAction = new MFNoBodyAction(mBaseActivity, this);
		// The user is looked up by the stored "userId" (-1 if unset). Its mobile is sent with the
		// update request.
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), ShareUtil
				.getInt(getActivity(), "userId", -1) + "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.ellator_movie_zygj_my_change_password, null);
		user_confirm_newppwd = (EditText) root.findViewById(R.id.user_confirm_newppwd);
		user_newpwd = (EditText) root.findViewById(R.id.user_newpwd);
		user_oldpwd = (EditText) root.findViewById(R.id.user_oldpwd);
		change_password_btn = (Button) root.findViewById(R.id.change_password_btn);
		change_password_btn.setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View view)
	{
		// Checks run in order and stop at the first failing field, which gets the error.
		if (verifyInput())
		{
			updatePwdAction.updatePwd("1", user.getMobile(), "", ShareUtil.getInt(getActivity(), "userId", -1) + "",
					oldpwd, newpwd, 0);
			// Stays unclickable until pageHandler answers, so a second tap cannot send a duplicate
			// request.
			change_password_btn.setClickable(false);
			mBaseActivity.showProgressDialog("密码修改中，请稍等...");
		}
	}

	private boolean verifyInput()
	{
		oldpwd = user_oldpwd.getEditableText().toString();
		if ("".equals(oldpwd))
		{
			user_oldpwd.setError(Html.fromHtml("<font color='red'>请您输入旧密码!</font>"));
			return false;
		}
		newpwd = user_newpwd.getEditableText().toString();
		if ("".equals(newpwd))
		{
			user_newpwd.setError(Html.fromHtml("<font color='red'>请您输入新密码!</font>"));
			return false;
		}
		confirmpwd = user_confirm_newppwd.getEditableText().toString();
		// Exact comparison with no trimming, so a trailing space makes the passwords differ.
		if (!newpwd.equals(confirmpwd))
		{
			user_confirm_newppwd.setError(Html.fromHtml("<font color='red'>您的两次新密码输入不一样了!</font>"));
			return false;
		}
		// This error is shown on the confirm field, not the new-password field.
		if (oldpwd.equals(newpwd))
		{
			user_confirm_newppwd.setError(Html.fromHtml("<font color='red'>新密码和旧密码一样，请重新输入!</font>"));
			return false;
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mPersonalInfoActivity = (PersonalInfoActivity) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mPersonalInfoActivity = null;
	}

	@Override
	public void pageHandler(int tradeId, int state, String data)
	{
		// Views and the host are touched only while the page is shown. On any result the button is
		// re-enabled and the screen closes.
		if (isAdded())
		{
			change_password_btn.setClickable(true);
			mPersonalInfoActivity.onBackPressed();
		}
		// State 0 is success; other states show no toast here. No toast once the host is gone.
		if (state == 0 && getActivity() != null)
		{
			DialogUtil.showToastMsg(getActivity(), "修改成功！");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}
