/*
 * Shows the concession items passed in by the previous screen and, when the buy button is pressed,
 * creates a combined seat-and-goods order. All input arrives in the "goodsbundle" extra: seats,
 * showNo, price, the goods list, film and cinema names, cinemaNo, showDate, seat labels and the
 * FilmScheduling. createSeatTicketGoodOrder signs the request, encodes the chosen goods as a
 * string and sends it through OrderAction. pageHandler receives the SeatOrderMsg and forwards it,
 * with the same bundle data, to FilmSeatOrderActivity, then closes this screen.
 */
package cn.ellator.film.zygj.activitys.films;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.adapters.GoodsListAdapter;
import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.SeatOrderMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import java.util.ArrayList;

/**
 * 选择卖品
 * 
 */
public class goodsListActivity extends MFBaseActivity implements
		View.OnClickListener ,PageDataHandler<JMessage>{
	
	ListView mGoodListView;
	GoodsListAdapter mGoodsListAdapter;
	/**
	 * Replaced by the list from the bundle and passed to the adapter; getGoods later reads each
	 * item's count when the buy button is pressed.
	 */
	private ArrayList<FilmGood> mGoods=new ArrayList<FilmGood>();
	private Button filmticketbtn;
	private String filmName;
	private String cinemaName;
	private String cinemaNo;
	/**
	 * Initial capacity 4 only; the list is replaced by the bundle's seatChinList and passed on to
	 * the order screen.
	 */
	private ArrayList<String> seatChinList=new ArrayList<String>(4);
	
	OrderAction orderAction;
	private String showNo;
	private String price;
	private String goods;
	private String seats;
	private String schedulingDate;
	private FilmScheduling mCurrentFilmScheduling;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ellator_movie_zygj_film_goods_list);
		
		initTopBar();
		initViewDate();
	}
	
	/**
	 * Every value comes from the same "goodsbundle" extra. The adapter is only filled when the
	 * goods list is non-empty.
	 */
	private void initViewDate()
	{
		mGoodListView=(ListView) findViewById(R.id.goods_list);
		mGoodsListAdapter=new GoodsListAdapter(this);
		mGoodListView.setAdapter(mGoodsListAdapter);
		filmticketbtn=(Button) findViewById(R.id.film_buy_ticket_btn);
		filmticketbtn.setOnClickListener(this);
		if(getIntent()!=null)
		{
			seats=getIntent().getBundleExtra("goodsbundle").getString("seats");
			showNo=getIntent().getBundleExtra("goodsbundle").getString("showNo");
			price=getIntent().getBundleExtra("goodsbundle").getString("price");
			mGoods=(ArrayList<FilmGood>) getIntent().getBundleExtra("goodsbundle").getSerializable("goods");
			filmName=getIntent().getBundleExtra("goodsbundle").getString("filmName");
			cinemaName=getIntent().getBundleExtra("goodsbundle").getString("cinemaName");
			cinemaNo=getIntent().getBundleExtra("goodsbundle").getString("cinemaNo");
			schedulingDate=getIntent().getBundleExtra("goodsbundle").getString("showDate");
			seatChinList=(ArrayList<String>) getIntent().getBundleExtra("goodsbundle").getSerializable("seatChinList");
			mCurrentFilmScheduling=(FilmScheduling) getIntent().getBundleExtra("goodsbundle").getSerializable("filmScheduling");
		}
		if(mGoods.size()>0)
		 mGoodsListAdapter.updateListData(mGoods);
	}
	
	private void initTopBar() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("\u9009\u62e9\u5356\u54c1\u5957\u9910");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_layout:
		case R.id.back_bt:
			finish();
			break;
		case R.id.film_buy_ticket_btn:
         createSeatTicketGoodOrder();
			break;

		default:
			break;
		}

	}
	/**
	 * sendType "0" and orderType "1" are fixed for this flow. The sign covers userId, mobile,
	 * sendType, orderType, showNo and price, but not the goods string or the seats. The argument
	 * after orderType is passed as null. The progress dialog stays up until pageHandler dismisses
	 * it.
	 */
	private void createSeatTicketGoodOrder()
	{
		if(orderAction == null){
			orderAction = new OrderAction(this, this, SeatOrderMsg.class);
		}
		int userId = ShareUtil.getInt(this, "userId", -1);
		String mobile = ShareUtil.getString(this, "mobile", "");
		String sendType = "0";
		String orderType = "1";
		String sign = getSign(String.valueOf(userId), mobile, sendType,orderType,showNo,price);
		
		goods=getGoods();
		showProgressDialog("系统正在锁座中，请稍候...");
	    orderAction.createSeatTicketGoodOrder(String.valueOf(userId), mobile, sendType,
				orderType,null, showNo, price,seats,goods,
				sign, true);
	}
	/**
	 * The dialog is closed on every reply. A success whose object is not a SeatOrderMsg is dropped
	 * with no feedback. For a valid order, the next screen gets the order, the film, cinema, date,
	 * seat labels and scheduling, and the original bundle. finish() removes this screen, so back
	 * does not return to it.
	 */
	@Override
	public void pageHandler(int tradeId, int state, JMessage object) {
		dismissProgressDialog();
		if (state == 0) {
			if (tradeId == R.string.createSeatTicketOrder) {
				if(!(object instanceof SeatOrderMsg))
				{
					return;
				}
				SeatOrderMsg seatordermsg = (SeatOrderMsg) object;
				Intent intent = new Intent(this, FilmSeatOrderActivity.class); 
				intent.putExtra("seatOrderMsg", seatordermsg);
				intent.putExtra("filmName", filmName);
				intent.putExtra("cinemaName", cinemaName);
				intent.putExtra("cinemaNo", cinemaNo);
				intent.putExtra("showDate", schedulingDate);
				intent.putStringArrayListExtra("seatChinList", seatChinList);
				intent.putExtra("filmScheduling", mCurrentFilmScheduling);
				intent.putExtra("goodsbundle", getIntent().getBundleExtra("goodsbundle"));
				startActivity(intent);
				finish();
			}
		}else {
			TextUtil.showErrorMsg(this, object);
		}
		
	}
	/**
	 * 签名算法
	 */
	private String getSign(String userId, String mobile, String sendType,
			String orderType,String showNo,String allPrice)
	{
		// Fields are concatenated without separators in parameter order, followed by the fixed
		// key, then hashed with FormatUtil.StringToMD5. For example, userId "7", mobile "123",
		// "0", "1", showNo "S9" and price "60" give "712301S960" plus the key.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(userId).append(mobile).append(sendType).append(orderType).
		append(showNo).append(allPrice);
		String key = "SIGN_KEY_PLACEHOLDER";
		strBuffer.append(key);
		String sign = FormatUtil.StringToMD5(strBuffer.toString());
		return sign;
	}
	
	/**
	 * Build Goods_string
	 * @return
	 */
	private String  getGoods()
	{
		//goodsNo_goodCount|goodsNo_goodCount
		//只传已选过的卖品
		StringBuffer strBuffer = new StringBuffer();
		// A null or empty goods list yields an empty string.
		if(mGoods==null||mGoods.size()<=0)
		{
			return  strBuffer.toString();
		}
		// Only items with a count above zero are written, each as goodsNo_count followed by '|'.
		// For example, A1 with 2, B3 with 0 and C5 with 1 build "A1_2|C5_1|".
		for(FilmGood mGood:mGoods)
		{
			if(mGood.count>0)
			{
				String str=new StringBuilder().append(mGood.goodsNo).append("_").append(mGood.count).toString();
				strBuffer.append(str).append("|");
			}
		}
		// Strips the trailing separator, so the example becomes "A1_2|C5_1". When nothing was
		// chosen the buffer is empty and is left as is.
		if(strBuffer.toString().length()>1)
		{
		strBuffer.deleteCharAt(strBuffer.lastIndexOf("|"));
		}
		return strBuffer.toString();
	}

}
