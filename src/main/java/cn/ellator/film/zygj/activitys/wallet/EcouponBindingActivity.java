/*
 * Lets the user enter electronic coupon numbers, validates them against an order, pays with the
 * usable ones and hands the outcome back to the launching screen. Entered numbers collect in
 * mList. The check button first sends all of them for validation. The validation reply fills
 * mPayList with usable coupons, sets isChecked and relabels the button, so the next press pays
 * instead. Both network replies arrive in pageHandler, told apart by tradeId, and a Handler given
 * to the adapter removes single rows or clears the list.
 */
package cn.ellator.film.zygj.activitys.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.wallet.ValidatorCouponAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.bean.Coupon;
import cn.ellator.film.zygj.bean.PriceAndPayChannel;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CouponMsg;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.fragments.wallet.adapter.CouponAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the page-data callback for both coupon actions.
 */
public class EcouponBindingActivity extends MFBaseActivity implements View.OnClickListener,PageDataHandler<JMessage>{
	
	private Button					mBackBtn;
	private TextView				mTitle;
	private TextView				mSweeptv;
	private ListView				mCouponList;
	private CouponAdapter			mCouponAdapter;
	private TextView				mAddCoupon;
	private Button					mCheckConpon;
	private TextView				mWarmprompt;
	private EditText				inputCoupon;
	private TextView				notice,notice2;
	private LinearLayout			mBackLin;
	
	/**
	 * Validation requests; replies are parsed as CouponMsg.
	 */
	private ValidatorCouponAction   mValidatorCouponAction;	
	
	/**
	 * Payment requests; replies are parsed as PayMsg.
	 */
	private ValidatorCouponAction   mValidatorCouponPayAction;	
	
	/**
	 * Every entered or validated coupon, in display order; handler message indices point into this
	 * list.
	 */
	private List<Coupon>			mList = new ArrayList<Coupon>();
	/**
	 * Subset of mList that validation marked usable; only these are sent for payment.
	 */
	private List<Coupon>			mPayList = new ArrayList<Coupon>();
	/**
	 * True once validation found a usable coupon; decides whether the check button validates or
	 * pays.
	 */
	private boolean					isChecked = false;
	private String 					orderNo;
	/**
	 * The three values below go back to the caller through getOnBack.
	 */
	private boolean					isCouponPay = false;
	private int						unPaiedCount = 0;
	ArrayList<PriceAndPayChannel> 	prices = new ArrayList<PriceAndPayChannel>();
	private String mobile; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mValidatorCouponAction = new ValidatorCouponAction(this, this, CouponMsg.class);
		mValidatorCouponPayAction = new ValidatorCouponAction(this, this, PayMsg.class);
		setContentView(R.layout.ellator_movie_zygj_wallet_ecbingding);
		// The handler lets the adapter's rows post removal requests back to this activity.
		mCouponAdapter = new CouponAdapter(getApplicationContext(), handler);
		initView();
	}

	/**
	 * funName : initView
	 * description : view初始化
	 * return : void
	 */
	private void initView() {
		mBackBtn = (Button) findViewById(R.id.top_bar_left_button);
		mTitle = (TextView) findViewById(R.id.top_bar_middle_text);
		mBackLin = (LinearLayout) findViewById(R.id.top_bar_left_layout);
		mSweeptv =  (TextView) findViewById(R.id.er_sweep_tv);
		mCouponList = (ListView) findViewById(R.id.couponList);
		mCouponList.setAdapter(mCouponAdapter);
		mAddCoupon = (TextView) findViewById(R.id.add_coupon);
		mCheckConpon = (Button) findViewById(R.id.checkConpon);
		mWarmprompt = (TextView) findViewById(R.id.warmprompt);
		inputCoupon = (EditText) findViewById(R.id.user_mem_carnumber);
		notice = (TextView) findViewById(R.id.notice);
		notice2 = (TextView) findViewById(R.id.notice2);
		mTitle.setText("电子券支付");
		mBackBtn.setOnClickListener(this);
		mBackLin.setOnClickListener(this);
		mSweeptv.setOnClickListener(this);
		mAddCoupon.setOnClickListener(this);
		mCheckConpon.setOnClickListener(this);
		// Stays disabled until addConponNum adds at least one number.
		mCheckConpon.setEnabled(false);
		initNotice();
	   
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Read from the launching intent on every start.
		orderNo = getIntent().getStringExtra("orderNo");
		// Passed along with the order number when the coupon payment is created.
		mobile = getIntent().getStringExtra("take_Ticket_Mobile");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.top_bar_left_layout:
		case R.id.top_bar_left_button:
			 getOnBack();
		    	break;
		case R.id.er_sweep_tv:
		case R.id.add_coupon:
			    addConponNum();
			break;
		// With numbers A and B in mList, the loop builds "A,B," and deleteCharAt drops the last
		// comma, leaving "A,B"; an empty list sends nothing.
		case R.id.checkConpon:
			StringBuilder tickets = new StringBuilder();
			if(isChecked){
				Paycoupon();//准备支付
			}else{
				for(Coupon coupon : 	mList){
					tickets.append(coupon.getTicketNo()).append(",");
				}
				if(!TextUtil.isStrEmpty(tickets.toString()))	{
					tickets.deleteCharAt(tickets.length()-1).toString();
					showProgressDialog();
					mValidatorCouponAction.validatorCouponTicket(orderNo,tickets.toString());//电子券验证
				}
			}	
			break;
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		dismissProgressDialog();
		// A state of 0 means success; any other state falls through to the error branches below.
		if(state == 0){
			if(tradeId == R.string.validatorCouponTicket){
				CouponMsg msg = (CouponMsg)data;
				if(msg.getBody()!=null){
					if(msg.getBody().getItems()!=null){
						// The server's items replace the local entries, because they carry the
						// status and mapIndex used below.
						mList.clear();
						if(mPayList != null){
							mPayList.clear();
						}
						mCouponAdapter.setData(msg.getBody().getItems());
						mList.addAll(msg.getBody().getItems());
						for(Coupon c : mList){
							if(!TextUtil.isStrEmpty(c.getStatus())){
								// A coupon is payable only if its status parses to 1 and its
								// mapIndex is positive; entries added by hand carry "-2" and -1,
								// so they never qualify before validation.
								if(Integer.valueOf(c.getStatus()) == 1 && c.getMapIndex()>0){//可用任意
									mPayList.add(c);
									isChecked = true;
								}
							}
							
							
						}
					   initNotice();
					   // If nothing is payable, the button label and isChecked are left as they
					   // were.
					   if(mPayList.size()>0){
							changeButtonTxt(true);
							if(prices != null && prices.size()>0)
								prices.clear();
							prices = msg.getBody().getUserPays();
							float userPrice = 0.0f;
							float upuserPrice = 0.0f;
							// The entry whose channel equals the union-pay string fills
							// upuserPrice, and any other entry fills userPrice; with several other
							// entries, the last one wins.
							if(prices != null && prices.size()>0){
								for(PriceAndPayChannel priceAndPayChannel:prices){
									if(priceAndPayChannel.getPayChannel().equals(getString(R.string.union_pay_channeltype))){
										upuserPrice = priceAndPayChannel.getUserPrice();
									}else{
										userPrice = priceAndPayChannel.getUserPrice();
									}
								}
							}
							// The second notice appears only when both prices are positive, e.g.
							// 30.0 and 35.5 are formatted as "30.0" and "35.5" into the price
							// template.
							if(upuserPrice>0&&userPrice>0){
								String str =Html.fromHtml(getString(R.string.alter_yan_price_show, upuserPrice+"",userPrice+"")).toString();
								this.changeNotice2(notice2, getString(R.string.coupon_notice2, str));
							}else{
								notice2.setVisibility(View.GONE);
							}
							
						}
					}else{
						DialogUtil.showToastMsg(getApplicationContext(), "验证失败");
					}
					
				}	
			}else if(tradeId == R.string.createCouponTicketPay){
				// Set before parsing, so the result handed back reports a coupon payment.
				isCouponPay = true;
				PayMsg msg = (PayMsg)data;
				if(prices!=null)
					prices.clear(); 
				prices = msg.getBody().getUserPays();
				float userPrice = 0.0f;
				float upuserPrice = 0.0f;
				// Returned to the caller as the count still left to pay.
				unPaiedCount = msg.getBody().getUnPaiedCount();
				if(prices != null && prices.size()>0){
					for(PriceAndPayChannel priceAndPayChannel:prices){
						if(priceAndPayChannel.getPayChannel().equals(getString(R.string.union_pay_channeltype))){
							upuserPrice = priceAndPayChannel.getUserPrice();
						}else{
							userPrice = priceAndPayChannel.getUserPrice();
						}
					}
					String str =Html.fromHtml(getString(R.string.alter_yan_price_show, upuserPrice+"",userPrice+"")).toString();
					DialogUtil.showToastMsg(getApplicationContext(), str);
				}else{
					// An empty price list becomes null, so the caller receives a null extra.
					prices = null;
				}
				// A successful payment returns to the caller at once.
				getOnBack();
			}
		}else if(data!=null&&!TextUtil.isStrEmpty(data.getHead().getErrMsg())){
			// A timeout is recognised by code -8059 or by its message text, and closes this screen
			// with CLOSEBROADCAST instead of the normal result.
			if(data.getHead().getErrCode() == -8059 || data.getHead().getErrMsg().equals("订单已超过验证时间!")){//订单超时验证
        		DialogUtil.showToastMsg(this, "你的订单已超时，请重新下单！");
        		setResult(OrderPayActivity.CLOSEBROADCAST);
        		finish();
        	}else{
        		DialogUtil.showToastMsg(this, data.getHead().getErrMsg());
        	}
		}else{
			// Reached when the state is non-zero and there is either no data or no error message.
			DialogUtil.showToastMsg(getApplicationContext(), "验证或支付失败！");
		}
	}
	
	/**
	 * Adds the typed number as an unvalidated entry and returns to validate mode, so the next
	 * press validates the whole list again.
	 */
	private void addConponNum(){
		if(isCanInput(inputCoupon.getText().toString())){
			notice2.setVisibility(View.GONE);
			Coupon c = new Coupon();
			c.setTicketNo(inputCoupon.getText().toString());
			c.setStatus("-2");
			c.setShowType("-1");
			c.setMapIndex(-1);
			mList.add(c);
			inputCoupon.setText("");
			mCouponAdapter.setData(mList);
			mWarmprompt.setVisibility(View.GONE);
			mCouponList.setVisibility(View.VISIBLE);
			if(mList.size()>0){
				mCheckConpon.setEnabled(true);
			}
			// The notice shows how many coupons are currently payable.
			if(mPayList!=null){
				notice.setText(makeString(getString(R.string.coupon_notice),mPayList.size()));	
			}else{
				notice.setText(makeString(getString(R.string.coupon_notice),0));	
			}
			
			notice.setVisibility(View.VISIBLE);
			isChecked = false;
			changeButtonTxt(false);
		}
	}
	/**
	 * funName : isCanInput
	 * params: @param str
	 * return : boolean
	 */
	private boolean isCanInput(String str){
		boolean result = false;
		if(str.length()<12){
			Toast.makeText(this, getString(R.string.coupon_input), Toast.LENGTH_SHORT).show();
		}else{
			result = isNotInList(str, mList);
		}
		return result;
	}
	
	/**
	 * Shows a toast and returns false at the first ticket number equal to the trimmed input.
	 */
	private boolean isNotInList(String str,List<Coupon> lists){
		for(Coupon coupon:lists){
			if(str.trim().equals(coupon.getTicketNo())){
				Toast.makeText(this, getString(R.string.coupon_repeat), Toast.LENGTH_SHORT).show();
				return false;
				
			}
		}	
		return true;
	}
	
	/**
	 * true shows the pay label, false the validate label.
	 */
	private void changeButtonTxt(boolean isChecked){
		if(isChecked)mCheckConpon.setText("立即使用");
		else mCheckConpon.setText("验证");
	}
	
	/**
	 * A what of -1 clears everything; any other value is the mList index of the coupon to remove.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			//这里应该是全部删除掉。
			if(msg.what==-1){
				inputCoupon.setText("");
				mWarmprompt.setVisibility(View.VISIBLE);
				mCouponList.setVisibility(View.GONE);
				mList.clear();
				notice.setVisibility(View.GONE);
				notice2.setVisibility(View.GONE);
				mCheckConpon.setEnabled(false);
				changeButtonTxt(false);
				if(mPayList != null && mPayList.size()>0){
					mPayList.clear();
				}
			}else{
				if(isChecked){
					for(int i=0;i<mPayList.size();i++){
						Coupon c = mPayList.get(i);
						// Matches by ticket number, because positions in mPayList differ from
						// those in mList; removing a payable coupon switches back to validate
						// mode.
						if(c.getTicketNo().equals(mList.get(msg.what).getTicketNo())){
							mPayList.remove(i);
							changeButtonTxt(false);
							isChecked = false;
							notice2.setVisibility(View.GONE);
						}
					}
				}
				mList.remove(msg.what);
			}
			
		};
	};
	
	/**
	 * Joins only the payable numbers and sends them with the order number, mobile and stored
	 * userId, which is "-1" when none is saved.
	 */
	private void Paycoupon(){
		StringBuilder tickets = new StringBuilder();
		for(Coupon coupon :mPayList){
			tickets.append(coupon.getTicketNo()).append(",");
		}
		if(!TextUtil.isStrEmpty(tickets.toString()))	{
			tickets.deleteCharAt(tickets.length()-1).toString();
			showProgressDialog();
			String userId =ShareUtil.getInt(getApplicationContext(), "userId", -1)+"";
			mValidatorCouponPayAction.createCouponTicketPay(orderNo,mobile,tickets.toString(),userId);//下单
		}
	}
	
	
	
	
	/**
	 * Fills the single placeholder of a format string, e.g. the payable-coupon count.
	 */
	private String makeString(String str,Object o){
		return String.format(str, o);
	}
	
	/**
	 * Shows the payable count, which is 0 before any validation.
	 */
	private void initNotice(){
		String noticeStr = getString(R.string.coupon_notice);
		notice.setText(makeString(noticeStr, mPayList.size()));
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through getOnBack, so leaving this way still delivers the result
		// intent.
		if( keyCode==KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN){
			getOnBack();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	/**
	 * Shows notice2 if it is hidden and sets its text.
	 */
	private void changeNotice2(TextView notice,String tempStr){
		if(notice2.getVisibility() != View.VISIBLE){
			notice2.setVisibility(View.VISIBLE);
		}
		notice2.setText(tempStr);
	}
	
	/**
	 * Returns the payment flag, unpaid count and price list to the caller under COUNPONPAPYCODE.
	 */
	private void getOnBack(){
		Intent intent = new Intent();
		intent.putExtra("isCouponPay", isCouponPay);
		intent.putExtra("unPaiedCount", unPaiedCount);
		intent.putExtra("userPrces", prices);
		setResult(OrderPayActivity.COUNPONPAPYCODE,intent);
    	finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking, started here and ended in onPause.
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
