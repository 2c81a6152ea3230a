/*
 * Pays an order with a member card or a stored-value card. onCreate reads the card number, amount,
 * title and order details from the launching intent. The pay button checks the password and starts
 * the request through ValidatorCouponAction, and pageHandler gets the reply and on success closes
 * the screen with a result. The title extra both labels the screen and chooses which payment call
 * is made.
 */
package cn.ellator.film.zygj.activitys.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.wallet.ValidatorCouponAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 会员卡/中影通卡支付：输入卡密码后支付，成功时返回PayCode=true
 */
public class CardPayActivity extends MFBaseActivity implements
		View.OnClickListener, PageDataHandler<JMessage> {

	private EditText password_input;
	private ValidatorCouponAction mPayAction;
	private Intent mData;
	private String cardNo;
	private float payment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_card_pay);
		mData = getIntent();
		cardNo = mData.getStringExtra("CardNo");
		// A missing amount defaults to 0, which is then shown and sent unchanged.
		payment = mData.getFloatExtra("payment", 0);
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText(mData.getStringExtra("title"));
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
		((TextView) findViewById(R.id.user_mem_carnumber)).setText("卡号："
				+ cardNo + "\n支付金额：" + FormatUtil.formatFloat(payment) + "元");
		password_input = (EditText) findViewById(R.id.password_input);
		findViewById(R.id.immediately_register_btn).setOnClickListener(this);
		mPayAction = new ValidatorCouponAction(this, this, PayMsg.class);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the pay button is one of the back controls, so the click just closes
		// the screen.
		if (v.getId() != R.id.immediately_register_btn) {
			finish();
			return;
		}
		String pwd = password_input.getText().toString().trim();
		if (TextUtil.isStrEmpty(pwd)) {
			DialogUtil.showToastMsg(this, "请输入卡密码");
			return;
		}
		// Read under the key "moble", so the launching intent has to use that exact key.
		String mobile = mData.getStringExtra("moble");
		String orderNo = mData.getStringExtra("orderNo");
		// pageHandler dismisses this dialog whether the request succeeds or fails.
		showProgressDialog("正在支付，请稍等...");
		// Only the exact title 会员卡支付 selects the member-card call; any other title, including a
		// missing one, goes to createTCardPay.
		if ("会员卡支付".equals(mData.getStringExtra("title"))) {
			// With no stored userId this sends "-1"; here the amount goes as the formatted string,
			// while createTCardPay receives the raw float.
			mPayAction.memberCardPay(ShareUtil.getInt(this, "userId", -1) + "",
					mobile, orderNo, FormatUtil.formatFloat(payment), 0, cardNo, pwd,
					mData.getStringExtra("realSinglePrice"),
					mData.getStringExtra("realAllPrice"),
					mData.getStringExtra("discountFlag"),
					mData.getStringExtra("discountName"),
					mData.getStringExtra("chargePrice"),
					mData.getStringExtra("memberPrice"));
		} else {
			mPayAction.createTCardPay(cardNo, pwd, mobile, orderNo, payment);
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		dismissProgressDialog();
		// State 0 is success; any other state shows the error carried in data and leaves the
		// screen open for another try.
		if (state == 0) {
			DialogUtil.showToastMsg(getApplicationContext(), "支付成功");
			// The caller reads the boolean PayCode extra to learn that the payment went through.
			setResult(RESULT_OK, new Intent().putExtra("PayCode", true));
			finish();
		} else {
			TextUtil.showErrorMsg(this, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
