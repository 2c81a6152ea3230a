/*
 * Shows the confirmation screen for a seat order that already exists: it reads the order, schedule
 * and seat names from the launching intent, fills in the cinema, show, seat, snack and price
 * fields, and starts a payment countdown. The user can cancel the order through the back key, the
 * back button, the change-seat icon or the cancel button, pick discount or account cards on
 * SelecteFavorablePayActivity, or go on to OrderPayActivity. Chosen cards collect in
 * select_favorable_cardlist, FilterUserSelecte checks them against the cards the server accepts
 * for this order, and the accepted ones go to the pay page in userSelectFavorable. Replies to the
 * cancel and re-pricing requests arrive in pageHandler, and a broadcast can close the page from
 * elsewhere.
 */
package cn.ellator.film.zygj.activitys.films;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.AppManager;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.bean.CinemaCard;
import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.bean.MyCard;
import cn.ellator.film.zygj.bean.PayCharge;
import cn.ellator.film.zygj.bean.ZYCommonCard;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CancelOrderMsg;
import cn.ellator.film.zygj.dto.SeatOrderMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.CheckUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FilmUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.util.TimerUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电影选座订单页面
 */
public class FilmSeatOrderActivity extends MFBaseActivity implements
		View.OnClickListener, PageDataHandler<JMessage> {
	/**
	 * Request code used when opening OrderPayActivity; onActivityResult looks at the result code,
	 * not this value, so a RESULT_OK from the pay page closes this page.
	 */
	public static final int SEAT_ORDER_ACT = 0x100;

	private Button cancelOrderBt, toPayBt, addGoodsBt, changeFavorableBt;
	private Button clear_mobile_bt;
	private ImageView changeSeat;
	private TextView countDownTimeTx, cinemaNameTx, hallNoTx, showtimeTx,
			filmNameTx, filmTypeTx, seatInfoTx, totalPriceTx,servicePriceTx,
			should_pay_price;
	private EditText input_usermobile;
	
	private LinearLayout addgoodsLayout, goodsLayout, favorableLayout;
	private RelativeLayout favorable_layout_item;
	/**
	 * Cards the user picked, with no two sharing the same type and number (see
	 * isHaveSelectTheCard); entry 0 fills the fixed item in the layout and later entries get
	 * inflated rows, so order matters.
	 */
	private ArrayList<MyCard> select_favorable_cardlist = new ArrayList<MyCard>();
	

	// 源数据
	private String filmName, cinemaNo, cinemaName, showDate;
	/**
	 * Copied from the pay page's result just before this page finishes, and otherwise sent to the
	 * pay page as false.
	 */
	private boolean isCouponPay = false;

	private FilmScheduling mFilmScheduling;

	private SeatOrderMsg mSeatordermsg;
	private ArrayList<FilmGood> mGoods;
	private ArrayList<String> seatChinList;
	private AlertDialog warningDialog;

	private TimerUtil timerUtil;
	/**
	 * Two separate actions because each is built with a different response class: CancelOrderMsg
	 * for cancelling, SeatOrderMsg for re-pricing; both are created on first use.
	 */
	private OrderAction orderAciton, mQueryOrderMemberPrice;

	/**
	 * Filled by FilterUserSelecte under the keys "Cinema_Card_List" and "TK_Card_List", then sent
	 * whole to OrderPayActivity; it stays empty until the user picks cards.
	 */
	HashMap<String, List> userSelectFavorable = new HashMap<String, List>();
	/**
	 * The three lists below are cleared and rebuilt on every FilterUserSelecte call: accepted
	 * cinema cards, accepted account cards, and picked cards the order does not support.
	 */
	ArrayList<CinemaCard> cards = new ArrayList<CinemaCard>();
	ArrayList<ZYCommonCard> accountInfo = new ArrayList<ZYCommonCard>();
	ArrayList<MyCard> uncards = new ArrayList<MyCard>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_seat_order_page);
		initTopBar();
		initPageViews();
		// Paired with the unregister call in onDestroy; the receiver lets another screen close
		// this page.
		registerBoradcastReceiver();
		AppManager.getAppManager().addActivity(this);

	}

	/**
	 * 初始化顶部导航条
	 */
	private void initTopBar() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("确认订单");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);

	}

	/**
	 * 初始化页面控件
	 */
	private void initPageViews() {
		cinemaNameTx = (TextView) findViewById(R.id.cinema_name);
		hallNoTx = (TextView) findViewById(R.id.hall_no);
		showtimeTx = (TextView) findViewById(R.id.showtime);
		filmNameTx = (TextView) findViewById(R.id.film_name);
		filmTypeTx = (TextView) findViewById(R.id.film_type);
		seatInfoTx = (TextView) findViewById(R.id.seat_info);
		totalPriceTx = (TextView) findViewById(R.id.total_price);
		servicePriceTx = (TextView) findViewById(R.id.service_price_tx);
		should_pay_price = (TextView) findViewById(R.id.should_pay_price);
		input_usermobile = (EditText) findViewById(R.id.input_usermobile);
		countDownTimeTx = (TextView) findViewById(R.id.ticket_tv_surplus_time);
		
		favorableLayout = (LinearLayout) findViewById(R.id.favorable_layout);
		
		favorable_layout_item = (RelativeLayout) findViewById(R.id.favorable_layout_item);
		favorable_layout_item.setOnClickListener(this);
		changeSeat = (ImageView) findViewById(R.id.change_seat);
		changeSeat.setOnClickListener(this);
		clear_mobile_bt = (Button) findViewById(R.id.clear_mobile_bt);
		clear_mobile_bt.setOnClickListener(this);
		toPayBt = (Button) findViewById(R.id.to_pay_bt);
		toPayBt.setOnClickListener(this);
		cancelOrderBt = (Button) findViewById(R.id.cancel_order_bt);
		cancelOrderBt.setOnClickListener(this);
		
		changeFavorableBt = (Button) findViewById(R.id.change_bt);
		changeFavorableBt.setOnClickListener(this);
		
		addGoodsBt = (Button) findViewById(R.id.add_goods_pakage_bt);
		addGoodsBt.setOnClickListener(this);

		addgoodsLayout = (LinearLayout) findViewById(R.id.add_goods_package_layout);
		goodsLayout = (LinearLayout) findViewById(R.id.goods_list_layout);
		// All extras come from the screen that created the order; mGoods is set only when the body
		// says it has goods and the list is not empty, and it must be set before setPageViewData,
		// which subtracts the goods total from the order price.
		if (getIntent() != null) {
			mSeatordermsg = (SeatOrderMsg) getIntent().getExtras()
					.getSerializable("seatOrderMsg");
			filmName = getIntent().getExtras().getString("filmName");
			cinemaNo = getIntent().getExtras().getString("cinemaNo");
			cinemaName = getIntent().getExtras().getString("cinemaName");
			showDate = getIntent().getExtras().getString("showDate");
			mFilmScheduling = (FilmScheduling) getIntent().getExtras()
					.getSerializable("filmScheduling");
			seatChinList = getIntent().getExtras().getStringArrayList(
					"seatChinList");
			// When there are no goods, mGoods stays null and the snack block is hidden below.
			if (mSeatordermsg != null && mSeatordermsg.getBody() != null
					&& mSeatordermsg.getBody().hasGoods) {
				if (mSeatordermsg.getBody().goods != null
						&& mSeatordermsg.getBody().goods.size() > 0) {
					mGoods = mSeatordermsg.getBody().goods;
				}
			}
			setPageViewData(mSeatordermsg);
			if (mGoods != null && mGoods.size() != 0) {
				addgoodsLayout.setVisibility(View.VISIBLE);
				addGoods(mGoods);
			} else {
				addgoodsLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置页面控件展示
	 * 
	 * @param seatordermsg
	 */
	private void setPageViewData(SeatOrderMsg seatordermsg) {
		if (seatordermsg != null) {
			// Nothing is shown unless both the order body and the schedule extra are present, and
			// the countdown is not started either, so timerUtil stays null.
			SeatOrderMsg.SeatOrderMsgBody seatOrderBody = seatordermsg.getBody();
			if (seatOrderBody != null && mFilmScheduling != null) {
				cinemaNameTx.setText(cinemaName);
				hallNoTx.setText(mFilmScheduling.hallName);
				showtimeTx.setText(new StringBuilder(String.valueOf(showDate)).append("  ")
						.append(mFilmScheduling.showTime).toString());
				filmNameTx.setText(filmName);
				String showType = mFilmScheduling.showType;
				// showType arrives as a numeric string; FilmUtil turns the number into the label,
				// and an empty or null value leaves the label unset.
				if (showType != null && !"".equals(showType)) {
					int showTypeInt = Integer.parseInt(showType);
					String showTypeStr = FilmUtil.getFilmType(showTypeInt);
					filmTypeTx.setText(showTypeStr);
				}
				timerUtil = new TimerUtil(this);
				timerUtil.orderPayTimer(countDownTimeTx);
				seatInfoTx.setText(getSeatStr(seatChinList));

				// Prefills the pickup phone with the number saved under "mobile"; the user can
				// change it before paying.
				input_usermobile.setText(ShareUtil.getString(this,
						"mobile", null));
				
				// The ticket line shows the order price minus the goods; for example orderPrice 80
				// with one goods item priced 10 and count 2 gives 80 - 20 = 60.
				float goodPrice = 0.00F; 
				if (mGoods != null && mGoods.size() > 0) { 
					for (FilmGood mgood : mGoods) {
						goodPrice +=  (mgood.price * mgood.count);
					}
				}
				float orderPrice = seatOrderBody.orderPrice;
				totalPriceTx.setText(String.format(
						getString(R.string.price_show),
						FormatUtil.formatFloat(orderPrice - goodPrice)));
				float servicePrice = 0.00F;
				ArrayList<PayCharge> payCharges = seatOrderBody.payCharges;
				// Only the union-pay channel's charge counts as the service fee; if several
				// entries match, the last one wins, and with no match the fee stays 0.
				for (PayCharge payCharge : payCharges) {
					if (getString(R.string.union_pay_channeltype).equals(payCharge.payChannel)) {
						servicePrice = payCharge.channelCharge;
					}
				}
				servicePriceTx.setText(String.format(
						getString(R.string.price_show),
						FormatUtil.formatFloat(servicePrice)));
				// The amount due is the full order price plus the fee, goods included; continuing
				// the example with a fee of 2, 80 + 2 = 82.
				float totalPrice = (orderPrice + servicePrice);
				String shouldPay = String.format(
						getString(R.string.seat_price_show),
						FormatUtil.formatFloat(totalPrice));
				should_pay_price.setText(Html.fromHtml(shouldPay));
			}
		}

	}

	/**
	 * 将选座信息集合集合成为展示字符串
	 * 
	 * @param mSeatChinList
	 * @return
	 */
	private String getSeatStr(ArrayList<String> mSeatChinList) {
		// Joins seat names with "/" and drops the trailing slash, so ["A","B"] becomes "A/B"; a
		// null list gives "".
		String returnStr = "";
		StringBuffer strBuffer = new StringBuffer();
		if (mSeatChinList != null) {
			for (String str : mSeatChinList) {
				strBuffer.append(str).append("/");
			}
			returnStr = strBuffer.substring(0, strBuffer.length() - 1);
		}
		return returnStr;
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Called for every request started by the two OrderAction objects; the progress dialog is
		// closed first whatever the result, and state 0 means success.
		dismissProgressDialog();
		if (state == 0) {
			if (tradeId == R.string.cancelOrder) {

				DialogUtil.showToastMsg(FilmSeatOrderActivity.this,
						"取消订单成功!");
				// After a cancel, successful or failed, the page closes, because the order it
				// shows is no longer usable.
				finish();

			} else if (tradeId == R.string.queryOrderMemberPrice) {
				SeatOrderMsg seatOrderMsg = (SeatOrderMsg)data;
				
				// Only non-empty card lists from the re-pricing reply replace those of the stored
				// order; empty replies keep the previous lists, and the filter runs in every case.
				if (seatOrderMsg != null && seatOrderMsg.getBody() != null) {
					if (mSeatordermsg != null) {
						ArrayList<CinemaCard> cinemaCards =	seatOrderMsg.getBody().cards;
						if (cinemaCards != null && cinemaCards.size() > 0) {
							mSeatordermsg.getBody().cards = cinemaCards;
						}
						ArrayList<ZYCommonCard> zyCommonCards =	seatOrderMsg.getBody().accountInfo;
						if (zyCommonCards != null && zyCommonCards.size() > 0) {
							mSeatordermsg.getBody().accountInfo = zyCommonCards;
						}
					}
				}
				FilterUserSelecte(mSeatordermsg);
			}
		} else {
			TextUtil.showErrorMsg(this, data);
			if (tradeId == R.string.cancelOrder) {
				finish();
			}
		}
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder() {
		// The signature covers the order number and the stored user id, where -1 stands for no
		// saved id; the progress dialog is only shown when a request really goes out.
		if (orderAciton == null) {
			orderAciton = new OrderAction(this, this, CancelOrderMsg.class);
		}
		if (mSeatordermsg != null && mSeatordermsg.getBody() != null) {
			showProgressDialog("系统正在取消订单,请稍候...");
			String userId = String
					.valueOf(ShareUtil.getInt(this, "userId", -1));
			String orderNo = mSeatordermsg.getBody().orderNo;
			String sign = getSign(orderNo, userId);

			orderAciton.cancelSeatTicketOrder(userId, mSeatordermsg.getBody().orderNo, sign);
		} else {
			// Without an order number no request is sent; the exception is built only to print a
			// stack trace, and the page stays open.
			try {
				throw new Exception("系统异常[0x000010]： 未能获取到订单号");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 生成取消订单签名：订单号 + 用户ID + 密钥 的 MD5
	 */
	private String getSign(String orderNo,String userId) { 

		// Builds the text as order number, then user id, then the fixed key string, in that order,
		// and returns its MD5 via FormatUtil; the server has to join them in the same order to
		// match.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(orderNo).append(userId);
		String key = "YOUR_SIGN_KEY";
		strBuffer.append(key);
		String sign = FormatUtil.StringToMD5(strBuffer.toString());
		return sign;
	}

	@Override
	public void onClick(View view) {
		int _id = view.getId();
		// The back button, back key and change-seat icon all ask first, because leaving this page
		// means cancelling the pending order.
		if (_id == R.id.left_back_layout || _id == R.id.back_bt) {
			promUserCancelOrder(getString(R.string.order_back_tip));
		} else if (_id == R.id.to_pay_bt) {
			startToPay();

		} else if (_id == R.id.cancel_order_bt) {
			cancelOrder();

		} else if (_id == R.id.change_bt) {
			enterSelecteFavorablePay();
		} 
		else if (_id == R.id.change_seat) {
			promUserCancelOrder(getString(R.string.change_seat_tip));
		} else if (_id == R.id.clear_mobile_bt) {
			if (input_usermobile != null) {
				input_usermobile.setText(null);
			}   
		} else if (_id == R.id.favorable_layout_item) {
			enterSelecteFavorablePay();
		}
		else if (_id == R.id.add_goods_pakage_bt) {

			// Cancels the current order before opening the goods list, forwarding the
			// "goodsbundle" extra this page was started with.
			cancelOrder();
			Intent intent = new Intent(this, goodsListActivity.class);
			intent.putExtra("goodsbundle", getIntent().getBundleExtra("goodsbundle"));
			startActivityForResult(intent, 32);
		}
	}

	/**
	 * Passes the order number and the phone number as it is typed now; "isGood" is set only when
	 * the order has goods, otherwise the receiver gets no such extra.
	 */
	private void enterSelecteFavorablePay() { 
		Intent intent = new Intent(this, SelecteFavorablePayActivity.class);
		intent.putExtra("cinemaNo", cinemaNo);
		intent.putExtra("cinemaName", cinemaName);
		intent.putExtra("orderNo", mSeatordermsg.getBody().orderNo);
		intent.putExtra("take_Ticket_Mobile", input_usermobile.getText().toString());
		if (mGoods != null && mGoods.size() > 0) {
			intent.putExtra("isGood", true);
		}
		startActivityForResult(intent, 16);
	}

	/**
	 * 提示用户是否取消订单
	 * @param proMsg 提示信息
	 */
	private void promUserCancelOrder(String proMsg) {
		// The dialog is shown first and its listeners set afterwards through DialogUtil's static
		// setters; the left "确定" button hides it and cancels the order, the right one only hides
		// it.
		DialogUtil.showAlertDialog(
				FilmSeatOrderActivity.this,
				getString(R.string.dialog_title_tip),
				"确定", "取消", proMsg);

		DialogUtil.OnAlertDialogButtonClickListener leftClickListener = new DialogUtil.OnAlertDialogButtonClickListener() {
			@Override
			public void onClick() {
				DialogUtil.hideMessageDialog();
				cancelOrder();
			}
		};
		DialogUtil.OnAlertDialogButtonClickListener rightClickListener = new DialogUtil.OnAlertDialogButtonClickListener() {
			@Override
			public void onClick() {
				DialogUtil.hideMessageDialog();
			}
		};
		DialogUtil.setOnAlertDialogLeftButtonClickListener(leftClickListener);
		DialogUtil
				.setOnAlertDialogRightButtonClickListener(rightClickListener);
	}

	/**
	 * 开始付款
	 */
	private void startToPay() {
		// Goes straight to payment when no countdown exists or more than 180 of the timer's units
		// remain; otherwise it warns first, and the warning's pay button still continues.
		if (timerUtil == null || timerUtil.getLeftTime() > 180) {
			enterOrderPay();
		} else {
			warningDialog();
		}
	}

	/**
	 * 进入付款页面
	 */
	private void enterOrderPay() {
		// The pickup phone is required and must pass CheckUtil.isMobileNumber; either failure
		// shows a toast and stays on this page.
		if (input_usermobile != null) {
			String mobiel = input_usermobile.getText().toString();
			if (mobiel != null && !"".equals(mobiel)) {
				if (!CheckUtil.isMobileNumber(mobiel)) {
					DialogUtil.showToastMsg(FilmSeatOrderActivity.this,
							"输入的取票手机号格式不正确,可能收不到你的取票号哦!");
				} else {
					Intent intent = new Intent(FilmSeatOrderActivity.this,
							OrderPayActivity.class);
					intent.putExtra("seatOrderMsg", mSeatordermsg);
					intent.putExtra("filmName", filmName);
					intent.putExtra("cinemaName", cinemaName);
					intent.putExtra("take_Ticket_Mobile", mobiel);
					intent.putExtra("seatChinList", seatChinList);
					intent.putExtra("isCouponPay", isCouponPay);
					intent.putExtra("userSelectFavorable", userSelectFavorable); 

					startActivityForResult(intent, SEAT_ORDER_ACT);
				}
			} else {
				DialogUtil.showToastMsg(FilmSeatOrderActivity.this,
						"请输入您的取票手机号!");
			}
		}
	}

	/**
	 * 支付剩余时间不足时的提醒对话框
	 */
	private void warningDialog() {
		// The message embeds the remaining time formatted by TimerUtil; dismissing cancels
		// nothing, it only closes the dialog.
		warningDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_tip)
				.setMessage(
						String.format(
								getString(R.string.rest_of_the_payment_time),
								timerUtil.getTime(timerUtil.getLeftTime())))
				.setNegativeButton(R.string.dont_payment,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								warningDialog.dismiss();
							}
						})
				.setPositiveButton(R.string.immediate_pay,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								enterOrderPay();

							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Card picks are told apart by the special result code; any other RESULT_OK, such as the
		// pay page's, ends this page after saving isCouponPay.
		if (resultCode == SelecteFavorablePayActivity.FAVORABLE_PAY_RESULT_OK) {
			// 从选择优惠页面返回选择的优惠卡集合
			@SuppressWarnings("unchecked")
			ArrayList<MyCard> favorable_cardList = (ArrayList<MyCard>) data
					.getSerializableExtra("select_card_favorable");
			if (favorable_cardList != null && favorable_cardList.size() > 0) {
				// New picks are merged into the earlier selection, and a card already held with
				// the same type and number is skipped.
				for (MyCard myCard : favorable_cardList) {
					if (!isHaveSelectTheCard(myCard)) {
						select_favorable_cardlist.add(myCard);
					}
				}
			}
			// 从选择优惠页面返回选择的账户卡集合
			@SuppressWarnings("unchecked")
			ArrayList<MyCard> favorable_AccountList = (ArrayList<MyCard>) data
					.getSerializableExtra("select_account_favorable");
			if (favorable_AccountList != null && favorable_AccountList.size() > 0) {
				for (MyCard theCard : favorable_AccountList) {
					if (!isHaveSelectTheCard(theCard)) {
						select_favorable_cardlist.add(theCard);
					}
				}
			}
			addFavorableCardPay(); 
			
			// Any new pick triggers a server re-price whose reply then runs the filter; with no
			// picks the filter runs at once on the stored order.
			if ((favorable_cardList != null) && (favorable_cardList.size() > 0) ||
					((favorable_AccountList != null) && (favorable_AccountList.size() > 0))) {
				queryOrderPrice();
			} else {
				FilterUserSelecte(mSeatordermsg);
			}
		} 
		else {

			if (resultCode == RESULT_OK) {
				isCouponPay = data.getBooleanExtra("isCouponPay", false);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Asks the server for member prices on this order using the saved user id and mobile; the
	 * reply reaches pageHandler under queryOrderMemberPrice.
	 */
	private void queryOrderPrice() {
		if (mQueryOrderMemberPrice == null) {
			mQueryOrderMemberPrice = new OrderAction(this, this, SeatOrderMsg.class);
		}
		if (mSeatordermsg != null && mSeatordermsg.getBody() != null) {
			showProgressDialog(getString(R.string.refresh_order_data));
			String mobile = ShareUtil.getString(getApplicationContext(),
					"mobile", null);
			int userId = ShareUtil.getInt(getApplicationContext(),
					"userId", -1);
			mQueryOrderMemberPrice.queryOrderMemberPrice(String.valueOf(userId), mobile,
					mSeatordermsg.getBody().orderNo);
		}
		else {
			FilterUserSelecte(mSeatordermsg);
		}
	}

	
	/**
	 * Two cards match when their types match and their numbers are equal: type 0 compares the
	 * cinema card number, every other type compares the account number.
	 */
	public boolean isHaveSelectTheCard(MyCard theCard) {
		boolean isHave = false;
		for (MyCard card : select_favorable_cardlist) {
			if (theCard.cardType == card.cardType) {
				if (theCard.cardType == 0) {
					if (theCard.card.getCardNo().equals(card.card.getCardNo())) {
						isHave = true;
						break;
					}
				} else {
					if (theCard.account.gettCardNo().equals(card.account.gettCardNo())) {
						isHave = true;
						break;
					}
				}
			}
		}
		return isHave;
	}
	
	/**
	 * 动态添加优惠卡/账户卡布局并填充数据
	 */  
	private void addFavorableCardPay() { 
		// Index 0 is written into the fixed item, every child after the first is removed, and rows
		// for entries 1..n are inflated again, so calling this twice gives no duplicate rows.
		if (select_favorable_cardlist != null && select_favorable_cardlist.size() > 0) {
			final MyCard card = select_favorable_cardlist.get(0);
			setFirstFavorabItemData(card);
			// 清空除第一个之外的子节点
			int childAccount = favorableLayout.getChildCount();
			for (int i = childAccount - 1; i >= 1; i --) {
				favorableLayout.removeViewAt(i);
			}
			 
			for (int i = 1;i < select_favorable_cardlist.size();i ++) {
				final View favorableView = getCardLayout();
				final TextView inputFalTx = (TextView) favorableView.findViewById(R.id.input_fal_tx);
				final MyCard card1 = select_favorable_cardlist.get(i);
				if (card1.cardType == 0) {
					inputFalTx.setText(card1.card.getCardNo());
				} else {
					inputFalTx.setText(card1.account.gettCardNo());
				}
				
				Button clearBt = (Button) favorableView.findViewById(R.id.clear_bt);
				// Removing a row drops the card from the selection and runs the filter again, so
				// the accepted lists sent to the pay page match what is still shown.
				clearBt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						inputFalTx.setText(null); 
						select_favorable_cardlist.remove(card1);
						favorableLayout.removeView(favorableView);
						FilterUserSelecte(mSeatordermsg);
						favorableLayout.postInvalidate();
					}
				});
				favorableLayout.addView(favorableView);
			}
		}
	}
	
	/**
	 * 设置第一条优惠卡Item 的数据
	 * @param card
	 */
	private void setFirstFavorabItemData(final MyCard card) { 
		// Fills the fixed item already in the layout; its clear button empties the text and drops
		// the card but leaves the row in place.
		final TextView inputFalTx = (TextView) findViewById(R.id.input_fal_tx);
		if (card.cardType == 0) {
			inputFalTx.setText(card.card.getCardNo());
		} else {
			inputFalTx.setText(card.account.gettCardNo());
		}
		Button clearBt = (Button) findViewById(R.id.clear_bt);
		clearBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inputFalTx.setText(null); 
				select_favorable_cardlist.remove(card);
				FilterUserSelecte(mSeatordermsg);
				favorableLayout.postInvalidate();
			}
		});
	}

	private View getCardLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent, so the caller has to add the returned row to a layout itself.
		RelativeLayout favorableLayout = (RelativeLayout) inflater.inflate(
				R.layout.favorable_itme_layout, null);
		return favorableLayout;
	}
	
	/*
	 * 动态添加商品套餐
	 */
	private void addGoods(List<FilmGood> mGoods) {

		if (mGoods != null && mGoods.size() > 0) { 
			// One row per goods item showing the unit price and "name x count"; the rows are only
			// added, never removed.
			for (int i = 0; i < mGoods.size(); i++) {
				View goodsView = getGoodLayout();
				TextView goodPriceTx = (TextView) goodsView
						.findViewById(R.id.pakage_price_tx);
				TextView goodNameTx = (TextView) goodsView
						.findViewById(R.id.pakage_name_tx);
				FilmGood mGood = mGoods.get(i);
				goodPriceTx.setText(String.format(
						getString(R.string.price_show),
						FormatUtil.formatFloat(mGood.price)));
				goodNameTx.setText(new StringBuilder(String.valueOf(mGood.goodsName))
						.append("x").append(mGood.count).toString());
				goodsLayout.addView(goodsView);  
			}
		}

	}

	private View getGoodLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout goodLayout = (RelativeLayout) inflater.inflate(
				R.layout.goods_pakage_itme_layout, null);
		return goodLayout;
	}
	 

	@Override
	protected void onDestroy() {
		// Clears and drops the lists, stops the countdown, and unregisters the receiver registered
		// in onCreate, before calling the parent.
		select_favorable_cardlist.clear();
		select_favorable_cardlist = null;
	    userSelectFavorable.clear();
	    userSelectFavorable = null;
		cards.clear();
		cards = null;
		accountInfo.clear();
		accountInfo = null;
		if (timerUtil != null) {
			timerUtil.clearData();
		}
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public void FilterUserSelecte(SeatOrderMsg mSeatordermsg) {
		// Splits the current picks: a type 0 card is kept when its number appears among the
		// order's cinema cards, a type 1 card when it appears among the order's account cards, and
		// every other pick goes to uncards; a card of another type lands in neither.
		if (mSeatordermsg != null && mSeatordermsg.getBody() != null) {
			cards.clear();
			accountInfo.clear();
			uncards.clear();

			for (MyCard card : select_favorable_cardlist) {
				if (card.cardType == 0) {
					CinemaCard cinemaCard = queryUserSelectCardIsExit(
							card.card.getCardNo(), mSeatordermsg.getBody().cards);
					if (cinemaCard != null) {
						cards.add(cinemaCard);
					} else {
						uncards.add(card);
					}
					
				} else if (card.cardType == 1) {
					ZYCommonCard zyCommonCard = queryUserSelectTKCardIsExit(
							card.account.gettCardNo(), mSeatordermsg.getBody().accountInfo);
					if (zyCommonCard != null) {
						accountInfo.add(zyCommonCard);
					} else {
						uncards.add(card);
					}
				}
			}
			// Lists unsupported card numbers joined with "|", for example 111 and 222 give
			// "111|222|", then the last bar is removed, giving "111|222" in the toast.
			StringBuffer cardsStr = new StringBuffer();
			String str;
			for (MyCard c:uncards) {
				if (c.cardType == 0) {
					if (c.card != null) {
						cardsStr.append(c.card.getCardNo()).append("|");
					}
				} else if (c.cardType == 1) {
					if (c.account != null) {
						cardsStr.append(c.account.gettCardNo()).append("|");
					}
				}
			}
			if(cardsStr.length() > 0){
				cardsStr.deleteCharAt(cardsStr.lastIndexOf("|"));
				str = ("亲，该影院暂不支持卡号为【"+cardsStr.toString()+"】的卡支付");
				DialogUtil.showCustomerToastDialog(this, str, Gravity.CENTER);
			}
			// The map is rewritten on every run, even when both lists are empty.
			userSelectFavorable.put("Cinema_Card_List", cards);
			userSelectFavorable.put("TK_Card_List", accountInfo);
		} 
	}

	/**
	 * 检查当前用户选择的影院卡是否存在于服务端返回的影院卡集合中
	 * @param cardNo 影院卡号
	 * @param cinemaCards 服务端返回影院卡集合
	 * @return 影院卡对象属性
	 */
	public CinemaCard queryUserSelectCardIsExit(String cardNo,ArrayList<CinemaCard> cinemaCards) {
		// Returns the first cinema card whose number equals cardNo, or null when the list is null
		// or has no match.
		CinemaCard cinemaCard = null;
		if (cinemaCards != null) {
			for (CinemaCard card : cinemaCards) {
				if (card.cardNo.equals(cardNo)) {
					cinemaCard = card;
					break;
				}
			}
		}
		return cinemaCard;
	}
	/**
	 * 检查当前用户选择的通卡是否存在于服务端返回的通卡集合中
	 * @param cardNo 通卡号
	 * @param zyCommonCards 服务端返回通卡集合
	 * @return 通卡对象属性
	 */
	public ZYCommonCard queryUserSelectTKCardIsExit(String cardNo,ArrayList<ZYCommonCard> zyCommonCards) { 
		// Same lookup as for cinema cards, but it matches on the account card's tCardNo.
		ZYCommonCard zyCommonCard = null;
		if (zyCommonCards != null) {
			for (ZYCommonCard card : zyCommonCards) {
				if (card.tCardNo.equals(cardNo)) {
					zyCommonCard = card;
					break;
				}
			}
		}
		return zyCommonCard;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported to the Umeng analytics SDK under the class's simple
		// name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// The system back key asks the same cancel question as the back button instead of leaving
		// the page.
		promUserCancelOrder(getString(R.string.order_back_tip));
	}

	/**
	 * 注册监听广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cn_ellator_film_zygj_close_order");
		// 注册
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 取消注册监听广播
	 */
	public void unregisterBoradcastReceiver() {
		// Needs the earlier register call from onCreate, and runs once, from onDestroy.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 当广播接收器接收到广播后的事件处理
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes the page for the close-order action, which other screens use to close it.
			if (intent.getAction().equals("cn_ellator_film_zygj_close_order")) {
				finish();
			}
		}
	};

}
