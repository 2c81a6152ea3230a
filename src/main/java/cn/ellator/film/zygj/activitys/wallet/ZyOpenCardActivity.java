/*
 * Runs one screen that either opens a new card (type 1) or tops up an existing one (type 2), as
 * chosen by the "type" intent extra. onCreate binds the views, reads the intent and the stored
 * mobile and userId, then starts a TCardAction query. Its reply comes back to pageHandler, which
 * fills moneyList, the dropdown adapter and money_input. Tapping pay checks the input and creates
 * an order through a fresh TCardAction. pageHandler then hands the returned AUPayMsg to Pay, which
 * passes the first "bank" entry to the SDK of the selected channel, and the outcome returns
 * through the PayTask listener or onActivityResult.
 */
package cn.ellator.film.zygj.activitys.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.TCardAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.TCardType;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.dto.AccountRechargeMsg;
import cn.ellator.film.zygj.dto.QueryTCardFillMoneyMsg;
import cn.ellator.film.zygj.dto.QueryTCardTypeMsg;
import cn.ellator.film.zygj.fragments.wallet.adapter.MyspinnerAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FileUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.alipay.android.app.pay.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 开通/充值中影通卡
 */
public class ZyOpenCardActivity extends MFBaseActivity implements
		View.OnClickListener, PageDataHandler<JMessage> {
	/**
	 * Each of the three channel constants is the layout id of its method row, the same id that
	 * onClick switches on.
	 */
	public static final int ALIPAY = R.id.alipay_method;
	private RelativeLayout alipay_method;
	public static final int UNIONPAY = R.id.unionpay_method;
	private RelativeLayout unionpay_method;
	public static final int WXPAY = R.id.wxpay_method;
	private RelativeLayout wxpay_method;
	private Button mBackBtn;
	private TextView mTitle;
	private LinearLayout mBackLin;
	private Button pay_btn; // 支付按钮
	private TextView money_input;
	private TextView mSweeptv;
	private String TCardNo; // 通卡卡号

	/**
	 * Starts as the stored "mobile" preference and is overwritten with the field text when pay is
	 * tapped, so both order calls send whatever the user typed.
	 */
	private String moble;
	/**
	 * initdata overwrites this with the "type" extra, which is -1 when the extra is absent; with
	 * -1 no query runs and onClick creates no order.
	 */
	private int type = 1; // 1：开通，2：充值
	/**
	 * Holds the string-resource value of the chosen channel. selectedPayType sets it, first to the
	 * WX channel from initdata, and onClick and Pay compare against it.
	 */
	private String payChannelNo;

	private ImageView alipay_method_radio;

	private ImageView unionpay_method_radio;

	private ImageView wxpay_method_radio;
	private IWXAPI api;
	private TCardAction mTcardAction;
	private String userId;
	private TextView title_car;
	private TextView money_type;
	private EditText user_mem_carnumber;
	private String fillMoney;
	/**
	 * Parsed from the queryTCardType reply; it stays 0 until that reply arrives.
	 */
	private int tCardTypeId;
	/**
	 * Amounts offered in the dropdown. Each matching successful query reply clears and refills it,
	 * and its first entry pre-fills money_input.
	 */
	private ArrayList<String> moneyList = new ArrayList<String>();
	private MyspinnerAdapter adapter;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	/**
	 * Passed unchanged as the last argument of UPPayAssistEx.startPayByJAR.
	 */
	private String mode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_wallet_zyopencar);
		adapter = new MyspinnerAdapter(getApplicationContext());
		initView();
		initdata();
		// initdata does not touch api, so creating it afterwards is enough; it is first read when
		// the user taps pay.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBackBtn = (Button) findViewById(R.id.top_bar_left_button);
		mTitle = (TextView) findViewById(R.id.top_bar_middle_text);
		mBackLin = (LinearLayout) findViewById(R.id.top_bar_left_layout);
		mSweeptv = (TextView) findViewById(R.id.er_sweep_tv);
		pay_btn = (Button) findViewById(R.id.immediately_pay_btn);
		user_mem_carnumber = (EditText) findViewById(R.id.user_mem_carnumber);
		money_input = (TextView) findViewById(R.id.moeny_input);
		title_car = (TextView) findViewById(R.id.title_car);
		money_type = (TextView) findViewById(R.id.money_type);

		alipay_method = (RelativeLayout) findViewById(R.id.alipay_method);
		unionpay_method = (RelativeLayout) findViewById(R.id.unionpay_method);
		wxpay_method = (RelativeLayout) findViewById(R.id.wxpay_method);
		alipay_method.setOnClickListener(this);
		unionpay_method.setOnClickListener(this);
		wxpay_method.setOnClickListener(this);

		alipay_method_radio = (ImageView) findViewById(R.id.alipay_method_radio);
		unionpay_method_radio = (ImageView) findViewById(R.id.unionpay_method_radio);
		wxpay_method_radio = (ImageView) findViewById(R.id.wxpay_method_radio);

		mBackBtn.setOnClickListener(this);
		mBackLin.setOnClickListener(this);
		mSweeptv.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		money_input.setOnClickListener(this);

	}

	/**
	 * 初次加载数据
	 */
	private void initdata() {
		if (getIntent() != null) {
			// Defaults to -1 when the extra is missing, which matches neither branch below.
			type = getIntent().getIntExtra("type", -1);
			TCardNo = getIntent().getStringExtra("TCardNo");
		}

		// 初始化数据
		moble = ShareUtil.getString(getApplicationContext(), "mobile", "");
		// The stored id is an int turned into text, so a missing preference yields "-1".
		userId = ShareUtil.getInt(getApplicationContext(), "userId", -1) + "";
		// Shown before the query starts; pageHandler dismisses it on every reply, success or
		// error.
		showProgressDialog();
		if (type == 1) { // 开通通卡
			mTitle.setText("开通中影通卡");
			title_car.setText("手机号:");
			money_type.setText("开卡金额:");
			user_mem_carnumber.setHint(getResources().getString(
					R.string.input_phone));
			// When opening a card the field holds a phone number, pre-filled from the stored
			// mobile, rather than a card number.
			user_mem_carnumber.setText(moble);
			queryTCardTypeList();
		} else if (type == 2) { // 充值
			mTitle.setText("充值中影通卡");
			title_car.setText("卡号:");
			money_type.setText("充值金额:");
			// TCardNo is also the key that pageHandler matches against record.cardNo when it picks
			// the top-up amounts.
			if (!TextUtil.isStrEmpty(TCardNo)) {
				user_mem_carnumber.setText(TCardNo);
			}
			user_mem_carnumber.setHint(getResources().getString(
					R.string.input_carnumber));
			queryTCardFillMoney();
		}

		// Both modes start with the WX channel selected.
		selectedPayType(R.string.weixin_pay_channeltype);
	}

	// 单击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_bar_left_layout:
		case R.id.top_bar_left_button:
			finish();
			break;
		case R.id.er_sweep_tv:
			Intent intent = new Intent();
			intent.setClass(this, FilmExcCardQRScannerActivity.class);
			// Request code 0 marks the scanner, which is how onActivityResult tells a scan result
			// from a payment result.
			startActivityForResult(intent, 0);
			break;
		case R.id.moeny_input:
			// Builds a new popup on every tap, filled by the shared adapter.
			showWindow(money_input, moneyList, true);
			break;
		case R.id.immediately_pay_btn:
			// 立即支付
			if (TextUtils.isEmpty(user_mem_carnumber.getText().toString()
					.trim())) {
				Toast.makeText(this, "通卡卡号不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			// For top-up, this same entered text is passed as both the mobile and the card number.
			moble = user_mem_carnumber.getText().toString().trim();
			fillMoney = money_input.getText().toString().trim();
			// 金额未取到 (查询失败或尚未返回)
			if (TextUtils.isEmpty(fillMoney)) {
				Toast.makeText(this, "金额不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			// 如果选择了微信支付，判断手机是否支持微信
			if (payChannelNo.equals(getString(R.string.weixin_pay_channeltype))) {
				// Stops before creating an order when the installed app reports a support level
				// below this threshold.
				if (api.getWXAppSupportAPI() < 0x22000001) {
					DialogUtil.showToastMsg(this,
							getString(R.string.no_support_wxpay));
					return;
				}
			}
			// pageHandler dismisses this when the order reply arrives.
			showProgressDialog();
			if (type == 1) {
				// The amount is parsed from the text in money_input, which pageHandler fills with
				// the first list entry or the user picks from the dropdown; empty text was refused
				// above.
				createTCardOpenOrder(tCardTypeId, Float.valueOf(fillMoney));
			} else if (type == 2) {
				// Float.valueOf parses amounts such as "100" to 100.0.
				createMemberFillOrder(moble, Float.valueOf(fillMoney));
			}
			break;
		case R.id.wxpay_method:
			selectedPayType(R.string.weixin_pay_channeltype);
			break;
		case R.id.unionpay_method:
			selectedPayType(R.string.union_pay_channeltype);
			break;
		case R.id.alipay_method:
			selectedPayType(R.string.alipay_pay_channeltype);
			break;
		}
	}

	/**
	 * 选择支付方式函数
	 * 
	 * @param payTypeId
	 */
	private void selectedPayType(int payTypeId) {
		// Each branch sets the channel string and marks exactly one radio image as selected; an id
		// that matches none changes nothing.
		if (payTypeId == R.string.weixin_pay_channeltype) {
			payChannelNo = getString(R.string.weixin_pay_channeltype);
			alipay_method_radio.setSelected(false);
			unionpay_method_radio.setSelected(false);
			wxpay_method_radio.setSelected(true);
		} else if (payTypeId == R.string.union_pay_channeltype) {
			payChannelNo = getString(R.string.union_pay_channeltype);
			alipay_method_radio.setSelected(false);
			unionpay_method_radio.setSelected(true);
			wxpay_method_radio.setSelected(false);
		} else if (payTypeId == R.string.alipay_pay_channeltype) {
			payChannelNo = getString(R.string.alipay_pay_channeltype);
			alipay_method_radio.setSelected(true);
			unionpay_method_radio.setSelected(false);
			wxpay_method_radio.setSelected(false);
		}
	}

	/**
	 * 支付
	 * 
	 * @param msg
	 */
	private void Pay(AUPayMsg msg) {
		// 微信支付
		if (payChannelNo.equals(getString(R.string.weixin_pay_channeltype))) {
			// Every channel uses only the first element of the bank array; here
			// FileUtil.sendPayReq turns it into the request that api sends.
			if (!msg.getBody().getBank().isJsonNull()) {
				JsonObject jsonObject = msg.getBody().getBank().get(0)
						.getAsJsonObject();
				api.sendReq(FileUtil.sendPayReq(jsonObject));
			}
			// 银联支付
		} else if (payChannelNo.equals(getString(R.string.union_pay_channeltype))) {
			if (!msg.getBody().getBank().isJsonNull()) {
				// The order's "tn" field starts the UnionPay plugin, whose answer comes back
				// through onActivityResult; an empty tn only shows a toast.
				String tn = msg.getBody().getBank().get(0).getAsJsonObject()
						.get("tn").getAsString();
				if (!TextUtil.isStrEmpty(tn)) {
					UPPayAssistEx.startPayByJAR(ZyOpenCardActivity.this,
							PayActivity.class, null, null, tn, mode);
				} else {
					DialogUtil.showToastMsg(ZyOpenCardActivity.this, "创建支付订单失败!");
				}
			}
			// 支付宝支付
		} else if (payChannelNo.equals(getString(R.string.alipay_pay_channeltype))) {
			if (!msg.getBody().getBank().isJsonNull()) {
				PayAlipay(msg);
			}
		}
	}

	/**
	 * 支付宝支付
	 * 
	 * @param auPayMsg
	 */
	private void PayAlipay(AUPayMsg auPayMsg) {
		// Builds the order string as content, then the URL-encoded sign and sign_type, each
		// quoted. For example, content "a=1" and sign "x+y" give a=1&sign="x%2By"&sign_type="RSA".
		JsonObject jsonObject = auPayMsg.getBody().getBank().get(0)
				.getAsJsonObject();
		String content = jsonObject.get("content").getAsString();
		String sign = jsonObject.get("sign").getAsString();
		try {
			// UTF-8 is always available on Java; if encoding failed anyway, the raw sign would be
			// sent.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = content + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		PayTask paytask = new PayTask(this, new PayTask.OnPayListener() {

			@Override
			public void onPaySuccess(Context ctx, String resultCode,
					String resultStatus, String resultDesc) {
				// Closes this screen, and after opening a card it also sends the broadcast.
				finish();
				if (type == 1) {
					sendZyBindingBroadcast();
				}
			}

			@Override
			public void onPayFailed(Context ctx, String resultCode,
					String errorCode, String errorDesc) {
				// resultCode is parsed as an int and mapped to a toast; a code not listed shows
				// nothing.
				switch (Integer.valueOf(resultCode)) {
				case 4000:
					DialogUtil.showToastMsg(getApplicationContext(), "系统异常");
					break;
				case 4001:
					DialogUtil
							.showToastMsg(getApplicationContext(), "数据格式不正确");
					break;
				case 4003:
					DialogUtil.showToastMsg(getApplicationContext(),
							"该用户绑定的支付宝账户被冻结或不允许支付");
					break;
				case 4004:
					DialogUtil.showToastMsg(getApplicationContext(), "该用户已解除绑定");
					break;
				case 4005:
					DialogUtil.showToastMsg(getApplicationContext(),
							"绑定失败或没有绑定");
					break;
				case 4006:
					DialogUtil.showToastMsg(getApplicationContext(), "订单支付失败");
					break;
				case 4010:
					DialogUtil.showToastMsg(getApplicationContext(),
							"重新绑定账户");
					break;
				case 6000:
					DialogUtil.showToastMsg(getApplicationContext(),
							"支付服务正在进行升级操作");
					break;
				case 6001:
					DialogUtil.showToastMsg(getApplicationContext(),
							"用户中途取消支付操作");
					break;
				case 7001:
					DialogUtil.showToastMsg(getApplicationContext(),
							"网页支付失败");
					break;
				case 8000:
					DialogUtil
							.showToastMsg(getApplicationContext(), "支付结果确认中");
					break;
				default:
					break;
				}
			}
		});
		paytask.pay(params);

	}

	/**
	 * 银联支付与扫一扫回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描识别出的卡号填入卡号栏; 请求码 0 是扫一扫, 其余是支付的应答
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// Writes the scanned text into the number field, replacing whatever was there.
				user_mem_carnumber.setText(data.getStringExtra("result"));
			}
			return;
		}
		// Result values are matched case-insensitively against success, fail and cancel. Any other
		// value, or no data (the plugin left with back), is ignored.
		String payResult = data == null ? null : data.getStringExtra("pay_result");
		if (!TextUtil.isStrEmpty(payResult)) {
			// Unlike the PayTask listener, this path leaves the activity open after success.
			if (payResult.equalsIgnoreCase("success")) {// 成功后不弹框了
				if (type == 1) {
					sendZyBindingBroadcast();
				}
			} else if (payResult.equalsIgnoreCase("fail")) {
				DialogUtil.showToastMsg(getApplicationContext(), "订单支付失败!");
			} else if (payResult.equalsIgnoreCase("cancel")) {
				DialogUtil.showToastMsg(getApplicationContext(), "您已取消了本次订单的支付!");
			}
		}
	}

	/**
	 * 显示下拉列表
	 * 
	 * @param list
	 * @param result
	 */
	public void showWindow(final TextView txt, final List<?> list,
			boolean result) {
		// Each call inflates a fresh layout and popup but reuses the single adapter, so the rows
		// are whatever pageHandler last added.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// 列表窗口
		popupWindow = new PopupWindow(txt);
		// Matching the anchor's width lines the dropdown up under the amount field.
		popupWindow.setWidth(txt.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older platform versions a popup without a background does not close on an outside
		// touch or back, even with outside-touchable set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// With result false the popup is built but not shown.
		if (result) {
			popupWindow.showAsDropDown(txt, 0, 0);
		}
		// 给某项设置监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen text lands in txt, which onClick later reads as the amount.
				txt.setText(list.get(position).toString());
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	/**
	 * 查询中影通卡开卡金额
	 */
	public void queryTCardTypeList() {
		// Each call makes a new TCardAction bound to the expected reply class, and mTcardAction
		// keeps only the latest one; the reply reaches pageHandler tagged with a tradeId.
		mTcardAction = new TCardAction(this, this, QueryTCardTypeMsg.class);
		mTcardAction.queryTCardTypeList();
	}

	/**
	 * 创建开卡订单
	 */
	public void createTCardOpenOrder(int tCardTypeId, float cardMoney) {
		// tCardTypeId comes from the earlier type query and is 0 if that query has not answered.
		mTcardAction = new TCardAction(this, this, AUPayMsg.class);
		mTcardAction.createTCardOpenOrder(userId, moble, tCardTypeId,
				cardMoney, payChannelNo);
	}

	/**
	 * 查询中影通卡充值金额
	 */
	public void queryTCardFillMoney() {
		mTcardAction = new TCardAction(this, this,
				QueryTCardFillMoneyMsg.class);
		// The reply lists records per card, and pageHandler keeps only the record for TCardNo.
		mTcardAction.queryTCardFillMoney(userId);
	}

	/**
	 * 创建充值订单
	 */
	public void createMemberFillOrder(String cardNo, float fillMoney) {
		// The order is created for the channel currently in payChannelNo.
		mTcardAction = new TCardAction(this, this, AUPayMsg.class);
		mTcardAction.createMemberFillOrder(userId, moble, cardNo, fillMoney,
				payChannelNo);
	}

	/**
	 * 网络处理器
	 */
	@Override
	public void pageHandler(int tradeId, int errCode, JMessage data) {
		// Dismissed before any branch, so the dialog never outlives a reply.
		dismissProgressDialog();
		if (errCode == 0) {// 成功
			if (tradeId == R.string.queryTCardType) {
				if (data instanceof QueryTCardTypeMsg) {
					QueryTCardTypeMsg msg = (QueryTCardTypeMsg) data;
					if (msg != null) {
						TCardType t = msg.getBody();
						if (t != null) {
							// The card type offers a single opening amount, so the list holds one
							// entry.
							tCardTypeId = Integer.parseInt(t.tCardTypeId);
							moneyList.clear();
							moneyList.add(t.openCardMoney + "");
						}
						if (moneyList.size() > 0) {
							money_input.setText(moneyList.get(0));
							adapter.add(moneyList);
						}
					}
				}
			} else if (tradeId == R.string.queryTCardFillMoney) {
				if (data instanceof QueryTCardFillMoneyMsg) {
					QueryTCardFillMoneyMsg msg = (QueryTCardFillMoneyMsg) data;
					if (msg != null && msg.getBody() != null) {
						List<QueryTCardFillMoneyMsg.Record> records = msg.getBody().record;
						if (records != null && records.size() > 0) {
							for (QueryTCardFillMoneyMsg.Record record : records) {
								// For each record whose cardNo equals TCardNo, fillMoney is split
								// on commas: "50,100,200" becomes three entries, and "50" is
								// pre-filled. If several records match, the last non-empty one
								// wins because each clears the list. If none match, the list stays
								// empty and onClick refuses to pay.
								if (record.cardNo.equals(TCardNo)) {
									if (!TextUtil
											.isStrEmpty(record.fillMoney)) {
										moneyList.clear();
										for (int i = 0; i < record.fillMoney
												.split(",").length; i++) {
											moneyList.add(record.fillMoney
													.split(",")[i]);
										}
									}

								}
							}
							if (moneyList.size() > 0) {
								money_input.setText(moneyList.get(0));
								adapter.add(moneyList);
							}
						}
					}
				}
			} else if (tradeId == R.string.createMemberFillOrder
					|| tradeId == R.string.createTCardOpenOrder) {
				// Pay runs only when the body and its bank array are present.
				if (data instanceof AUPayMsg) {
					AUPayMsg msg = (AUPayMsg) data;
					if (msg != null && msg.getBody() != null
							&& msg.getBody().getBank() != null) {
						Pay(msg);
					}
				}
			} else if (tradeId == R.string.queryMemberFillOrder) {//查询订单状态
				if (data instanceof AccountRechargeMsg) {
					AccountRechargeMsg msg = (AccountRechargeMsg) data;
				}
			}
		} else {
			// Shows the server's error text when the reply carries a non-empty one, otherwise a
			// generic message.
			if (data != null && !"".equals(data.getHead().getErrMsg())) {
				DialogUtil.showToastMsg(getApplicationContext(), data.getHead()
						.getErrMsg());
			} else {
				// 做异常处理
				DialogUtil.showToastMsg(getApplicationContext(), "数据获取失败");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting the page here and ending it in onPause keeps MobclickAgent's tracking paired,
		// using the class's simple name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 绑卡成功,关闭绑卡页面
	 */
	private void sendZyBindingBroadcast() {
		// Sent with a fixed action string after a successful open-card payment from either payment
		// path.
		sendBroadcast(new Intent("cn_ellator_film_zygj_close_ZyCardBinding"));
	}

}
