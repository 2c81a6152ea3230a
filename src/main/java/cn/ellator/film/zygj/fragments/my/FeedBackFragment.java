/*
 * Collects a written suggestion and submits it along with the current user's mobile. A text
 * watcher caps the input at 140 characters and shows the live character count. Submitting requires
 * at least 10 characters. The fragment is also the reply handler for the submit action, and on
 * success it goes back through its SettingsActivity host and shows a toast. The user record comes
 * from the database in onCreate, using the userId stored in preferences.
 */
package cn.ellator.film.zygj.fragments.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFNoBodyAction;
import cn.ellator.film.zygj.activitys.my.SettingsActivity;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: FeedBackFragment 
 * @Description: 意见反馈界面
 *
 */
public class FeedBackFragment extends MFBaseFragment implements View.OnClickListener , PageDataHandler<String> {

	private Button submitBtn;
	
	private ImageView clear_suggestion;
	
	private EditText input_suggestion;
	
	private TextView dispay_input_nomberOfInput;
	
	private TextWatcher mTextWatcher;
	
	private MFNoBodyAction mSubmitFeedback;
	
	private SettingsActivity mSettingsActivity;
	
	private User user;
	
	private String input;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSubmitFeedback = new MFNoBodyAction(mBaseActivity, this);
		mTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Longer text is cut to its first 140 characters and written back, e.g. pasting
				// 150 characters leaves 140; the setText call fires this method again with 140
				// characters, which passes the check and updates the count.
				if (s.length() > 140) {
					s = s.toString().substring(0, 140);
					input_suggestion.setText(s);
					DialogUtil.showToastMsg(getActivity(), "最多评论140个字!");
				}
				// Shows the length after any trim, so the counter never exceeds 140.
				dispay_input_nomberOfInput.setText(String.valueOf(s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		
		// A missing userId gives -1, and the record is then looked up with "-1".
		int userId = ShareUtil.getInt(getActivity(), "userId", -1);
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), String.valueOf(userId));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.ellator_movie_zygj_suggestion_feedback, container, false);
		submitBtn = (Button) root.findViewById(R.id.submit_suggestion_btn);
		submitBtn.setOnClickListener(this);
		clear_suggestion = (ImageView) root.findViewById(R.id.clear_suggestion);
		clear_suggestion.setOnClickListener(this);
		dispay_input_nomberOfInput = (TextView) root.findViewById(R.id.dispay_input_nomberOfInput);
		input_suggestion = (EditText) root.findViewById(R.id.input_suggestion);
		input_suggestion.addTextChangedListener(mTextWatcher);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_suggestion_btn:
			if(veryfyInput()) {
				doSubmit();
			}
			break;
		case R.id.clear_suggestion:
			clearInput();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Title: clearInput
	 * @Description: 清空输入框
	 * @return void 返回类型 <p>
	 */
	private void clearInput(){
		// Setting empty text also fires the watcher, which resets the counter to 0.
		input_suggestion.setText("");
	}
	
	/**
	 * 
	 * @Title: veryfyInput
	 * @Description: 验证用户输入
	 * @return boolean 返回类型 <p>
	 */
	private boolean veryfyInput(){
		boolean isVerify = true;
		input = input_suggestion.getEditableText().toString();
		// At least 10 characters pass, e.g. 9 characters set an error on the field and block the
		// submit.
		if(null != input && input.length() >= 10) {

		} else {
			input_suggestion.setError(Html.fromHtml("<font color='red'>请您至少输入10个字!</font>"));
			isVerify = false;
		}
		
		return isVerify;
	}
	
	/**
	 * 
	 * @Title: doSubmit
	 * @Description: 提交数据
	 * @return void 返回类型 <p>
	 */
	private void doSubmit(){
		
		// The regex "\\\\" matches a single backslash, so every backslash is removed, e.g. "a\b"
		// is sent as "ab".
		String content = input.replaceAll("\\\\", "");
		
		// The mobile comes from the user record loaded in onCreate, not from any input on this
		// page.
		mSubmitFeedback.submitFeedback(user.getMobile(), content, 0);
		mBaseActivity.showProgressDialog();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSettingsActivity = (SettingsActivity) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mSettingsActivity = null;
	}

	@Override
	public void pageHandler(int flowId, int state, String obj) {
		// Only a success reply (state 0) is handled, and only while the fragment is attached,
		// because mSettingsActivity is null after onDetach.
		if(0 == state) {
			if(isAdded()) {
				mSettingsActivity.onBackPressed();
				DialogUtil.showToastMsg(getActivity(), "意见反馈已提交!");				
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause to time the page for analytics.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

}
