/*
 * Binds a member card to the signed-in user for a chosen city and cinema. onResume does one of two
 * things: it takes a preset cinema from the launching intent and locks both pickers, or it
 * requests the city list. pageHandler receives each reply by tradeId. It fills mAreas and the city
 * adapter, then requests cinemas for the stored city and fills mCinemas and the cinema adapter.
 * showWindow shows either list as a drop-down and, on a pick, records the city position or
 * cinemaNo. The bind request is sent only after verifyInput passes, and a successful bind reply
 * closes the screen.
 */
package cn.ellator.film.zygj.activitys.wallet;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.AreaAction;
import cn.ellator.film.zygj.action.business.CinemaAction;
import cn.ellator.film.zygj.action.wallet.MemberCardBindAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.bean.Cinema;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AreaMsg;
import cn.ellator.film.zygj.dto.CinemaMsg;
import cn.ellator.film.zygj.dto.MemberCardMsg;
import cn.ellator.film.zygj.fragments.wallet.adapter.MyspinnerAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MemberBindingActivity extends MFBaseActivity implements
		View.OnClickListener, PageDataHandler<JMessage> {

	private Button mBackBtn;
	private TextView mTitle;
	private LinearLayout mBackLin;
	private TextView mSweeptv;
	private TextView mCitytv;
	private TextView mCinematv;

	private CinemaAction mCinemaAction;
	private AreaAction mAreaAction;
	private MemberCardBindAction mMenberCardBindAction;

	private List<Cinema> mCinemas;
	private List<Area> mAreas;
	private EditText user_mem_carnumber;
	private EditText password_input;

	private Button immediately_register_btn;

	/**
	 * Cinema number sent with the bind request; set from the intent in onResume, from a pick in
	 * the cinema drop-down, or left as it was when neither applies.
	 */
	private String cinemaNo;
	private String cinemaName;

	/**
	 * City names for the city drop-down, added in the same order as mAreas so one list position
	 * indexes both.
	 */
	private MyspinnerAdapter adapter;
	/**
	 * Cinema names for the cinema drop-down, in the same order as mCinemas.
	 */
	private MyspinnerAdapter adapterCinematv;

	private String mCityName;// 默认城市名称
	private String mCityNo;// 默认城市
	private PopupWindow popupWindow; // 下拉窗口
	private LinearLayout layout;
	private ListView listView;
	int width;

	/**
	 * Index in mAreas of the last city whose cinemas were requested from a pick; -1 means none, so
	 * the next pick always fetches. Reset to -1 whenever a new city list arrives.
	 */
	private int mCityPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_wallet_membingding);
		// This activity is passed as the handler for each action, and pageHandler tells the
		// replies apart by tradeId.
		mCinemaAction = new CinemaAction(this, this, CinemaMsg.class);
		mMenberCardBindAction = new MemberCardBindAction(this, this,
				MemberCardMsg.class);
		mAreaAction = new AreaAction(this, this);

		adapter = new MyspinnerAdapter(getApplicationContext());
		adapterCinematv = new MyspinnerAdapter(getApplicationContext());

		initView();
	}

	private void initView() {
		mBackBtn = (Button) findViewById(R.id.top_bar_left_button);
		mTitle = (TextView) findViewById(R.id.top_bar_middle_text);
		mBackLin = (LinearLayout) findViewById(R.id.top_bar_left_layout);

		mSweeptv = (TextView) findViewById(R.id.er_sweep_tv);
		mCitytv = (TextView) findViewById(R.id.city_detail);
		mCinematv = (TextView) findViewById(R.id.cinema_detail);
		immediately_register_btn = (Button) findViewById(R.id.immediately_register_btn);
		user_mem_carnumber = (EditText) findViewById(R.id.user_mem_carnumber);
		// Prefills the card number from the "result" extra, the same key the scanner returns in
		// onActivityResult.
		user_mem_carnumber.setText(getIntent().getStringExtra("result"));
		password_input = (EditText) findViewById(R.id.password_input);
		mTitle.setText("绑定会员卡");

		mBackBtn.setOnClickListener(this);
		mBackLin.setOnClickListener(this);
		mSweeptv.setOnClickListener(this);
		mCitytv.setOnClickListener(this);
		mCinematv.setOnClickListener(this);
		immediately_register_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_layout:
			finish();
			break;
		case R.id.top_bar_left_button:
			finish();
			break;
		case R.id.immediately_register_btn:
			// verifyInput shows its own toast when a check fails, so nothing else happens here in
			// that case.
			if (verifyInput()) {
				showProgressDialog("正在绑定会员卡，请稍等...");
				// A missing stored userId falls back to -1 and is sent as the string "-1". Card
				// number and password are trimmed before sending.
				String userId = ShareUtil.getInt(getApplicationContext(),
						"userId", -1)
						+ "";
				String sign = ShareUtil.getString(getApplicationContext(),
						"sign", null);
				String mobile = ShareUtil.getString(getApplicationContext(),
						"mobile", null);
				mMenberCardBindAction.BindMenber(userId, cinemaNo, mobile, "",
						user_mem_carnumber.getText().toString().trim(),
						password_input.getText().toString().trim(), sign, true);
			}
			break;
		case R.id.er_sweep_tv:
			Intent intent = new Intent();
			intent.setClass(this, FilmExcCardQRScannerActivity.class);
			// Request code 0; the scanned number comes back in onActivityResult, which does not
			// look at the code.
			startActivityForResult(intent, 0);
			break;
		case R.id.city_detail:
			// Uses the cached city list when there is one. Otherwise it fetches the list, and the
			// reply in pageHandler builds the drop-down without showing it, so a second tap is
			// needed to open it.
			if (mAreas == null || mAreas.size() == 0) {
				showProgressDialog("正在获取城市，请稍等...");
				mAreaAction.getAreaList(false);
			} else {
				showWindow(mCitytv, mAreas, 0, true);
			}
			break;
		case R.id.cinema_detail:
			// The placeholder text still showing means no city was picked or restored yet.
			if (mCitytv.getText().toString().equals("请选择开卡城市")) {
				DialogUtil.showToastMsg(MemberBindingActivity.this,
						"请先选择开卡城市！");
			} else {
				showWindow(mCinematv, mCinemas, 1, true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty cinemaNo extra fixes the card to that cinema. The city name comes from the
		// stored areaName preference, both pickers are disabled, and no list is fetched.
		cinemaNo = this.getIntent().getStringExtra("cinemaNo");
		cinemaName = this.getIntent().getStringExtra("cinemaName");
		mCityNo = ShareUtil.getString(this, "areaNo", "");
		mCityName = ShareUtil.getString(this, "areaName", "");

		if (!TextUtil.isStrEmpty(cinemaNo)) {
			mCitytv.setText(mCityName);
			mCinematv.setText(cinemaName);// 显示默认影院
			mCitytv.setClickable(false);
			mCinematv.setClickable(false);
		} else {
			showProgressDialog("正在获取城市，请稍等...");
			mAreaAction.getAreaList(false);
		}
		MobclickAgent.onResume(this);

	}

	/**
	 * Checks city, cinema, card number and password in that order and stops at the first failure,
	 * with one toast. It returns true only when all four pass. The city and cinema checks compare
	 * against the placeholder texts, so any other text counts as chosen.
	 */
	private boolean verifyInput() {
		boolean flag = false;
		if (mCitytv.getText().toString().equals("请选择开卡城市")) {
			Toast.makeText(MemberBindingActivity.this, "请选择开卡城市!",
					Toast.LENGTH_SHORT).show();
		} else if (mCinematv.getText().toString().trim().equals("请选择开卡影城")) {
			Toast.makeText(MemberBindingActivity.this, "请选择开卡影城!",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(user_mem_carnumber.getText().toString()
				.trim())) {
			Toast.makeText(MemberBindingActivity.this, "会员卡号不能为空!",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password_input.getText().toString().trim())) {
			Toast.makeText(MemberBindingActivity.this, "密码不能为空!",
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds a new drop-down on each call and stores it in popupWindow and listView. index 0 means
	 * a city list backed by adapter; any other value means a cinema list backed by
	 * adapterCinematv. With result false the window is built and wired but not shown. list must
	 * match the adapter's order so a clicked position maps to the right item.
	 */
	@SuppressWarnings("deprecation")
	public void showWindow(final TextView txt, final List<?> list,
			final int index, boolean result) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		if (index == 0) {
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapterCinematv);
		}
		// Width follows the anchoring text view; a background drawable is set so touches outside
		// the window can dismiss it.
		popupWindow = new PopupWindow(txt);
		popupWindow.setWidth(txt.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		if (result) {
			popupWindow.showAsDropDown(txt, 0, 0);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (index == 0) {
					Area area = (Area) list.get(position);
					txt.setText(area.getAreaName());// 显示开卡城市
					if (mCitytv.getText().toString().trim()
							.equals("请选择开卡城市")) {
						DialogUtil.showToastMsg(MemberBindingActivity.this,
								"请选择开卡城市！");
						return;
					}
					// Fetches cinemas only when a different city is picked. For example, picking
					// position 3 twice sends one request, because mCityPosition is 3 after the
					// first pick.
					if (mCityPosition != position) {
						showProgressDialog("正在获取城市下的影院，请稍等...");
						mCinemaAction.getFilmCinemas(
								mAreas.get(position).getAreaNo(), null, true);
						mCityPosition = position;
					}
				} else {
					Cinema cinema = (Cinema) list.get(position);
					txt.setText(cinema.getCinemaName());// 显示开卡影城
					// Keeps cinemaNo in step with the shown cinema name for the bind request.
					cinemaNo = cinema.getCinemaNo();
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * state 0 is success; any other state goes to TextUtil.showErrorMsg. On success, tradeId
	 * selects city list, cinema list or bind. Any other tradeId toasts the error text of a cinema
	 * or area reply, or an empty message otherwise.
	 */
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		if (state == 0) {
			if (R.string.getCityList == tradeId) {
				if (data != null) {
					AreaMsg msg = (AreaMsg) data;
					ArrayList<Area> list = msg.getBody().getAreas();
					if (mAreas == null) {
						mAreas = new ArrayList<Area>();
					}
					// 每次回到本页都会重新取城市，先清空，免得重复
					mAreas.clear();
					adapter.refresh(new ArrayList<String>());
					mCityPosition = -1;
					if (list != null) {
						for (final Area area : list) {
							// Only areas with level 2 are listed, and their names go into the
							// adapter in the same order.
							if (area.getAreaLevel() == 2) {
								mAreas.add(area);
								adapter.add(area.getAreaName());
							}
						}
						adapter.notifyDataSetChanged();
					}
					// Rebuilds the city drop-down with the new adapter contents without showing
					// it.
					showWindow(mCitytv, mAreas, 0, false);
					dismissProgressDialog();

					// Scans the full reply, not just the level-2 entries, for the stored areaNo;
					// on a match it shows that city and requests its cinemas. mCityPosition stays
					// -1, so picking that city later still fetches.
					if (list != null) {
						for (Area area : list) {
							if (mCityNo.equals(area.getAreaNo())) {
								mCitytv.setText(area.getAreaName());// 最近选择开卡城市
								showProgressDialog();
								mCinemaAction.getFilmCinemas(mCityNo, null, true);
							}
						}
					}

				}
			} else if (R.string.getCinemas == tradeId) {
				if (data != null) {
					CinemaMsg msg = (CinemaMsg) data;
					List<Cinema> lists = msg.getBody().getCinemas();
					if (lists != null) {
						if (mCinemas == null) {
							mCinemas = new ArrayList<Cinema>();
						}
						if (mCinemas != null || mCinemas.size() > 0) {
							mCinemas.clear();
							mCinemas.addAll(lists);
							List<String> cinemaNames = new ArrayList<String>();
							for (Cinema cinema : lists) {
								cinemaNames.add(cinema.getCinemaName());
							}
							adapterCinematv.refresh(cinemaNames);
						} else {
							mCinemas.addAll(lists);
							for (Cinema cinema : lists) {
								adapterCinematv.add(cinema.getCinemaName());
							}
						}
						// Resets the shown cinema to the placeholder whenever a new list arrives;
						// the loop below restores it if cinemaNo is in the new list.
						mCinematv.setText("请选择开卡影城");
						adapterCinematv.notifyDataSetChanged();
					}
					// Restores the shown cinema when cinemaNo from the intent or an earlier pick
					// matches an entry; with an empty cinemaNo the placeholder stays.
					if (lists != null) {
						for (Cinema cinema : lists) {
							if (!TextUtil.isStrEmpty(cinemaNo)
									&& cinemaNo.equals(cinema.getCinemaNo())) {
								mCinematv.setText(cinema.getCinemaName());// 显示默认影院
							}
						}
					}
				}
				// Runs even when data is null, so the dialog never stays up after a cinema reply.
				dismissProgressDialog();
			} else if (R.string.userCardBind == tradeId) {
				// A successful bind closes the screen without a message.
				dismissProgressDialog();
				finish();
			} else {
				String errmsg = "";
				if (data instanceof CinemaMsg) {
					CinemaMsg msg = (CinemaMsg) data;
					errmsg = msg.getErrMsg();
				} else if (data instanceof AreaMsg) {
					AreaMsg arMsg = (AreaMsg) data;
					errmsg = arMsg.getErrMsg();
				}
				DialogUtil
						.showToastMsg(getApplicationContext(), errmsg);
			}
		} else {
			TextUtil.showErrorMsg(this, data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描识别出的卡号填入卡号栏
		if (resultCode == RESULT_OK) {
			user_mem_carnumber.setText(data.getStringExtra("result"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCinemas != null) {
			mCinemas.clear();
		}
		if (mAreas != null) {
			mAreas.clear();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the analytics onResume call in onResume.
		MobclickAgent.onPause(this);
	}

}
