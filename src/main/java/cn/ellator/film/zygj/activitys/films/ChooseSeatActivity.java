/*
 * Shows the seat map for one showing and lets the user pick seats, switch to the previous or next
 * showing, and confirm the choice. onCreate reads the showing list and the selected index from the
 * intent, fills the header views and requests the seats. All server answers come back through
 * pageHandler and are told apart by tradeId. SeatView reports each selection change through onHit,
 * which rebuilds seatStrList, seatChinList, the four seat slots and the total price. Confirming
 * requires a stored userId. It then queries snacks: with no goods the seat order is created here,
 * otherwise goodsListActivity is opened with the same order data.
 */
package cn.ellator.film.zygj.activitys.films;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.AppManager;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.ChooseSeatAction;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.data.seat.SeatMsg;
import cn.ellator.film.zygj.data.seat.SeatViewConfig;
import cn.ellator.film.zygj.dto.CinemaGoodsMsg;
import cn.ellator.film.zygj.dto.SeatOrderMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FilmUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.LogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.SeatView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseSeatActivity extends MFBaseActivity implements
View.OnClickListener, PageDataHandler<JMessage> ,SeatView.OnSeatHitListener{
	
	protected static final String TAG = "ChooseSeatActivity";
	private SeatView seatView;
	/**
	 * Always an element of filmSchedulingList or null; the previous/next buttons replace it and
	 * then reload the seats.
	 */
	private FilmScheduling mCurrentFilmScheduling;
	private String cinemaNo;
	private String cinemaName;
	private String filmName;
	private ArrayList<FilmScheduling> filmSchedulingList;
	private String schedulingDate;
	private FrameLayout seatViewLayout;
	private ChooseSeatAction chooseSeatAction;
	
	private TextView seat_film_last_time;
	private TextView seat_film_next_time;
	private TextView seat_date;
	private TextView seat_time;
	private TextView seat_type;
	private ImageView seat_lang_img;
	private TextView pingmuTx;
    private ImageView bv1,bv2,bv3,bv4;
	private TextView seat_1;
	private TextView seat_2;
	private TextView seat_3;
	private TextView seat_4;
	private TextView total_price_tv;
	private Button confirm_choose_bt;
	private LinearLayout select_previous_showtime;
	private RelativeLayout select_seat_next_time;
	
	/**
	 * Index i in seatTextViews, mBadgeViews, seatStrList and seatChinList refers to the same
	 * chosen seat, for up to four seats.
	 */
	private ArrayList<TextView> seatTextViews = new ArrayList<TextView>(4);
	private ArrayList<ImageView> mBadgeViews = new ArrayList<ImageView>(4);
	private ArrayList<String> seatStrList = new ArrayList<String>(4);
	private ArrayList<String> seatChinList = new ArrayList<String>(4);
	private ProgressBar mProgressBar;
	private OrderAction orderAction;
	private OrderAction goodsAction;
	private int selectedPositon;
	/**
	 * Dash-split fields of each seat string from the last onHit; rebuilt on every hit.
	 */
	List<String[]> seatInfoLists=new ArrayList<String[]>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_choose_seat_page);
		if (getIntent() != null) {
			cinemaNo = getIntent().getStringExtra("cinemaNo");
			cinemaName = getIntent().getStringExtra("cinemaName");
			filmName=getIntent().getStringExtra("filmName");
			schedulingDate=getIntent().getStringExtra("schedulingDate");
			// The extra key is read as "selectePosition", exactly as written.
			selectedPositon=getIntent().getIntExtra("selectePosition", 0);
			filmSchedulingList=(ArrayList<FilmScheduling>) getIntent().getSerializableExtra("schedulingList");
			if(filmSchedulingList!=null){
				// If no list is passed, the current showing stays null and both
				// setSeatOtherViewData and getSeatInfo do nothing.
				mCurrentFilmScheduling=filmSchedulingList.get(selectedPositon);
			}
		}
		// initPageView must run before setSeatOtherViewData and getSeatInfo, because both use the
		// views it looks up.
		initTopBar();
		initPageView();
		setSeatOtherViewData();
		getSeatInfo();
		AppManager.getAppManager().addActivity(this);
	}
	
	private void initTopBar() {
		top_bar_middle_text=(TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText(filmName);
		leftBtnLayout=(LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt=(Button) findViewById(R.id.back_bt);		
		backBt.setOnClickListener(this);
	}

	private void getSeatInfo() {
		// Created once and reused for every showing change.
		if (chooseSeatAction == null) {
			chooseSeatAction = new ChooseSeatAction(this, this,
					SeatMsg.class);
		}
		if(mCurrentFilmScheduling!=null){
		mProgressBar.setVisibility(View.VISIBLE);
		// Removes the old seat map so a stale map is not shown while the new seats load.
		seatViewLayout.removeAllViews();//重新获取数据时，清空布局
		// The answer arrives asynchronously in pageHandler.
		chooseSeatAction.getSchedulingSeats(cinemaNo, mCurrentFilmScheduling.showNo, false);
		}
	}
	
	public void initPageView() {	
			select_previous_showtime=(LinearLayout) findViewById(R.id.select_previous_showtime);
			select_previous_showtime.setOnClickListener(this);
			seat_film_last_time=(TextView) findViewById(R.id.seat_film_last_time);		
			select_seat_next_time=(RelativeLayout) findViewById(R.id.select_seat_next_time);
			select_seat_next_time.setOnClickListener(this);
			seat_film_next_time=(TextView) findViewById(R.id.seat_film_next_time);
			seat_date=(TextView) findViewById(R.id.seat_date);
			seat_time=(TextView) findViewById(R.id.seat_time);
			seat_type=(TextView) findViewById(R.id.seat_type);
			seat_lang_img=(ImageView) findViewById(R.id.seat_lang);
			pingmuTx=(TextView) findViewById(R.id.pingmu_id);
			
			seatViewLayout=(FrameLayout) findViewById(R.id.seatViewLayout);
			seat_1=(TextView) findViewById(R.id.seat_1);
			seat_2=(TextView) findViewById(R.id.seat_2);
			seat_3=(TextView) findViewById(R.id.seat_3);
			seat_4=(TextView) findViewById(R.id.seat_4);
			
			bv1= (ImageView) findViewById(R.id.delete_img_01);
			bv2= (ImageView) findViewById(R.id.delete_img_02);
			bv3= (ImageView) findViewById(R.id.delete_img_03);
			bv4= (ImageView) findViewById(R.id.delete_img_04);
			// Badges are added in the same order as the seat slots, so index i pairs a badge with
			// its slot.
			mBadgeViews.add(bv1);
			mBadgeViews.add(bv2);
			mBadgeViews.add(bv3);
			mBadgeViews.add(bv4);
			
			// Each slot cancels the seat stored in its tag, which onHit sets.
			seat_1.setOnClickListener(new OnCancelSeatListener());
			seat_2.setOnClickListener(new OnCancelSeatListener());
			seat_3.setOnClickListener(new OnCancelSeatListener());
			seat_4.setOnClickListener(new OnCancelSeatListener());
			
			seatTextViews.add(seat_1);
			seatTextViews.add(seat_2);
			seatTextViews.add(seat_3);
			seatTextViews.add(seat_4);
			total_price_tv=(TextView) findViewById(R.id.total_price);
			
			mProgressBar=(ProgressBar) findViewById(R.id.empty);
			
			confirm_choose_bt=(Button) findViewById(R.id.confirm_choose);
			confirm_choose_bt.setOnClickListener(this);
	}

	/**
	 * Refreshes the header for the current showing and shows or hides the previous/next buttons
	 * from its position in the list.
	 */
	private void setSeatOtherViewData() {
		if(mCurrentFilmScheduling!=null){
		pingmuTx.setText(mCurrentFilmScheduling.hallName+"银幕");
		seat_date.setText(schedulingDate);
		total_price_tv.setText(getString(R.string.seat_total_price,"0.00"));
		
		seat_time.setText(mCurrentFilmScheduling.showTime);
		String showType=mCurrentFilmScheduling.showType;
		if(showType!=null && !"".equals(showType)){
			// A non-numeric showType makes parseInt throw here.
			int showTypeInt = Integer.parseInt(showType);
			String showTypeStr = FilmUtil.getFilmType(showTypeInt);
			seat_type.setText(showTypeStr);
		}
		
		
		String langStr=mCurrentFilmScheduling.lang;
		// Only the exact value "英语" gets the English icon; anything else, including null, gets the
		// Chinese one.
		if(langStr!=null && "英语".equals(langStr)){
			seat_lang_img.setBackgroundResource(R.drawable.film_type_english);
		}else{
			seat_lang_img.setBackgroundResource(R.drawable.film_type_chinese);
		}
		
		if(filmSchedulingList!=null){
			// Trace for a list of three showings: at position 0 the previous button is hidden, and
			// at position 2 the next button is hidden because 3 is not below the size.
			int position=filmSchedulingList.indexOf(mCurrentFilmScheduling);
			int pre=position-1;
			if(pre>=0){
				select_previous_showtime.setVisibility(View.VISIBLE);
				FilmScheduling preFilmScheduling=filmSchedulingList.get(pre);
				if(preFilmScheduling!=null){
					seat_film_last_time.setText(preFilmScheduling.showTime);
				}
			}else{
				select_previous_showtime.setVisibility(View.GONE);
			}
			
			int nextPositon=position+1;
			
			if(nextPositon<filmSchedulingList.size()){
				select_seat_next_time.setVisibility(View.VISIBLE);
				FilmScheduling nextFilmScheduling=filmSchedulingList.get(nextPositon);
				if(nextFilmScheduling!=null){
					seat_film_next_time.setText(nextFilmScheduling.showTime);
				}
			}else{
				select_seat_next_time.setVisibility(View.GONE);
			}
		}
		}
	}
	
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// The spinner and dialog are hidden before the state is checked, so they close on failure
		// too.
		mProgressBar.setVisibility(View.GONE);
		dismissProgressDialog();
		// State 0 is treated as success; any other state shows the error from data.
		if (state == 0) {
			if (tradeId==R.string.getSeat) {
				if (data instanceof SeatMsg) {
					
					SeatViewConfig config = new SeatViewConfig();
					// These five drawables are passed to SeatView in this order.
					config.resid = new int[] { R.drawable.seat_unselect_icon,R.drawable.seat_locked_icon, R.drawable.seat_selected_icon,
							R.drawable.seat_lover_unselect,R.drawable.seat_locked_icon };
					SeatMsg seatmsg=(SeatMsg) data;
					if(seatmsg!=null){ 	
					// Replaces the previous seat map so only one SeatView is ever in the layout.
					if(seatView!=null){	
					seatViewLayout.removeView(seatView);
					}
					
						seatView = new SeatView(this,seatmsg.getBody().getSections(),config);
					
					FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
					seatView.setOnHitListener(this);
					seatView.setLayoutParams(params);
					seatViewLayout.addView(seatView);
					seatView.setVisibility(View.VISIBLE);
					
					// A new map starts with nothing selected, so the selection lists and the total
					// are reset.
					seatStrList.clear();
					seatChinList.clear();
					total_price_tv.setText(getString(R.string.seat_total_price,"0.00"));
					}
					// Runs after every seat load, because a previous/next switch changes
					// mCurrentFilmScheduling.
					setSeatOtherViewData();
				
                    }
			}else if (tradeId == R.string.createSeatTicketOrder) {
				if (data instanceof SeatOrderMsg) {
					
					SeatOrderMsg seatordermsg=(SeatOrderMsg) data;
					Intent intent=new Intent(this,FilmSeatOrderActivity.class);
					intent.putExtra("seatOrderMsg", seatordermsg);
					intent.putExtra("filmName", filmName);
					intent.putExtra("cinemaName", cinemaName);
					intent.putExtra("cinemaNo", cinemaNo);
					intent.putExtra("showDate", schedulingDate);
					// The order screen receives the readable seat names built in onHit.
					intent.putExtra("seatChinList", seatChinList);
					intent.putExtra("filmScheduling", mCurrentFilmScheduling);
					startActivity(intent);
					
				}
			}else if(tradeId==R.string.querySnacks){
				if(data instanceof CinemaGoodsMsg){
					CinemaGoodsMsg mGoods = (CinemaGoodsMsg) data;
					// With null or empty goods the snack screen is skipped and the seat order is
					// created directly.
					if(mGoods.getBody().goods == null || mGoods.getBody().goods.size() == 0 ) {
						createSeatTicketOrder();
					}else{
						  Intent intent = new Intent(this, goodsListActivity.class);
						  Bundle b = new Bundle();
						  // getSeatStr ends with a comma, so it is cut off; for example
						  // "1|5|7,1|5|8," becomes "1|5|7,1|5|8". The confirm check guarantees at
						  // least one seat here.
						  b.putString("seats", getSeatStr().substring(0,getSeatStr().length()-1));
						  b.putString("showNo", mCurrentFilmScheduling.showNo);
						  b.putString("price", mCurrentFilmScheduling.price);
						  b.putSerializable("goods", mGoods.getBody().goods);
						  b.putString("filmName", filmName);
						  b.putString("cinemaName", cinemaName);
						  b.putString("cinemaNo", cinemaNo);
						  b.putString("showDate", schedulingDate);
						  b.putSerializable("seatChinList", seatChinList);
						  b.putSerializable("filmScheduling", mCurrentFilmScheduling);
						  intent.putExtra("goodsbundle", b);
						  startActivity(intent);
					}
				}
			}
		}else {
			TextUtil.showErrorMsg(this, data);
		}

	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_layout:
		case R.id.back_bt:
			finish();
			break;	
		case R.id.confirm_choose:
			// A userId of -1, the default when none is stored, sends the user to log in instead of
			// ordering.
			if (ShareUtil.getInt(this, "userId", -1) == -1) {
					Intent intent = new Intent(this, LoginAndRegisterActivity.class);
					startActivity(intent);
			} else if(seatStrList.size() == 0){
				DialogUtil.showToastMsg(this, "请选择座位!");
			}else{
					querySnacks();
			}
			break;
		case R.id.select_previous_showtime:
			if(filmSchedulingList!=null && filmSchedulingList.contains(mCurrentFilmScheduling)) {
				int indexs=filmSchedulingList.indexOf(mCurrentFilmScheduling);
				
				// Trace: at index 0 the decrement gives -1, the clamp makes it 0, and the same
				// showing is reloaded.
				indexs--;
				
				if(indexs<=0)indexs=0;
				clearSelectedSeat();
				mCurrentFilmScheduling=filmSchedulingList.get(indexs);
				getSeatInfo();
				
			}
			break;
		case R.id.select_seat_next_time:
			if(filmSchedulingList!=null && filmSchedulingList.contains(mCurrentFilmScheduling)) {
				int indexs=filmSchedulingList.indexOf(mCurrentFilmScheduling);
				
				indexs++;
				
				// Clamped to the last index, so at the end the current showing is reloaded.
				if(indexs>=filmSchedulingList.size())indexs=filmSchedulingList.size()-1;
				if(seatView!=null){
				  seatView.setVisibility(View.INVISIBLE);
				}
				clearSelectedSeat();
				mCurrentFilmScheduling=filmSchedulingList.get(indexs);
				getSeatInfo();
				
			}
			break;
		}

	}

	private void clearSelectedSeat() {
		// The clicks must run before the tags are cleared: each click makes OnCancelSeatListener
		// cancel the seat in its tag, and a null tag returns early.
		seat_1.performClick();
		seat_2.performClick();
		seat_3.performClick();
		seat_4.performClick();
		seat_1.setText("");
		seat_2.setText("");
		seat_3.setText("");
		seat_4.setText("");
		seat_1.setTag(null);
		seat_2.setTag(null);
		seat_3.setTag(null);
		seat_4.setTag(null);
		if(seatView!=null) seatView.setVisibility(View.INVISIBLE);
		bv1.setVisibility(View.GONE);
		bv2.setVisibility(View.GONE);
		bv3.setVisibility(View.GONE);
		bv4.setVisibility(View.GONE);
	}
	
	private class OnCancelSeatListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(seatView != null){
				// The tag holds the raw seat string that onHit received from SeatView.
				String seatStr = (String) v.getTag();
				Log.e("获取当前tag", seatStr+"");
				if(seatStr == null){
					return;
				}
				seatView.cancelSeat(seatStr);
			}
		}
	}

	@Override
	public void onHit(boolean isSelect,List<String> seats) {
	
		seatInfoLists.clear();
		seatChinList.clear();
		seatStrList.clear();
		for (int k = 0; k < seats.size(); k++) {
			String[] seatInfo=seats.get(k).split("-");
			seatInfoLists.add(seatInfo);
		}
		for (String[] seatInfo : seatInfoLists) {
		
		String seatText = ""+seatInfo[4]+"排"+seatInfo[5]+"座"+"";
	 	String seatLink=""+seatInfo[3]+"|"+seatInfo[4]+"|"+seatInfo[5]+"";
		seatStrList.add(seatLink);
		seatChinList.add(seatText);
		
		}
		// Only the first four seats get a slot; any further seats are still counted in the lists
		// and the price.
		for(int i = 0; i < seatTextViews.size(); i++ ) {
			if(i < seats.size()){
				seatTextViews.get(i).setText(seatChinList.get(i));
				mBadgeViews.get(i).setVisibility(View.VISIBLE);
				LogUtil.e("设置tag", seats.get(i)+"");
				seatTextViews.get(i).setTag(seats.get(i));
			}else{
				seatTextViews.get(i).setText("");
				seatTextViews.get(i).setTag(null);
				mBadgeViews.get(i).setVisibility(View.GONE);
			}
		}
		// Price is parsed from the showing's string each time; for example 2 seats at "35.5" give
		// 71.0. A non-numeric price throws here.
		float total = seats.size() * Float.valueOf(mCurrentFilmScheduling.price);
		total_price_tv.setText(getString(R.string.seat_total_price,
				FormatUtil.formatFloat(total)));
	}

	/**
	 * 创建选座票订单
	 */
	private void createSeatTicketOrder() {
		// Reuses one OrderAction; its answer is handled in pageHandler under
		// createSeatTicketOrder.
		if (orderAction == null) {
			orderAction = new OrderAction(this, this, SeatOrderMsg.class);
		}

		// MD5(userId+mobile+sendType+orderType+showNo+price+key)
		int userId = ShareUtil.getInt(this, "userId", -1);
		String mobile = ShareUtil.getString(this, "mobile", "");
		// "0" and "1" are the sendType and orderType passed to getSign, and the same values are
		// passed to createSeatTicketOrder below.
		String sign = getSign(String.valueOf(userId), mobile, "0", "1",
				mCurrentFilmScheduling.showNo, mCurrentFilmScheduling.price);
		String seatStr = getSeatStr();
		showProgressDialog("系统正在锁座中，请稍候...");
		orderAction.createSeatTicketOrder(String.valueOf(userId), mobile, "0",
				"1", null, mCurrentFilmScheduling.showNo,
				mCurrentFilmScheduling.price, seatStr.substring(0,seatStr.length()-1), sign, true);
	}

	/**
	 * 查询卖品
	 */
	private void querySnacks() {
		if (goodsAction == null) {
			// Separate from orderAction because it parses CinemaGoodsMsg instead of SeatOrderMsg.
			goodsAction = new OrderAction(this, this, CinemaGoodsMsg.class);
		}
		StringBuilder sb = new StringBuilder();
		// The snack query is signed with an MD5 of cinemaNo followed by a fixed key.
		sb.append(cinemaNo).append("YOUR_SIGN_KEY");
		String sign = FormatUtil.StringToMD5(sb.toString());
		showProgressDialog("正在查询卖品，请稍候...");
		goodsAction.querySnacks(cinemaNo,sign);
	}
	
	private String getSeatStr(){
		// Joins the seat links with a trailing comma after each one; callers strip the last
		// character.
		StringBuffer strBuffer=new StringBuffer();
		for(String str :seatStrList){
			strBuffer.append(str).append(",");
		}
		return strBuffer.toString();
	}
	/*
	 * MD5(userId+mobile+sendType+orderType+showNo+price+key) 
	 * */
	private String getSign(String userId, String mobile, String sendType,
			String orderType, String showNo, String price) {
		// The values are appended with no separator in the order userId, mobile, sendType,
		// orderType, showNo, price, then the key. Changing this order changes the signature.
		StringBuffer strBuffer=new StringBuffer();
		strBuffer.append(userId).append(mobile).append(sendType)
		.append(orderType).append(showNo).append(price);
		 String key = "YOUR_SIGN_KEY";
		strBuffer.append(key);
		String sign = FormatUtil.StringToMD5(strBuffer.toString());
		return sign;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing is started here and ended in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy(){
		// Drops the seat map reference and requests garbage collection when a map was shown.
		if(seatView!=null){
		 seatView = null;
		 System.gc();
		}
		super.onDestroy();
	}
}
