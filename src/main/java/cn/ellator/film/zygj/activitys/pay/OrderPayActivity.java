/*
 * Shows a ticket order's payment page and carries the order through payment by member card, 中影通卡,
 * e-coupon or a third-party channel (UnionPay, Alipay, WeChat). initData reads the intent extras
 * and either builds the order from a seat lock or asks the server for an existing order; either
 * way updateData fills the price views, the per-channel charges (mAUpay) and the card rows
 * (mlist). Tapping a card row or a channel sets the shared fields payment, channelCharge, PayType
 * and isPayType, and the pay button reads them to choose useCardPay or useAUPay. Server replies
 * come back through pageHandler, keyed by tradeId. Child-activity results and the check-order
 * broadcast schedule checkOrderStatues, whose handler queries the order status;
 * checkedOrderStatuesHandle then opens OrderAlertActivity and closes this page.
 */
package cn.ellator.film.zygj.activitys.pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.action.wallet.ValidatorCouponAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.wallet.EcouponBindingActivity;
import cn.ellator.film.zygj.adapters.YouhuPayAdapter;
import cn.ellator.film.zygj.bean.CinemaCard;
import cn.ellator.film.zygj.bean.CinemacarAndZYCardShow;
import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.bean.PayCharge;
import cn.ellator.film.zygj.bean.ZYCommonCard;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.dto.OrderDetialMsg;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.dto.SeatOrderMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.pay.AlipayWrapper;
import cn.ellator.film.zygj.pay.UnionPayWrapper;
import cn.ellator.film.zygj.pay.WeiXinPayWrapper;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.BorderScrollView;
import cn.ellator.film.zygj.widget.SListView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PageDataHandler so that the three actions created in onCreate all report their
 * replies into pageHandler.
 */
public class OrderPayActivity extends MFBaseActivity implements
		View.OnClickListener, PageDataHandler<JMessage> {

	public static final String TAG = OrderPayActivity.class.getSimpleName();
	public static final int ALIPAY = R.id.alipay_method;
	public static final int UNIONPAY = R.id.unionpay_method;
	public static final int WXPAY = R.id.wxpay_method;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning child apart
	 * by these values.
	 */
	public static final int ALIPAYCODE = 10001;
	public static final int UNIONPAYCODE = 10002;
	public static final int MEMBERPAyCODE = 10003;
	public static final int ZHONGYINGTONGCODE = 10004;
	public static final int COUNPONPAPYCODE = 10005;// 电子卷支付
	public static final int MEMBERPAy = R.id.member_method;// 会员卡支付状态码
	public static final int COUPONPAY = R.id.coupon_method;// 电子卷支付
	/**
	 * Compared with resultCode, not requestCode: any child that returns this value makes this page
	 * close the confirm page and finish.
	 */
	public static final int CLOSEBROADCAST = 10006;
	private TextView mOrderNOtv;// 订单号
	private TextView mCinemaNametv;// 影片名
	private TextView mCinema_nametv;// 影院名称
	private TextView mSumtv;// 购票数量
	private TextView mPricetv;// 票价
	private TextView mOrderTimetv;// 订单时间
	private TextView mUserTypetv;// 用户支付类型
	private TextView mSumMoneytv;// 支付总金额
	private TextView mYouhuMoneytv;// 优惠金额
	private TextView mPayabletv;// 实付金额

	private LinearLayout good_list_layout;
	private SeatOrderMsg mSeatOrderMsg;// 座位锁定返回信息
	float oldOrderPrice;
	float orderPrice;
	int ticketNum;
	private SeatOrderMsg.SeatOrderMsgBody mSeatOrderMsgBody;
	private String userId;
	private String moble;
	private String filmName;
	private String orderNo;
	private String cinemaName;
	private OrderAction mCheckOrderStatus;// 检查支付状态
	private OrderAction mQueryOrderMemberPrice;// 查询订单会员价
	private List<FilmGood> GoodsList;
	private Button immediate_pay;
	/**
	 * 0 until a channel is picked; useAUPay maps 1 to UnionPay, 2 to Alipay and 3 to WeChat.
	 */
	private int PayType = 0;
	private SListView lv_detail;
	private LinearLayout lin_content;
	private TextView pay_method_youhui;
	private TextView pay_channelCharge;
	private TextView pay_coupon_state;
	private RelativeLayout alipay_method;
	private RelativeLayout unionpay_method;
	private RelativeLayout wxpay_method;
	private RelativeLayout coponmenthod;
	private ImageView alipay_method_radio;
	private ImageView unionpay_method_radio;
	private ImageView wxpay_method_radio;
	private ImageView coupon_method_radio;
	private int unPaiedCount = 0;// 使用电子券支付后剩余应付优惠券张数
	private TextView pay_coupon;// 电子券支付
	/**
	 * True when the pay button should go through a third-party channel (useAUPay); false when a
	 * checked card row should be used (useCardPay).
	 */
	boolean isPayType = false;
	/**
	 * Per-channel pay price and channel charge from the server; updateData replaces it with the
	 * order body's payCharges.
	 */
	private List<PayCharge> mAUpay = new ArrayList<PayCharge>();
	private YouhuPayAdapter mAdapter;
	private List<CinemaCard> cards = new ArrayList<CinemaCard>();
	private List<ZYCommonCard> accountInfo = new ArrayList<ZYCommonCard>();
	/**
	 * Rows behind mAdapter: payType 0 is a member card and 1 is a 中影通卡; each row's check flag
	 * marks the chosen card.
	 */
	private List<CinemacarAndZYCardShow> mlist = new ArrayList<CinemacarAndZYCardShow>();
	private ArrayList<String> seatChinList = new ArrayList<String>();
	private int count = 1;
	public BorderScrollView mysv;
	private boolean isCouponPay = false;// 判断是否已使用电子卷

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_pay_order_pay_index);
		// Each action passes its replies to pageHandler, where the tradeId tells which request
		// answered.
		mCheckOrderStatus = new OrderAction(this, this, PayMsg.class);
		mQueryOrderMemberPrice = new OrderAction(this, this, SeatOrderMsg.class);
		mCouponAction = new ValidatorCouponAction(this, this, OrderDetialMsg.class);
		// initTopBar has to run before initData, because initData writes into views that
		// initTopBar looks up, such as mSumtv and good_list_layout.
		initTopBar();// 页面控件初始化
		initData();
		// Paired with the unregister call in onDestroy.
		registerBoradcastReceiver();
		// 将该app注册到微信
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
	}

	private void initTopBar() {

		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("订单支付");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);

		// 支付方式
		alipay_method = (RelativeLayout) findViewById(R.id.alipay_method);
		unionpay_method = (RelativeLayout) findViewById(R.id.unionpay_method);
		wxpay_method = (RelativeLayout) findViewById(R.id.wxpay_method);
		coponmenthod = (RelativeLayout) findViewById(R.id.coupon_method);
		alipay_method.setOnClickListener(this);
		unionpay_method.setOnClickListener(this);
		wxpay_method.setOnClickListener(this);
		coponmenthod.setOnClickListener(this);

		alipay_method_radio = (ImageView) findViewById(R.id.alipay_method_radio);
		unionpay_method_radio = (ImageView) findViewById(R.id.unionpay_method_radio);
		wxpay_method_radio = (ImageView) findViewById(R.id.wxpay_method_radio);
		coupon_method_radio = (ImageView) findViewById(R.id.coupon_method_radio);

		immediate_pay = (Button) findViewById(R.id.to_pay_bt);

		pay_method_youhui = (TextView) findViewById(R.id.pay_method_youhui);
		pay_channelCharge = (TextView) findViewById(R.id.pay_channelCharge);
		pay_coupon_state = (TextView) findViewById(R.id.pay_coupon_state);

		immediate_pay.setOnClickListener(this);

		wxpay_method.setSelected(true);// 默认是微信选中

		good_list_layout = (LinearLayout) findViewById(R.id.good_list_layout);

		lin_content = (LinearLayout) findViewById(R.id.lin_content);

		mOrderNOtv = (TextView) findViewById(R.id.pay_orderno);
		mCinemaNametv = (TextView) findViewById(R.id.pay_cinema);
		mCinema_nametv = (TextView) findViewById(R.id.cinema_name);
		mSumtv = (TextView) findViewById(R.id.pay_sum);
		mPricetv = (TextView) findViewById(R.id.pay_price);
		mOrderTimetv = (TextView) findViewById(R.id.pay_ordertime);
		mUserTypetv = (TextView) findViewById(R.id.pay_member_type);
		mSumMoneytv = (TextView) findViewById(R.id.pay_sum_money);
		mYouhuMoneytv = (TextView) findViewById(R.id.pay_salemoney);
		mPayabletv = (TextView) findViewById(R.id.pay_payable);
		pay_coupon = (TextView) findViewById(R.id.pay_coupon);
		mysv = (BorderScrollView) findViewById(R.id.scrollview);

		// The list is built in code, added to lin_content and fed from mlist through the adapter's
		// updateListData.
		lv_detail = new SListView(this, mysv);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		lv_detail.setLayoutParams(params);
		lv_detail.setDivider(getResources().getDrawable(
				R.drawable.divide_line_color));
		lv_detail.setDividerHeight(1);
		lv_detail.setSelector(R.color.transport);
		lv_detail.setIsDown(true);
		mAdapter = new YouhuPayAdapter(OrderPayActivity.this);
		lv_detail.setAdapter(mAdapter);
		lin_content.addView(lv_detail);
		lv_detail.setFooterDividersEnabled(false);
		// Toggles the tapped row through getMemberPaymentMode, then unchecks every other row, so
		// at most one row stays checked.
		lv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CinemacarAndZYCardShow s = mlist.get(position);
				getMemberPaymentMode(s);
				for (int i = 0; i < mlist.size(); i++) {
					if (i != position) {
						mlist.get(i).setIscheck(false);
					}
				}
			}
		});

	}

	/**
	 * 选择会员支付方式
	 */
	private void getMemberPaymentMode(CinemacarAndZYCardShow s) {

		// Tapping a row that is already checked only unchecks it; payment and channelCharge keep
		// their last values.
		if (s.isIscheck()) {
			s.setIscheck(false);
		} else {
				s.setIscheck(true);
				// Example: mSumPrice 80 and a card price of "60" give youhui 20 and payment 60; a
				// per-ticket chargePrice of "1.5" with 2 tickets in mSumtv gives channelCharge
				// 3.0.
				float youhui = mSumPrice - Float.valueOf(s.getMoney());
				payment = Float.valueOf(s.getMoney());
				// 支付渠道手续费
				channelCharge = Float.valueOf(s.getChargePrice())
						* Integer.valueOf(mSumtv.getText().toString().trim()).intValue();
				// payType 0 is a member card; anything else is shown as 中影通卡.
				if (s.getPayType() == 0) {// 0:会员支付,1：中影通
					setTitePay("会员卡支付", youhui, payment + "");
				} else {
					setTitePay("中影通卡", youhui, payment + "");
				}
		}

		mAdapter.notifyDataSetChanged();
		count = 0;

		// Counts the checked rows. With none checked, isPayType becomes true and otherPay falls
		// back to UnionPay; otherwise the channel radios are cleared so the card is used.
		for (CinemacarAndZYCardShow cs : mlist) {
			if (cs.isIscheck()) {
				count++;
			}
		}
		if (count == 0) {
			isPayType = true;
			otherPay();
		} else {
			isPayType = false;
			otherPay();
		}

	}

	/**
	 * Two entry modes: an empty orderNo means a fresh order from a seat lock passed in the extras;
	 * a non-empty one means an existing order whose data is fetched again from the server.
	 */
	private void initData() {
		// 获取用户信息
		userId = ShareUtil.getInt(getApplicationContext(), "userId", -1) + "";
		moble = getIntent().getExtras().getString("take_Ticket_Mobile");
		filmName = getIntent().getExtras().getString("filmName");
		cinemaName = getIntent().getExtras().getString("cinemaName");
		orderNo = getIntent().getExtras().getString("orderNo");
		isCouponPay = getIntent().getExtras().getBoolean(
				"isCouponPay");
		good_list_layout.setVisibility(View.GONE);
		if (TextUtil.isStrEmpty(orderNo)) {
			// 获取订单信息
			mSeatOrderMsg = (SeatOrderMsg) getIntent().getExtras().get(
					"seatOrderMsg");
			seatChinList = getIntent().getExtras().getStringArrayList(
					"seatChinList");
			// The ticket count is the number of seat labels; price code later parses this text
			// back with Integer.valueOf.
			mSumtv.setText(seatChinList.size() + "");
			// userSelectFavorable is a map holding the member card list and the 中影通卡 list; when it
			// is absent both stay empty lists.
			if (getIntent().getExtras().get("userSelectFavorable") != null) {
				cards = (List<CinemaCard>) ((HashMap<String, Object>) getIntent()
						.getExtras().get("userSelectFavorable"))
						.get("Cinema_Card_List");// 会员卡
				accountInfo = (List<ZYCommonCard>) ((HashMap<String, Object>) getIntent()
						.getExtras().get("userSelectFavorable"))
						.get("TK_Card_List");// 中影通卡
			}
			if (mlist.size() > 0) {
				mlist.clear();
			}
			if (accountInfo != null && accountInfo.size() > 0) {
				for (int i = 0; i < accountInfo.size(); i++) {
					ZYCommonCard c = accountInfo.get(i);
					// The first 中影通卡 is preselected only when there are no member
					// cards, since the first member card is preselected in getGoodsVisibility.
					if (i == 0 && cards.size() == 0) {
						mlist.add(new CinemacarAndZYCardShow(true, 1, c.balance,
								c.tCardNo, c.orderPrice, c.chargePrice));
					} else {
						mlist.add(new CinemacarAndZYCardShow(false, 1, c.balance,
								c.tCardNo, c.orderPrice, c.chargePrice));
					}
				}
			}
			// Member-card rows are appended later, in getGoodsVisibility called from updateData,
			// so 中影通卡 rows come first in mlist.
			updateData();
		} else {
			// 获取上次订单信息
			String seat = getIntent().getExtras().getString("seat");
			orderPrice = getIntent().getExtras().getFloat("orderPrice");
			// The seat extra is comma-separated; "A1,A2,A3" gives a count of 3.
			mSumtv.setText(seat.split(",").length + "");
			// The dialog stays up until pageHandler dismisses it on the reply.
			showProgressDialog(getString(R.string.request_data));

			String mobile = ShareUtil.getString(getApplicationContext(),
					"mobile", null);
			mQueryOrderMemberPrice
					.queryOrderMemberPrice(userId, mobile, orderNo);
		}
		mCinemaNametv.setText(filmName);
		mCinema_nametv.setText(cinemaName);
	}

	/**
	 * 添加商品信息
	 */
	private void addGoods(List<FilmGood> mGoods) {
		// Inflates one row per good, reusing the ids pay_price, pay_cinema and pay_sum for price,
		// name and count, and appends it to good_list_layout.
		if (mGoods != null && mGoods.size() > 0) {
			for (int i = 0; i < mGoods.size(); i++) {
				View goodsView = getGoodLayout();
				TextView goodPriceTx = (TextView) goodsView
						.findViewById(R.id.pay_price);
				TextView goodNameTx = (TextView) goodsView
						.findViewById(R.id.pay_cinema);
				TextView goodSumTx = (TextView) goodsView
						.findViewById(R.id.pay_sum);
				FilmGood mGood = mGoods.get(i);
				goodPriceTx.setText(getResources().getString(
						R.string.should_pay_money,
						FormatUtil.formatFloat(mGood.price)));
				goodNameTx.setText(mGood.goodsName);
				goodSumTx.setText(mGood.count + "");
				good_list_layout.addView(goodsView);
			}
		}
	}

	private View getGoodLayout() {
		return (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pay_order_goods_item_layout, null);
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// The progress dialog is dismissed for every reply, whether success or failure.
		dismissProgressDialog();
		// state 0 is success; the branch is picked by tradeId.
		if (state == 0) {
			if (R.string.checkOrderStatus == tradeId) {
				checkedOrderStatuesHandle(data);

			} else if (tradeId == R.string.queryOrderMemberPrice) {
				// The fetched order replaces mSeatOrderMsg; updateData then rebuilds the prices,
				// charges and card rows from it.
				mSeatOrderMsg = (SeatOrderMsg) data;
				updateData();

			} else if (R.string.cancelCouponTicketPay == tradeId) {
				// Coupon cancel succeeded: clears the flag, tells the confirm page to close and
				// leaves this page.
				isCouponPay = false;
				DialogUtil.showToastMsg(OrderPayActivity.this, "订单取消成功");
				sendOderConfirmPageCloseBroadcast();
				finish();
			}

		} else {
			// Failures are acted on only when the reply head carries a non-empty error message;
			// otherwise nothing happens.
			if (data != null
					&& data.getHead().getErrMsg() != null
					&& !"".equals(data.getHead().getErrMsg())) {
				if (R.string.createPayOrder == tradeId) {
					// This error code ends the order: a toast, the confirm page is closed and this
					// page finishes; other create errors just show their message.
					if (data.getHead().getErrCode() == -8059) {
						DialogUtil.showToastMsg(this, "你的订单已超时，请重新下单！");
						sendOderConfirmPageCloseBroadcast();
						finish();
					}else{
						DialogUtil.showToastMsg(this, data.getHead().getErrMsg());
					}
				} else if (R.string.checkOrderStatus == tradeId) {
					// A failed status check is passed on as null, which opens OrderAlertActivity
					// with a fail result.
					checkedOrderStatuesHandle(null);
				} else if (R.string.queryOrderMemberPrice == tradeId) {
					DialogUtil.showToastMsg(this, data.getHead().getErrMsg());
				} else if (R.string.cancelCouponTicketPay == tradeId) {
					finish();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_layout:
		case R.id.back_bt:
			onback();

			break;
		case R.id.to_pay_bt:
			// isPayType decides whether the pay button uses the chosen channel or the checked
			// card.
			if (isPayType) {
				useAUPay(PayType);
			} else {
				useCardPay();
			}
			break;
		case R.id.coupon_method:
			selectedCouponpay();
			break;
		case R.id.wxpay_method:
			selectedWeinXinPay();
			break;
		case R.id.unionpay_method:
			selectedUnionPayType();
			break;
		case R.id.alipay_method:
			selectedAliPay();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示支付方式及优惠、实付、手续费金额
	 * 
	 * @param text
	 * @param YhPice
	 * @param payMoney
	 */
	private void setTitePay(String text, float YhPice, String payMoney) {
		// Displays the chosen method, discount, amount due and channel charge. The discount shows
		// 0 when a coupon is in use or when it comes out negative, e.g. total 50 and payment 52
		// give -2, shown as 0. channelCharge is read from the field, so callers must set it first.
		mUserTypetv.setText(text);
		if (isCouponPay) {
			mYouhuMoneytv.setText(getResources().getString(
					R.string.should_pay_money, FormatUtil.formatFloat(0.0)));
		} else {
			if (YhPice >= 0) {
				mYouhuMoneytv.setText(getResources().getString(
						R.string.should_pay_money,
						FormatUtil.formatFloat(Double.valueOf(YhPice))));
			} else {
				mYouhuMoneytv.setText(getResources().getString(
						R.string.should_pay_money, FormatUtil.formatFloat(0.0)));
			}
		}
		mPayabletv
				.setText(getResources().getString(
						R.string.should_pay_money,
						FormatUtil.formatFloat(Double.valueOf(payMoney))));
		pay_channelCharge.setText(getResources().getString(
				R.string.should_pay_money, FormatUtil.formatFloat(channelCharge)));
	}

	/**
	 * If several items are checked, the last one wins. Member cards go to CardPayActivity with
	 * their price details; 中影通卡 are first checked against the balance.
	 */
	private void useCardPay() {
		// Starts from an empty row, so when nothing is checked that empty row's values are used.
		CinemacarAndZYCardShow mcinema = new CinemacarAndZYCardShow();
		for (CinemacarAndZYCardShow az : mlist) {
			if (az.isIscheck()) {
				mcinema = az;
			}
		}
		if (mcinema != null) {
			Intent intet = new Intent(OrderPayActivity.this,
					CardPayActivity.class);
			intet.putExtra("CardNo", mcinema.getCardNo());
			intet.putExtra("moble", moble);
			// Needs mSeatOrderMsgBody, which only updateData sets.
			intet.putExtra("orderNo", mSeatOrderMsgBody.orderNo);
			intet.putExtra("payment", payment);
			if (mcinema.getPayType() == 0) {
				intet.putExtra("title", "会员卡支付");
				// Copies the price details of the member card whose cardNo matches the checked
				// row.
				for (CinemaCard cc : cards) {
					if (cc.cardNo.equals(mcinema.getCardNo())) {
						intet.putExtra("realSinglePrice", cc.realSinglePrice);
						intet.putExtra("realAllPrice", cc.realAllPrice);
						intet.putExtra("discountFlag", cc.discountFlag);
						intet.putExtra("discountName", cc.discountName);
						intet.putExtra("memberPrice", cc.memberPrice);
						intet.putExtra("chargePrice", cc.chargePrice);

					}
				}
				startActivityForResult(intet, MEMBERPAyCODE);
			} else {
				intet.putExtra("title", "中影通卡支付");
				// With no balance on the row, no check is made; otherwise, e.g. payment 60 against
				// balance "50", only a toast is shown and nothing is launched.
				if (!TextUtil.isStrEmpty(mcinema.getBalance())) {
					if (payment > Float.valueOf(mcinema.getBalance())) {
						DialogUtil.showToastMsg(getApplicationContext(),
								"余额不足，请选择其他支付方式");
					} else {
						startActivityForResult(intet, ZHONGYINGTONGCODE);
					}
				} else {
					startActivityForResult(intet, ZHONGYINGTONGCODE);
				}
			}
		}
	}

	private void useAUPay(int payType) {
		// Shown before the channel call; the WeChat early return and the later pageHandler or
		// onActivityResult dismiss it.
		showProgressDialog("加载中，请稍等....");
		switch (payType) {
		case 1:
			payByUnionPay();
			break;
		case 2:
			payByAliPay();
			break;
		case 3:
			payByWeiXin();
			break;

		default:
			break;
		}
	}

	float channelCharge;
	float payment;// 实付金额
	float mSumPrice;// 总金额

	private void getPaymentInfo(int channelTypeId) {
		// Takes the price and charge from the row whose payChannel equals the channel's string
		// resource; if several match, the last one wins, and if none matches, payment and
		// channelCharge keep their previous values.
		for (PayCharge p : mAUpay) {
			if (getString(channelTypeId).equals(p.payChannel)) {
				payment = p.payPrice;
				channelCharge = p.channelCharge;
			}
		}
	}

	/**
	 * 选择银联支付方式
	 */
	private void selectedUnionPayType() {
		// Loads the UnionPay price first so that the discount below and setTitePay use it.
		getPaymentInfo(R.string.union_pay_channeltype);
		// 优惠金额
		float youhui = mSumPrice - payment;
		setTitePay("银联手机支付", youhui, payment + "");

		alipay_method_radio.setSelected(false);
		unionpay_method_radio.setSelected(true);
		wxpay_method_radio.setSelected(false);
		PayType = 1;
		// Clears any checked card row; together with isPayType = true this makes the pay button
		// use this channel.
		cancelYH();
		isPayType = true;
	}

	/**
	 * 选择支付宝支付方式
	 */
	private void selectedAliPay() {
		// Same sequence as UnionPay, with PayType 2 for Alipay.
		getPaymentInfo(R.string.alipay_pay_channeltype);
		// 优惠金额
		float youhui = mSumPrice - payment;
		setTitePay("支付宝支付", youhui, payment + "");

		alipay_method_radio.setSelected(true);
		unionpay_method_radio.setSelected(false);
		wxpay_method_radio.setSelected(false);
		PayType = 2;
		cancelYH();
		isPayType = true;
	}

	/**
	 * 电子卷优惠券支付
	 */
	private void selectedCouponpay() {
		// The result comes back under COUNPONPAPYCODE in onActivityResult.
		Intent intent = new Intent(OrderPayActivity.this,
				EcouponBindingActivity.class);
		intent.putExtra("orderNo", mSeatOrderMsgBody.orderNo);
		intent.putExtra("take_Ticket_Mobile", moble);
		startActivityForResult(intent, COUNPONPAPYCODE);
	}

	/**
	 * 选择微信支付方式
	 */
	private void selectedWeinXinPay() {
		// Same sequence as UnionPay, with PayType 3 for WeChat.
		getPaymentInfo(R.string.weixin_pay_channeltype);
		// 优惠金额
		float youhui = mSumPrice - payment;
		setTitePay("微信支付", youhui, payment + "");

		alipay_method_radio.setSelected(false);
		unionpay_method_radio.setSelected(false);
		wxpay_method_radio.setSelected(true);
		PayType = 3;
		cancelYH();
		isPayType = true;
	}

	/**
	 * 银联卡支付
	 */
	private void payByUnionPay() {
		// Reloads payment and channelCharge for this channel just before paying, so the amounts
		// match the channel even if another selection changed them; coupon state and unPaiedCount
		// go along with the order.
		getPaymentInfo(R.string.union_pay_channeltype);
		UnionPayWrapper unionPayWrapper = new UnionPayWrapper(OrderPayActivity.this,
				AUPayMsg.class);
		unionPayWrapper.doPay(userId, moble,
				getString(R.string.union_pay_channeltype),
				mSeatOrderMsgBody.orderNo, mSeatOrderMsgBody.orderPrice, payment,channelCharge,
				isCouponPay, unPaiedCount);
	}

	/**
	 * 支付宝支付
	 */
	private void payByAliPay() {
		// Same call as UnionPay, using the Alipay channel string and wrapper.
		getPaymentInfo(R.string.alipay_pay_channeltype);
		AlipayWrapper alipayWrapper = new AlipayWrapper(OrderPayActivity.this,
				AUPayMsg.class);
		alipayWrapper.doPay(userId, moble,
				getString(R.string.alipay_pay_channeltype),
				mSeatOrderMsgBody.orderNo, mSeatOrderMsgBody.orderPrice, payment,channelCharge,
				isCouponPay, unPaiedCount);
	}

	private IWXAPI api;

	/**
	 * 微信支付
	 */
	private void payByWeiXin() {
		getPaymentInfo(R.string.weixin_pay_channeltype);
		// If the installed WeChat reports an API level below this minimum, a toast is shown and
		// the dialog opened by useAUPay is dismissed before returning.
		if (api.getWXAppSupportAPI() < 0x22000001) {
			DialogUtil.showToastMsg(this, getString(R.string.no_support_wxpay));
			dismissProgressDialog();
			return;
		}
		WeiXinPayWrapper weixinWrapper = new WeiXinPayWrapper(OrderPayActivity.this,
				AUPayMsg.class, api);
		weixinWrapper.doPay(userId, moble,
				getString(R.string.weixin_pay_channeltype),
				mSeatOrderMsgBody.orderNo, mSeatOrderMsgBody.orderPrice, payment,channelCharge,
				isCouponPay, unPaiedCount);
	}

	/**
	 * In channel mode this selects UnionPay as the default and shows its prices; in card mode it
	 * clears all three radios so no channel looks selected. It does not touch mlist.
	 */
	private void otherPay() {
		if (isPayType) {
			// 选择银联支付方式
			getPaymentInfo(R.string.union_pay_channeltype);
			// 优惠金额
			float youhui = mSumPrice - payment;
			setTitePay("银联支付", youhui, payment + "");

			alipay_method_radio.setSelected(false);
			unionpay_method_radio.setSelected(true);
			wxpay_method_radio.setSelected(false);
			PayType = 1;
		} else {
			alipay_method_radio.setSelected(false);
			unionpay_method_radio.setSelected(false);
			wxpay_method_radio.setSelected(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checked before the request code, so any child returning CLOSEBROADCAST ends the flow.
		if (resultCode == CLOSEBROADCAST) {
			sendOderConfirmPageCloseBroadcast();
			finish();
		} else {
			dismissProgressDialog();
			if (data != null) {
				if (requestCode == COUNPONPAPYCODE) {
					// Coupon screen result. With the userPrces extra present, the card rows are
					// cleared and the order is fetched again so updateData rebuilds it in coupon
					// mode; without that extra, the order status is checked right away.
					isCouponPay = data.getBooleanExtra("isCouponPay", false);
					if (isCouponPay) {
						unPaiedCount = data.getIntExtra("unPaiedCount", 0);
						if (data.getSerializableExtra("userPrces") != null) {
							pay_method_youhui.setVisibility(View.GONE);
							if (mlist != null) {
								mlist.clear();
							}
							String mobile = ShareUtil.getString(
									getApplicationContext(), "mobile", null);
							mQueryOrderMemberPrice.queryOrderMemberPrice(userId,
									mobile, orderNo);
							mAdapter.clearListData();
						} else {
							showProgressDialog();
							mCheckOrderStatus.checkOrderStatus(userId,
									mSeatOrderMsgBody.orderNo);
						}
					}
				} else if ((requestCode == MEMBERPAyCODE
						|| requestCode == ZHONGYINGTONGCODE)
						&& data.getBooleanExtra("PayCode", false)) {
					checkOrderStatues(1);
				}
				// The channel SDK's result: "fail" or "cancel" show a toast and stop; "success" or
				// any other non-empty value leads to a status check after 5 seconds.
				String pay_result = data.getStringExtra("pay_result");
				if (!TextUtil.isStrEmpty(pay_result)) {
					if (!pay_result.equalsIgnoreCase("success")) {
						if (pay_result.equalsIgnoreCase("fail")) {
							DialogUtil.showToastMsg(getApplicationContext(), "订单支付失败!");
							return;
						} else if (pay_result.equalsIgnoreCase("cancel")) {
							DialogUtil.showToastMsg(getApplicationContext(), "您已取消了本次订单的支付!");
							return;
						}
					}
					checkOrderStatues(5000);
				}
			}
		}
	}

	/**
	 * 取消支付方式的选择
	 */
	private void cancelYH() {
		// Unchecks every card row and pushes the list to the adapter, so a channel choice and a
		// card choice are never both active.
		for (CinemacarAndZYCardShow ccs : mlist) {
			if (ccs.isIscheck()) {
				ccs.setIscheck(false);
			}
		}
		mAdapter.updateListData(mlist);
	}

	/**
	 * Recomputes the display from mSeatOrderMsg; it runs once from initData for a fresh order, and
	 * again after each member-price query reply.
	 */
	private void updateData() {
		if (mSeatOrderMsg != null) {
			mSeatOrderMsgBody = mSeatOrderMsg.getBody();
			GoodsList = mSeatOrderMsgBody.goods;// 获取商品组合套餐
			mSumPrice = mSeatOrderMsgBody.orderPrice;
			getGoodsVisibility();
			// Per-ticket price is (order price minus goods total) / ticket count: order 100 with
			// goods 2 × 10 and 2 tickets gives (100 - 20) / 2 = 40.
			String str = FormatUtil
					.formatFloat(Double
							.valueOf(""
									+ ((mSeatOrderMsgBody.orderPrice - geGoodsMoney()) / Integer
											.valueOf(
													mSumtv.getText().toString())
											.intValue())));
			mPricetv.setText(getResources().getString(
					R.string.should_pay_money, str));
			mSumMoneytv
					.setText(getResources().getString(
							R.string.should_pay_money,
							FormatUtil.formatFloat(mSumPrice)));
		}
		if (mSeatOrderMsgBody != null) {
			orderNo = mSeatOrderMsg.getBody().orderNo;
			mAUpay = mSeatOrderMsgBody.payCharges;
			mOrderNOtv.setText(getResources().getString(
					R.string.my_tickets_orderno, mSeatOrderMsgBody.orderNo));
			mOrderTimetv
					.setText(FormatUtil.formatTime(mSeatOrderMsgBody.orderTime,
							"yyyyMMddHHmmss", "yyyy-MM-dd"));
		}
		// No card rows: third-party channel mode, and the discount row is hidden.
		if (mlist.size() == 0) {
			isPayType = true;
			pay_method_youhui.setVisibility(View.GONE);
		} else {
			isPayType = false;
			mAdapter.updateListData(mlist);
			// The preselected item's price and charge are shown first.
			CinemacarAndZYCardShow cs = mlist.get(0);
			for (CinemacarAndZYCardShow az : mlist) {
				if (az.isIscheck()) {
					cs = az;
				}
			}
			float youhui = mSumPrice - Float.valueOf(cs.getMoney());
			payment = Float.valueOf(cs.getMoney());
			// 支付渠道手续费
			channelCharge = Float.valueOf(cs.getChargePrice())
					* Integer.valueOf(mSumtv.getText().toString().trim()).intValue();
			if (cs.getPayType() == 0) {// 0:会员支付
				setTitePay("会员卡支付", youhui, payment + "");
			} else {
				setTitePay("中影通卡", youhui, payment + "");
			}
			pay_method_youhui.setVisibility(View.VISIBLE);
		}

		// A used coupon forces channel mode, removes all card rows, marks the coupon row as used
		// and disables it so it can't be picked again.
		if (isCouponPay) {
			isPayType = true;
			pay_method_youhui.setVisibility(View.GONE);
			mlist.clear();
			mAdapter.updateListData(mlist);
			pay_coupon_state.setText("已使用");
			pay_coupon_state.setVisibility(View.VISIBLE);
			coupon_method_radio.setSelected(true);
			coponmenthod.setEnabled(false);
		} else {
			pay_coupon_state.setVisibility(View.GONE);
			coupon_method_radio.setSelected(false);
			coponmenthod.setEnabled(true);
		}

		// Runs last so the radios match the final isPayType.
		otherPay();
	}

	/**
	 * With goods in the order, the goods list is shown and the coupon option is hidden;
	 * member-card rows are added only when there are no goods, and the first one is preselected.
	 */
	private void getGoodsVisibility() {
		if (GoodsList != null && GoodsList.size() > 0) {
			good_list_layout.setVisibility(View.VISIBLE);
			// 商品
			addGoods(GoodsList);
		}

		if (GoodsList != null && GoodsList.size() != 0) {
			coponmenthod.setVisibility(View.GONE);
			pay_coupon.setVisibility(View.GONE);
		} else {
			coponmenthod.setVisibility(View.VISIBLE);
			pay_coupon.setVisibility(View.VISIBLE);
		}
		if ((GoodsList == null || GoodsList.size() == 0) && cards != null
				&& cards.size() > 0) {
			for (int i = 0; i < cards.size(); i++) {
				CinemaCard c = cards.get(i);
				if (i == 0) {
					mlist.add(new CinemacarAndZYCardShow(true, 0, c.balance,
							c.cardNo, c.realAllPrice, c.chargePrice));
				} else {
					mlist.add(new CinemacarAndZYCardShow(false, 0, c.balance,
							c.cardNo, c.realAllPrice, c.chargePrice));
				}
			}
		}
	}

	/**
	 * 获取商品共计多少钱
	 * 
	 * @return
	 */
	private float geGoodsMoney() {
		// Sums price × count over the goods: 2 × 15 plus 1 × 8 gives 38; with no goods it returns
		// 0.
		float moneys = 0;
		float goodPrice = 0;
		if (GoodsList != null && GoodsList.size() > 0) {
			for (FilmGood mgood : GoodsList) {
				goodPrice += mgood.price * mgood.count;
			}
			moneys = goodPrice;
		}
		return moneys;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // 按下键盘上返回按钮
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	onback();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	 
	private void onback(){
		// With a coupon already applied, leaving first asks whether to cancel that coupon payment;
		// the cancel reply is handled in pageHandler.
		if(isCouponPay){
			showCancelCouponAlertDialog(); 
		}else{
			finish();
		}
	}
	
	 private void showCancelCouponAlertDialog(){
		// The right-button listener is set before the dialog is shown; confirming sends the coupon
		// cancel request.
		DialogUtil.setOnAlertDialogRightButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {
			@Override
			public void onClick() {
				showProgressDialog("正在取消电子券支付，请稍等...");
				mCouponAction.cancelCouponTicketPay(orderNo, userId);
			}
		});
		DialogUtil.showAlertDialog(this, "温馨提示", "取消", "确定", "你已使用电子券部分支付，是否取消电子券部分支付？");
	 }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	private BroadcastReceiver mOrderCheckBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This broadcast action makes the page check the order status after 5 seconds.
			if (intent.getAction().equals("cn_ellator_film_zygj_check_order")) {
				checkOrderStatues(5000);
			}
		}
	};
	private ValidatorCouponAction mCouponAction;

	/**
	 * Broadcasts the close_order action; this page sends it on timeout, coupon cancel, a
	 * CLOSEBROADCAST result and a successful status reply.
	 */
	public void sendOderConfirmPageCloseBroadcast() {
		Intent mIntent = new Intent("cn_ellator_film_zygj_close_order");
		sendBroadcast(mIntent);
	}

	/**
	 * Broadcasts the close_tickets action; only checkedOrderStatuesHandle sends it, after a PayMsg
	 * reply.
	 */
	private void sendMyTicketsPageCloseBroadcast() {
		Intent mIntent = new Intent("cn_ellator_film_zygj_close_tickets");
		sendBroadcast(mIntent);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cn_ellator_film_zygj_check_order");
		registerReceiver(mOrderCheckBroadcastReceiver, myIntentFilter);
	}

	public void unregisterBoradcastReceiver() {
		unregisterReceiver(mOrderCheckBroadcastReceiver);
	}

	/**
	 * Shows the confirmation dialog and posts message 1 after the given delay; mHandler then sends
	 * the status query, whose reply returns to pageHandler under checkOrderStatus.
	 */
	public void checkOrderStatues(long delayed) {
		showProgressDialog("支付已成功,系统正在确认出票中...");
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, delayed);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler ignores msg.what; every message triggers the query, which needs
			// mSeatOrderMsgBody to be set.
			mCheckOrderStatus.checkOrderStatus(userId,
					mSeatOrderMsgBody.orderNo);
		}
	};

	/**
	 * The result is success only when orderStatus is 1 and ticketStatus is 3, otherwise fail. A
	 * null reply gives fail with the local orderNo, and a reply that is not a PayMsg adds no
	 * extras. In every case OrderAlertActivity opens and this page finishes.
	 */
	public void checkedOrderStatuesHandle(JMessage respData) {
		Intent intent = new Intent();
		intent.setClass(OrderPayActivity.this, OrderAlertActivity.class);
		if (respData != null) {
			if (respData instanceof PayMsg) {
				sendOderConfirmPageCloseBroadcast();
				sendMyTicketsPageCloseBroadcast();
				PayMsg msg = (PayMsg) respData;
				intent.putExtra("orderNo", msg.getBody().getOrderNo());
				if (msg.getBody().getOrderStatus() == 1) {
					if (msg.getBody().getTicketStatus() == 3) {
						intent.putExtra("result", "success");
					} else {
						intent.putExtra("result", "fail");
					}
				} else {
					intent.putExtra("result", "fail");
				}
			}

		} else {
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("result", "fail");
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the activity is torn down.
		unregisterBoradcastReceiver();
		super.onDestroy();
	}
}
