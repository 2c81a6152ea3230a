/*
 * Shows the signed-in user's masked phone, nickname and face icon, and lets the user edit the
 * nickname and face through dialogs. An edit changes the in-memory User and the view first, then
 * sends MFNoBodyAction.modify; pageHandler saves the User to the database on success and reloads
 * it from the database on failure. The password and phone rows are handed to the host activity
 * through PageStatusObserver, which onAttach requires the host to implement. Logging out stores
 * userId -1 and finishes the activity.
 */
package cn.ellator.film.zygj.fragments.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFNoBodyAction;
import cn.ellator.film.zygj.activitys.PageStatusObserver;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.MobileUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.CircleImageView;
import cn.ellator.film.zygj.widget.FaceDialog;
import cn.ellator.film.zygj.widget.SingleEditTextDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 个人信息
 */
public class PersonalInfoFragment extends MFBaseFragment implements
		View.OnClickListener, PageDataHandler<String> {

	/**
	 * Parallel to layouts: the row found for layoutIds[i] is stored at layouts[i], and all rows
	 * share clickListener.
	 */
	private static int[] layoutIds = {R.id.user_icon_layout,
			R.id.user_nickname_layout, R.id.user_accountpwd_layout,
			R.id.bingding_phone_layout };
	private RelativeLayout[] layouts = new RelativeLayout[layoutIds.length];
	private Button loginoutBtn;
	private User user;
	private CircleImageView userIconImg;
	private TextView nickNameTxt, phoneTxt;
	
	private SingleEditTextDialog nickNameDialog;
	private FaceDialog faceDialog;
	private PageStatusObserver observer;
	private MFNoBodyAction mUserAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		nickNameDialog = new SingleEditTextDialog(getActivity(),"修改昵称");
		nickNameDialog.setHintText("昵称不能为空");
		nickNameDialog.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickName = nickNameDialog.getInput();
				nickName = nickName.trim();
				// A blank or all-space nickname closes nothing and sends nothing.
				if(nickName.equals("") || nickName.equals("")) return;
				if(nickName.length() > 30) {
					DialogUtil.showToastMsg(getActivity(), "您输入的昵称过长，请重新输入！");
				} else {
					// User and view change before the request; a failed modify reply reloads both
					// through initData.
					user.setNickName(nickName);
					nickNameTxt.setText(nickName);
					HashMap<String, String> params = new HashMap<String, String>(2);
		            params.put("nickName", user.getNickName());
		            params.put("userId", String.valueOf(user.getUserId()));
		            mUserAction.modify(params, 0);
		            mBaseActivity.showProgressDialog("修改中，请稍等...");
				}
			}
		});
		faceDialog = new FaceDialog(getActivity(), 1);
		faceDialog.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A request is sent only when a different face was picked.
				if(user.getImageNo() != faceDialog.getFaceId()) {
					user.setImageNo(faceDialog.getFaceId());
					// The image number wraps over FACES, so with 5 faces imageNo 7 shows FACES[2].
					userIconImg.setImageResource(FaceDialog.FACES[user.getImageNo() % FaceDialog.FACES.length]);
					HashMap<String, String> params = new HashMap<String, String>(2);
		            params.put("imageNo", user.getImageNo()+"");
		            params.put("userId", String.valueOf(user.getUserId()));
		            mUserAction.modify(params, 0);
		            mBaseActivity.showProgressDialog("修改中，请稍等...");
				}
			}
		});
		
		// Assigned after the dialogs are built; their listeners only run after show, by which time
		// it is set.
		mUserAction = new MFNoBodyAction(mBaseActivity, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.ellator_movie_zygj_personal_information, container,
				false);

		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = (RelativeLayout) root.findViewById(layoutIds[i]);
			layouts[i].setOnClickListener(clickListener);
		}
		phoneTxt = (TextView) root.findViewById(R.id.binding_phone);
		nickNameTxt = (TextView) root.findViewById(R.id.nick_name);
		userIconImg = (CircleImageView)root.findViewById(R.id.user_icon);
		
		loginoutBtn = (Button) root.findViewById(R.id.logout);
		loginoutBtn.setOnClickListener(this);
		initData();
        return root;
	}

	private void initData() {
		// 每次显示都重读用户，更换手机等页面保存的改动随之显示
		user = UserVistor.queryUserById(
				DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), ShareUtil.getInt(getActivity(), "userId", -1)+"");
		// Only a masked form of the phone number is shown.
		phoneTxt.setText(MobileUtil.getHidePhone(user.getMobile()));
		if(TextUtil.isStrEmpty(user.getNickName())) {
			nickNameTxt.setText(R.string.username_text);
		} else {
			nickNameTxt.setText(user.getNickName());
		}
		userIconImg.setImageResource(FaceDialog.FACES[user.getImageNo() % FaceDialog.FACES.length]);
	}
	
	/**
	 * The host must implement PageStatusObserver; otherwise attaching fails with a
	 * ClassCastException naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			observer = (PageStatusObserver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PageStatusObserver");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		observer = null;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.user_icon_layout) {
				faceDialog.show();
			} else if (id == R.id.user_nickname_layout) {
				nickNameDialog.setText("");
				nickNameDialog.show();
			} else if (id == R.id.user_accountpwd_layout) {
				// Codes 2 and 3 ask the host to open the password and phone pages.
				observer.upateStatus(2, null);
			} else if (id == R.id.bingding_phone_layout) {
				observer.upateStatus(3, null);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Logout is done locally by storing userId -1, the value read elsewhere as no login.
		if (v.getId() == R.id.logout) {
			ShareUtil.putInt(getActivity(), "userId", -1);
			getActivity().finish();
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, String data) {
		// A logout reply is treated the same way as the local logout button.
		if(tradeId == R.string.logout && state == 0) {
			ShareUtil.putInt(getActivity(), "userId", -1);
			getActivity().finish();
		} else if(tradeId == R.string.modify && state == 0) {
			// The edited in-memory User is saved only after the server accepts it.
			UserVistor.saveUser(
					DatabaseHelper.getInstance(getActivity()).getWritableDatabase(), user);
			DialogUtil.showToastMsg(getActivity(), "修改信息成功！");
        } else if(tradeId == R.string.modify) {
			// 修改失败: 恢复为库中保存的资料, 以免之后随下一次修改存入
			initData();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
