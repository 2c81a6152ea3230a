/*
 * Shows one film's detail screen. It reads the film number, name and list type from the launching
 * intent, asks FilmDetailAction for the film detail, and when pageHandler gets that reply it fills
 * the views and starts loading reviews page by page. Review pages come back through the same
 * pageHandler callback, told apart by trade id. Scrolling to the bottom asks for the next page, so
 * pageIdx, pageCount and isLoadingReviews are shared between the scroll listener and the callback.
 * For coming films the second button toggles a reminder, saved per film name through ShareUtil and
 * scheduled with AlarmManager; the static receiver turns that alarm into a notification.
 */
package cn.ellator.film.zygj.activitys.films;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.zygj.AppManager;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.FilmDetailAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.adapters.FilmReviewListAdapter;
import cn.ellator.film.zygj.bean.Review;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.FilmDetailMsg;
import cn.ellator.film.zygj.dto.FilmReviewMsg;
import cn.ellator.film.zygj.dto.SelfWantSeeMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.BroadcastControl;
import cn.ellator.film.zygj.util.DateCountUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FilmUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.BorderScrollView;
import cn.ellator.film.zygj.widget.SListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: FilmDetailActivity
 * @Description:<p>影片详情</p>
 *
 */
public class FilmDetailActivity extends MFBaseActivity implements View.OnClickListener,PageDataHandler<JMessage>{

	/**
	 * A new instance is built for each request and typed with the reply class it expects, so this
	 * field only refers to the latest request.
	 */
	private FilmDetailAction filmDetailAction;	//影片数据处理对象
	private ImageView film_detail_pic;	//影片头海报
	private ViewGroup leftBtnLayout;	//顶部左侧布局
	private Button backBt;	//顶部左侧返回按钮
	private TextView film_type;	//影片类型
	private TextView show_country;		//影片的国家地区
	private TextView film_version;		//影片版本
	private TextView film_playtime;		//影片时长
	private TextView show_date;			//上映时间
	private Button lovebtn;				//喜欢按钮
	private Button nolovebtn;				//取消喜欢按钮（或者是提醒按钮）
	private TextView hobbyPrecent;		//喜欢人数
	private TextView film_directors;	//导演
	private TextView film_mainActors;	//主要演员
	private TextView film_detail_content;	//影片详情
	private TextView film_comment;	//写影评
	private ImageView hobbyPrecent_img;		//喜欢照片
	private TextView top_bar_middle_text;	//顶部栏中间文字
	private LayoutInflater layoutInflater;	//注入器
	private LinearLayout postLayout;	//故事海报布局
	private Button play_button;			//播放按钮
	private LinearLayout film_shrink_content;	//展开按钮整条容器
	private TextView film_shrink_txt;	//展开
	private ImageView expansion_img; 	//展开图片
	private RelativeLayout buy_ticket_bt_layout;	//直接购票按钮的布局
	private Button film_buy_ticket_btn;	//直接购票按钮
	private FilmDetailMsg mFilmDetailInfo;	//影片详情model
	private String filmNo;	//电影编码
	private String filmName;	//电影名称
	/**
	 * Compared with R.string.getComingFilms and R.string.getHotFilms. With -1 it matches neither,
	 * so queryFilmDetail sends type 1 while setHobbyPrecent and the like button take their
	 * want-to-see branches.
	 */
	private int filmFromType=-1;	//电影类型(对应:热映，待映)
	protected DisplayImageOptions options;
	RemindFilmShowRecevier mRecevier;
	/**
	 * Set in setPageData. A reminder is only scheduled while this holds a non-empty date.
	 */
	private String firstShowDate;//首次上映时间	
	public List<Review> mReViewList =  new ArrayList<Review>();
	/**
	 * Starts at 1 and is then overwritten by the page index reported in each reviews reply;
	 * onActivityResult resets it to 1 after a review is posted.
	 */
	private int pageIdx=1;	//页号
	/**
	 * Stays 0 until the first reviews reply. onScrollBottom then sees pageIdx 1 >= 0 and shows the
	 * all-loaded toast without sending a request.
	 */
	private int pageCount;	//总页数
	/**
	 * Set in getMoreData and cleared by every getFilmReviews reply, whatever its state.
	 */
	private boolean isLoadingReviews;	//下一页影评是否在请求中
	public BorderScrollView mysv;			// 自定义的滚动控件
	private SListView lv_detail; 	// 自定义的listview控件
	private View footerView; 		// 新增数据时的提示view
	/**
	 * Sent as the page size with every getFilmReviews request.
	 */
	public static int perNumPage = 5;	//每页加载5条数据
	private RelativeLayout lin_content;
	/**
	 * Request code for FilmCommentActivity; an OK result reloads the reviews from page 1.
	 */
	public final static int COMMENT_REQUEST=256;
	private RelativeLayout loadingLayout;	//加载框所在的布局
	private BroadcastControl broadcastControl;
	private FilmReviewListAdapter filmReviewadapter;
	/**
	 * Must be set before selfWantSeeAction, because it is sent as the operation code and read
	 * again in pageHandler to choose the success toast.
	 */
	private int operType = 0;//0无操作，1喜欢点赞，2喜欢取消，3想看点赞
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_film_detail);
		initBroadcast();
		
		//注册广播
		IntentFilter mFilter = new IntentFilter();
		// The FilmRemind action is also handled by this dynamically registered instance while the
		// screen exists; onDestroy unregisters it.
		mRecevier = new RemindFilmShowRecevier();
		mFilter.addAction("FilmRemind");
		registerReceiver(mRecevier, mFilter);
		
		// The extras are read before initThisPage because it picks the coming-film layout from
		// filmFromType and the saved reminder state from filmName.
		filmNo = getIntent().getStringExtra("filmNo");	
		filmName=getIntent().getStringExtra("filmName");	
		filmFromType = getIntent().getIntExtra("filmFromType",-1);
		initTopBar();
		initThisPage();	
		// The detail request goes last because its reply fills views that initThisPage looks up.
		queryFilmDetail(filmNo);
		AppManager.getAppManager().addActivity(this);
    }  

    /**
    *查询影片详情
    *@param filmNo
    */
	private void queryFilmDetail(String filmNo) {
		// An empty film number sends nothing and leaves the page unfilled. Otherwise a progress
		// dialog opens, and pageHandler dismisses it on a successful getFilmInfo reply.
		if (!TextUtil.isStrEmpty(filmNo)) {
			showProgressDialog();
			filmDetailAction = new FilmDetailAction(this,this,FilmDetailMsg.class);
			// Coming films are requested with type "2"; every other value, including -1, uses "1".
			if (filmFromType==R.string.getComingFilms){
				filmDetailAction.getFilmDetail(filmNo, String.valueOf(2),true); 
			}else{
				filmDetailAction.getFilmDetail(filmNo, String.valueOf(1),true); 
			}
		}
	}
	
	/**
	 * 请求影评
	 */
    public void queryFilmReviews(String filmNo,int pageIdx) {
    	// The reply arrives in pageHandler under R.string.getFilmReviews, with perNumPage reviews
    	// per page.
    	if (!TextUtil.isStrEmpty(filmNo)) {
    		filmDetailAction = new FilmDetailAction(this, this, FilmReviewMsg.class);
        	filmDetailAction.getFilmReviews(filmNo,String.valueOf(perNumPage), String.valueOf(pageIdx),true);
		}
    }		
	private void initBroadcast() {
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		broadcastControl = new BroadcastControl(this);
		broadcastControl.registerBroad();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are released here; a second unregister of the same
		// receiver would throw.
		broadcastControl.unRegisterBroad();
		unregisterReceiver(mRecevier);
	}

	/**
     *  初始化顶部工具栏
     *  
     */
	private void initTopBar() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		// A placeholder title until setPageData replaces it with the film name.
		top_bar_middle_text.setText("影片详情");
		// The layout and the button both reach the same finish() case in onClick.
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
}
	/**
     * 初始化本页数据
     */
    private void initThisPage() {
		layoutInflater = LayoutInflater.from(this);
		film_detail_pic = (ImageView) findViewById(R.id.film_detail_pic);
		play_button = (Button) findViewById(R.id.play_button);	//播放按钮
		play_button.setOnClickListener(this);
		film_type = (TextView) findViewById(R.id.film_type);
		show_country = (TextView) findViewById(R.id.show_country);
		film_version = (TextView) findViewById(R.id.film_version);
		film_playtime = (TextView) findViewById(R.id.film_playtime);
		show_date = (TextView) findViewById(R.id.show_date);
		hobbyPrecent = (TextView) findViewById(R.id.hobbyPrecent);	//几人想看/几人喜欢
		lovebtn = (Button) findViewById(R.id.lovebtn);
		lovebtn.setOnClickListener(this);
		nolovebtn = (Button) findViewById(R.id.nolovebtn);
		nolovebtn.setOnClickListener(this);
		film_directors = (TextView) findViewById(R.id.film_directors); 
		film_mainActors = (TextView) findViewById(R.id.film_mainActors);
		film_detail_content = (TextView) findViewById(R.id.film_detail_content);
		hobbyPrecent_img = (ImageView) findViewById(R.id.hobbyPrecent_img); //喜欢照片
		film_shrink_content = (LinearLayout) findViewById(R.id.film_shrink_content);
		film_shrink_content.setOnClickListener(this);
		film_shrink_txt = (TextView) findViewById(R.id.film_shrink_txt);
		film_shrink_txt.setOnClickListener(this);
		expansion_img = (ImageView) findViewById(R.id.expansion_img);
		expansion_img.setOnClickListener(this);
		buy_ticket_bt_layout = (RelativeLayout) findViewById(R.id.buy_ticket_bt_layout);
		film_buy_ticket_btn = (Button) findViewById(R.id.film_buy_ticket_btn);
		film_buy_ticket_btn.setOnClickListener(this);
		postLayout = (LinearLayout) findViewById(R.id.postLayout);
		film_comment = (TextView) findViewById(R.id.film_comment);
		film_comment.setOnClickListener(this);
		
		lin_content = (RelativeLayout) findViewById(R.id.lin_content);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		// 注册回调函数
        mysv = (BorderScrollView) this.findViewById(R.id.sv_view);
        mysv.setOnScrollChangedListener(new MyonScrollChanged());
		// The review list is built in code around the scroll view, then added into lin_content.
		// Its adapter starts empty and is filled by review replies.
		lv_detail = new SListView(this,mysv);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  
                ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.MATCH_PARENT);
        lv_detail.setLayoutParams(params);
		lv_detail.setDivider(null);
		lv_detail.setSelector(R.color.transport);
		lv_detail.setIsDown(true); 
		filmReviewadapter = new FilmReviewListAdapter(this);
		lv_detail.setAdapter(filmReviewadapter);
		lin_content.addView(lv_detail);
		footerView = layoutInflater.inflate(R.layout.listview_buttom_loading_view, null);
		
		// Coming films hide the buy-ticket row and relabel the two buttons. The reminder button's
		// look comes from the boolean saved under the film name, so a reminder set on an earlier
		// visit still shows as pressed.
		if (filmFromType==R.string.getComingFilms) {
			buy_ticket_bt_layout.setVisibility(View.GONE);
			lovebtn.setBackgroundResource(R.drawable.film_detail_wansee_button_selector);
			lovebtn.setText("想看");
			nolovebtn.setText("提醒");
			hobbyPrecent_img.setBackgroundResource(R.drawable.love_01);
			if (null!=filmName) {
				// With no saved entry the default is false, giving the normal background.
				boolean isRemind = ShareUtil.getBoolean(this, filmName, false);
				if (isRemind) {
					nolovebtn.setBackgroundResource(R.drawable.ypxq_press);
				}else {
					nolovebtn.setBackgroundResource(R.drawable.ypxq_normal);
				}
			}			
		}
		// Shared by the poster and every still: one placeholder covers loading, empty URI and
		// failure; images are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_default_loading_img) // resource or drawable
				.showImageForEmptyUri(R.drawable.list_default_loading_img) // resource or drawable
				.showImageOnFail(R.drawable.list_default_loading_img) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

   /**
    * 设置影片喜欢人数字符串
    * @param filmDetailInfo 
    */
	private void setHobbyPrecent(FilmDetailMsg filmDetailInfo){
		// Both branches parse the same body field with Float.parseFloat and cast it to int, so a
		// value such as "62.9" becomes 62; a non-numeric value makes parseFloat throw
		// NumberFormatException.
		String hobbyPrecentStr = filmDetailInfo.getBody().hobbyPrecent;
		if (filmFromType == R.string.getHotFilms) {
			hobbyPrecent.setText(hobbyPrecentStr + "%人喜欢");
			int hobbyPrecent =  (int) Float.parseFloat(filmDetailInfo.getBody().hobbyPrecent);
			// The percentage picks one of four icons in steps of 25; for example 62 falls in 50 to
			// 75 and gets zan_03. Values above 100 match no branch and keep the current
			// background.
			if (hobbyPrecent <= 25) {
				hobbyPrecent_img.setBackgroundResource(R.drawable.zan_01); 
			}else if(hobbyPrecent >25 && hobbyPrecent <= 50){
				hobbyPrecent_img.setBackgroundResource(R.drawable.zan_02); 
			}else if(hobbyPrecent >50 && hobbyPrecent <= 75){
				hobbyPrecent_img.setBackgroundResource(R.drawable.zan_03); 
			}else if(hobbyPrecent >75 && hobbyPrecent <= 100){
				hobbyPrecent_img.setBackgroundResource(R.drawable.zan_04); 
			}
		}else{ 
			hobbyPrecent.setText(hobbyPrecentStr + "人想看");
			int hobbyPrecent = (int) Float.parseFloat(filmDetailInfo.getBody().hobbyPrecent);
			// The count picks one of four icons; for example 3200 is above 1000 and at most 5000,
			// so love_02 is shown.
			if (hobbyPrecent <= 1000){
				hobbyPrecent_img.setBackgroundResource(R.drawable.love_01); 
			}else if (hobbyPrecent > 1000 && hobbyPrecent <= 5000) {
				hobbyPrecent_img.setBackgroundResource(R.drawable.love_02); 
			}else if (hobbyPrecent > 5000 && hobbyPrecent <= 10000) {
				hobbyPrecent_img.setBackgroundResource(R.drawable.love_03); 
			}else if (hobbyPrecent > 10000) {
				hobbyPrecent_img.setBackgroundResource(R.drawable.love_04); 
			}
		} 
	}

    /**
     * 把获取的数据填充到页面
     * @param filmDetailInfo
     */
	private void setPageData(final FilmDetailMsg filmDetailInfo) {
		// On a null reply or body, nothing is cached. mFilmDetailInfo stays null, so expanding,
		// playing and paging do nothing.
		if (filmDetailInfo == null || filmDetailInfo.getBody() == null) {
			return;
		}
		// Kept for the expand toggle, the play button, getMoreData and onActivityResult, which all
		// read its body later.
		mFilmDetailInfo = filmDetailInfo;
		//获取电影名称
		top_bar_middle_text.setText(filmDetailInfo.getBody().filmName);
		//获取详情时上映时间
		firstShowDate = mFilmDetailInfo.getBody().firstShowDate;
		imageLoader.displayImage(filmDetailInfo.getBody().filmImg, film_detail_pic,options);	//海报
		String filmType = filmDetailInfo.getBody().filmType;	//影片类型
		TextUtil.setTextStr(this, R.string.film_type, filmType, film_type); 
		String originArea = filmDetailInfo.getBody().originArea;//出品地区
		TextUtil.setTextStr(this, R.string.show_country, originArea, show_country);
		String showType = filmDetailInfo.getBody().showType;	//影片版本
		// A numeric code is mapped to a version name by FilmUtil.getFilmType. Null or empty shows
		// 未知, and a non-numeric code makes Integer.parseInt throw.
		if(null!=showType && !"".equals(showType)){
			showType = FilmUtil.getFilmType(Integer.parseInt(showType));
		}else{
			showType="未知";
		}
		TextUtil.setTextStr(this, R.string.film_version, showType, film_version);
		String duration = filmDetailInfo.getBody().duration;	//影片时长
		TextUtil.setTextStr(this, R.string.film_playtime, duration, film_playtime);
		
		String firstShowDate = filmDetailInfo.getBody().firstShowDate;	//影片上映时间
		TextUtil.setTextStr(this, R.string.show_date, firstShowDate, show_date);
		
		setHobbyPrecent(filmDetailInfo);	//电影喜欢人数
		
		film_mainActors.setText(filmDetailInfo.getBody().mainActors);	//主要演
		film_directors.setText(filmDetailInfo.getBody().directors);	//导演
		// The description starts collapsed; only the expand toggle asks for the full text.
		setFilmDescText(filmDetailInfo,false);
		String videoUrl = filmDetailInfo.getBody().videoUrl;
		// The play button only shows when the reply has a non-empty video URL.
		if (videoUrl!=null && !videoUrl.equals("")) {
			play_button.setVisibility(View.VISIBLE);
		}else {
			play_button.setVisibility(View.GONE);
		}
		setPostData(filmDetailInfo.getBody().still);
	}
 
    /**
     * 显示剧照列表
     * @param stillList
     */
	private void setPostData(final ArrayList<FilmDetailMsg.FilmStill> stillList) {
		// An empty list hides the whole stills row; each still otherwise gets one inflated item
		// appended in list order.
		if (stillList.size()<=0) {
			postLayout.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < stillList.size(); i++) {
			final LinearLayout small_post_item = (LinearLayout) layoutInflater.inflate(R.layout.ellator_movie_zygj_film_detail_small_post_item, null);
			final ImageView postPic = (ImageView) small_post_item.findViewById(R.id.postPic);
			postPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag keeps each item's index for its click listener, which opens
			// ImageDetailActivity with the full list and that starting index.
			small_post_item.setTag(i);
			imageLoader.displayImage( stillList.get(i).stillUrl,postPic, options);
			small_post_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(FilmDetailActivity.this, ImageDetailActivity.class);
					intent.putExtra("postStr", stillList);
					intent.putExtra("item_index", (Integer) small_post_item.getTag());
					startActivity(intent);
				}
			});
			postLayout.addView(small_post_item);
		}
	} 
    
	/**
	 * Parses with the slash pattern below and returns only the date part in yyyy-MM-dd; the sample
	 * input shown comes back as 2012-03-20.
	 */
	@SuppressLint("SimpleDateFormat")
	public String FormatDate(String dateStr){
		//2012/03/20 00:00:00
        DateFormat from_type = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DateFormat to_type = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
		try {
			date = from_type.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        String str = to_type.format(date);
        return str;
	}
	
   /**
    * 电影详情和折叠文字
    * @param filmDetailInfo
    * @param isExpands
    */
	private void setFilmDescText(FilmDetailMsg filmDetailInfo, boolean isExpands){
		if (filmDetailInfo != null) {
			String fimlDesc = filmDetailInfo.getBody().filmDesc;	//影片详情
			if (fimlDesc != null) {
				// Collapsed text keeps the first 30 characters plus an ellipsis, so a 45-character
				// description shows characters 0 to 29 and then "…". A text of 30 or fewer
				// characters looks the same in both modes.
				if (!isExpands && fimlDesc.length() > 30)
					fimlDesc = fimlDesc.subSequence(0, 30) + "…";
				film_detail_content.setText(fimlDesc);
			}else{
				film_detail_content.setText("暂无电影描述");
			}
		}
	}  
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一个页面
		case R.id.left_back_layout:
		case R.id.back_bt:
			finish();
			break;
		//展开按钮
		case R.id.film_shrink_content:
		case R.id.film_shrink_txt:
		case R.id.expansion_img:
			// The current label is the state: "展开" means collapsed, so this click expands the text
			// and flips both the label and the arrow.
			if (film_shrink_txt.getText().toString().equals("展开")) {
				film_shrink_txt.setText("收起");
				expansion_img.setBackgroundResource(R.drawable.up_arrow);
				setFilmDescText(mFilmDetailInfo,true);
			}else{
				film_shrink_txt.setText("展开");
				expansion_img.setBackgroundResource(R.drawable.down_arrow);
				setFilmDescText(mFilmDetailInfo,false);
			}
			break; 
		//直接购票
		case R.id.film_buy_ticket_btn:
			Intent intent = new Intent(this, FilmCinemaListActivity.class);
			intent.putExtra("filmNo", filmNo);
			intent.putExtra("filmName", filmName);
			startActivity(intent);
			break;
		case R.id.film_comment: 
			// A userId of -1 in ShareUtil means no login. Logged-in users open the comment screen
			// for a result so that a posted review reloads the list.
			int userId = ShareUtil.getInt(FilmDetailActivity.this, "userId",-1);
			if (userId != -1) {
				intent = new Intent(this, FilmCommentActivity.class);
				intent.putExtra("filmNo", filmNo);
				startActivityForResult(intent, COMMENT_REQUEST);
			}else{
				intent = new Intent(this, LoginAndRegisterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.play_button:
			if (null!=mFilmDetailInfo) {
				// The video URL goes to whatever app handles ACTION_VIEW for that URI.
				Uri uri = Uri.parse(mFilmDetailInfo.getBody().videoUrl);
				//加载系统的视屏播放器。
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
			}
			break;
		case R.id.nolovebtn:
			// For hot films this button cancels a like (operType 2) once logged in; for every
			// other type it toggles the show reminder.
			if (filmFromType == R.string.getHotFilms) { 
				userId = ShareUtil.getInt(this, "userId",-1);
				if (userId == -1) {// 未登录
					startActivityForResult(new Intent().setClass(this, LoginAndRegisterActivity.class), 1);
				}else{
					operType = 2;
					selfWantSeeAction(userId);
				}
			}else{
				// The saved flag under the film name decides whether this click cancels the alarm
				// or sets one, and the flag and button background are updated to match.
				boolean isRemind = ShareUtil.getBoolean(this, filmName, false);
				if (isRemind) {
					cancleFilmShowRemind();
					ShareUtil.putBoolean(this, filmName, false);
					nolovebtn.setBackgroundResource(R.drawable.ypxq_normal);
					DialogUtil.showToastMsg(this, "您已取消上映提醒");
				}else {
					// Without a first show date nothing is scheduled and the saved flag is left
					// unchanged.
					if(firstShowDate==null || "".equals(firstShowDate)){
						return;
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					// Today's date, formatted as yyyy-MM-dd, and firstShowDate go to
					// DateCountUtil.getDistDates. The long result is narrowed to int and handed to
					// setFilmShowRemind, which adds it to the current time as seconds.
					int time = new Long(DateCountUtil.getDistDates(df.format(new Date()), firstShowDate)).intValue();
					setFilmShowRemind(time);
					ShareUtil.putBoolean(this, filmName, true);
					nolovebtn.setBackgroundResource(R.drawable.ypxq_press);
					DialogUtil.showToastMsg(this, "设置上映提醒成功!");
				}
			}
			break;
		case R.id.lovebtn:
			// Login comes first, using request code 1, which onActivityResult does not act on.
			// After login, hot films send a like (operType 1) and other films a want-to-see
			// (operType 3).
			userId = ShareUtil.getInt(this, "userId",-1);
			if (userId==-1) {// 未登录 
				startActivityForResult(new Intent().setClass(this, LoginAndRegisterActivity.class), 1);
			}else if (filmFromType == R.string.getHotFilms){
				operType = 1;
				selfWantSeeAction(userId);
			}else {
				operType = 3;
				selfWantSeeAction(userId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 影片是否喜欢或者想看
	 * @param userId 用户id
	 */
	public void selfWantSeeAction(int userId) {
		// Sends the user id, the stored mobile number (empty when none is saved), the film number,
		// "1" and operType; the reply comes back under R.string.selfWantSee.
		filmDetailAction = new FilmDetailAction(this, this, SelfWantSeeMsg.class);
		String mobiel = ShareUtil.getString(this, "mobile","");
		filmDetailAction.selfWantSee(String.valueOf(userId), mobiel, filmNo,"1",String.valueOf(operType));	
	}  
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Cleared before the state check, so a failed reply unblocks getMoreData just as a
		// successful one does.
		if (tradeId == R.string.getFilmReviews) {
			isLoadingReviews = false;
		}
		// State 0 is the success path; any other state goes to the error branch at the end.
		if (state == 0) {
			if (tradeId == R.string.getFilmInfo) {
				dismissProgressDialog();
				if (data instanceof FilmDetailMsg) {
					FilmDetailMsg mFilmDetailMsg = (FilmDetailMsg) data;
					setPageData(mFilmDetailMsg);
					// Review loading starts only after the detail arrives, using the film number
					// from the reply and the current pageIdx.
					queryFilmReviews(mFilmDetailMsg.getBody().filmNo, pageIdx);
				}
			}else if(tradeId==R.string.getFilmReviews){
				loadingLayout.setVisibility(View.GONE);
				if(data instanceof  FilmReviewMsg){
					FilmReviewMsg mFilmReviewMsg = (FilmReviewMsg) data;
					// The reply's own page values replace the local ones, and onScrollBottom
					// compares them to decide whether to ask for more.
					pageCount =mFilmReviewMsg.getBody().pageCount;
					pageIdx = mFilmReviewMsg.getBody().pageIdx;
					List<Review> beans = mFilmReviewMsg.getBody().reviews;
					if (beans.size() > 0) {
						// Page 1 calls updateListData with true and later pages with false, so a
						// reload after posting a review is handled apart from appended pages.
						if (pageIdx > 1) {
							filmReviewadapter.updateListData(mFilmReviewMsg.getBody().reviews,false); 
						}else{
							filmReviewadapter.updateListData(mFilmReviewMsg.getBody().reviews,true);	
						}
						int size = filmReviewadapter.getReviewList().size(); 
						// After each non-empty page the list selects its last review.
						lv_detail.setSelection(size-1);
					}
				}
			}else if (tradeId == R.string.selfWantSee) {
				// The toast follows the operType set before the request; operType 0 shows nothing.
				if (operType == 1) {
					DialogUtil.showToastMsg(this, "点赞成功!");
				}else if (operType == 2) {
					DialogUtil.showToastMsg(this, "取消成功!");
				}else if (operType == 3) {
					DialogUtil.showToastMsg(this, "点赞成功!");
				}
			} 
		}else {
			// For selfWantSee failures the server's head error message is shown when data is
			// present; every other trade id goes through TextUtil.showErrorMsg.
			if (tradeId == R.string.selfWantSee) {
				if (data != null) {
					DialogUtil.showToastMsg(this, data.getHead().getErrMsg());	
				}
			}else{
				TextUtil.showErrorMsg(this, data);
			}
		}
	}
	
	/**
	 * 获取更多数据
	 */
	public void getMoreData() {
		// The next page is asked for once until its reply comes; the response's pageIdx then sets
		// pageIdx in pageHandler, so after a failure the same page is asked for again.
		if (mFilmDetailInfo != null && !isLoadingReviews) {
			isLoadingReviews = true;
			queryFilmReviews(mFilmDetailInfo.getBody().filmNo,pageIdx+1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the comment screen reloads; the list restarts at page 1.
		if(requestCode==COMMENT_REQUEST && resultCode==RESULT_OK){
			//刷新评论列表
			if (mFilmDetailInfo != null) {
				pageIdx = 1;//恢复页号
				queryFilmReviews(mFilmDetailInfo.getBody().filmNo,pageIdx);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 设置影片上映提醒
	 * 参数是秒
	 */
	private void setFilmShowRemind(int time) { 
		// The alarm time is now plus the given seconds; for example, 86400 puts it 24 hours ahead.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, time);
		// The explicit intent targets the static receiver with the FilmRemind action that
		// onReceive checks, and carries the film name for the notification text.
		Intent intent = new Intent(this, RemindFilmShowRecevier.class);
		intent.setAction("FilmRemind");
		intent.putExtra("filmName", filmName);
		// The request code comes from the film name, so this PendingIntent matches the one built in
		// cancleFilmShowRemind for the same film, and each film keeps its own reminder.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, filmName.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		// RTC_WAKEUP fires at wall-clock time and wakes the device. Setting the alarm again with
		// an equal PendingIntent replaces the earlier one for that film.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
	}
	/**
	 * 取消影片上映提醒
	 */
	public void cancleFilmShowRemind() {
		// This must build an intent equal to the one in setFilmShowRemind (same class, action and
		// request code from the film name), or cancel() will not find the pending alarm.
		Intent intent = new Intent(this, RemindFilmShowRecevier.class);
		intent.setAction("FilmRemind");
		PendingIntent sender = PendingIntent.getBroadcast(this, filmName.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE); 
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Only the alarm is removed here; onClick resets the saved flag and the button background.
		alarm.cancel(sender);
	}
	/**
	 * 发送影片上映通知
	 */
	@SuppressWarnings("deprecation")
	public static void setNotification(Context context, String filmName, long date){
		// Static so the receiver can post it without an activity instance.
		NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		String title = context.getResources().getString(R.string.app_name);
		String content = filmName+"明天上映";
		Notification.Builder nb = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker("通知").setWhen(date);
		// From API 26 a notification needs a channel; creating the same channel id on each call
		// reuses it.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("FilmRemind", title, NotificationManager.IMPORTANCE_DEFAULT));
			nb.setChannelId("FilmRemind");
		}
		Intent intent = new Intent(context, MFHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the notification opens MFHomeActivity in a new task.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification n = nb.setContentTitle(title).setContentText(content).setContentIntent(pi).build();
		n.defaults = Notification.DEFAULT_SOUND;
		 
		// The fixed id 1 means a newer reminder replaces one still on screen.
		nm.notify(1, n);
	}
	

	/**
	 * onPageStart here and onPageEnd in onPause mark each visible period under the class's simple
	 * name, so the two must stay paired.
	 */
	@Override  
    protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}   
	@Override
    protected void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd(this.getClass().getSimpleName()); 
       MobclickAgent.onPause(this);
	}  

	
	/**
	 * 内部监听类. 监听index和top的值 来进行加载更多影评
	 * 
	 */
	class MyonScrollChanged implements BorderScrollView.MyOnScrollChangedListener {
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
		}

		@Override
		public void onScrollTop() {
		}

		@Override
		public void onScrollBottom() {
			// No request is made once pageIdx reaches pageCount. For example, with pageCount 3 and
			// pageIdx 2, getMoreData asks for page 3; after that reply sets pageIdx to 3, the next
			// bottom shows the toast and removes the footer.
			if (pageIdx >= pageCount) {
				if (pageIdx == pageCount) {
					lv_detail.removeFooterView(footerView);
				}
				Toast.makeText(FilmDetailActivity.this, "评论数据已加载完", Toast.LENGTH_LONG).show();
			} else {
				getMoreData();
			}
		}
	}
	
	
	/**
	 * Static nested, so the system can create it from the alarm's explicit intent without an
	 * enclosing activity.
	 */
	public static class RemindFilmShowRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; the FilmRemind one posts the notification with the
			// current time.
			if (!intent.getAction().equals("FilmRemind")) {
				return;
			}
			setNotification(context, intent.getStringExtra("filmName"), System.currentTimeMillis());
		}
		
	}
}
