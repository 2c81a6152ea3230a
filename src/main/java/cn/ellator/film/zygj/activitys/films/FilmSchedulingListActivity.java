/*
 * Shows one cinema's show times for one film, grouped by day behind a row of date buttons.
 * onCreate reads the Cinema, film number and film name from the intent before building the header
 * and list, then requests the schedule through CinemaAction. pageHandler passes the returned week
 * list to createSchedulingDateButton, which fills schedulingMap with each day's shows, inflates
 * one button per day and loads the first day into the adapter. Date buttons swap the adapter's
 * data through MyOnClickListener and set currentSelecteDate. Tapping a show row sends that day's
 * whole list and the picked index to ChooseSeatActivity.
 */
package cn.ellator.film.zygj.activitys.films;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.AppManager;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.CinemaAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.adapters.FilmSchedulingListAdapter;
import cn.ellator.film.zygj.bean.Cinema;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.FilmSchedulingMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.AnimationUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.LogUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.PullListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * cinema shows list page
 * 
 * 
 */
public class FilmSchedulingListActivity extends MFBaseActivity implements View.OnClickListener,
                                                                  AdapterView.OnItemClickListener,
                                                                  PageDataHandler<JMessage>
{
    /**
     * show date (MM月dd日) = that day's shows
     */
    private HashMap<String, ArrayList<FilmScheduling>> schedulingMap = new HashMap<String, ArrayList<FilmScheduling>>();

    /**
     * inflater manager
     */
    private LayoutInflater mLayoutInflater;

    /**
     * CinemaManager
     */
    private CinemaAction mCinemaAction;

    /**
     * the cinema scheduling list
     */
    private PullListView mSchedulingListView;

    /**
     * cinema info layout
     */
    private RelativeLayout cinema_layout;

    /**
     * list adapter
     */
    private FilmSchedulingListAdapter mAdapter;

    /**
     * date button list
     */
    private LinearLayout scheduling_date_layout;

    /**
     * date button line
     */
    private ImageView scheduling_date_line;

    /**
     * no data layout
     */
    private RelativeLayout no_data_layout;

    /**
     * cinema name
     */
    private TextView cinema_name_tx;

    /**
     * the cinema address tx
     */
    private TextView cinema_addr_tx;

    /**
     * current selecte date scheduling；
     */
    private String currentSelecteDate;

    /**
     * the cinema
     */
    private Cinema mCinema;
    /**
     * film name
     */
    private String filmName;

    /**
     * Read from the intent in onCreate; the schedule request is sent only when this value is not
     * null.
     */
    private String filmNo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ellator_movie_zygj_film_scheduling_list);

        if (getIntent() != null)
        {
            // The extras are read before initTopBar, because the header text is set from filmName
            // and would otherwise stay null.
            mCinema = (Cinema) getIntent().getSerializableExtra("cinema");
            filmNo = getIntent().getStringExtra("filmNo");
            filmName = getIntent().getStringExtra("filmName");
        }

        // top bar
        initTopBar();

        // init view page
        initViewPage();

        AppManager.getAppManager().addActivity(this);
    }

    /**
     * init view page
     */
    private void initViewPage()
    {
        mSchedulingListView = (PullListView) findViewById(R.id.movie_listview);
        mSchedulingListView.setOnItemClickListener(this);
        mSchedulingListView.setDivider(null);
        mSchedulingListView.setSelector(R.color.transport);

        cinema_layout = (RelativeLayout) findViewById(R.id.cinema_layout);
        cinema_layout.setOnClickListener(this);

        // cinema tab bar
        initCinemaTabBar();

        scheduling_date_layout = (LinearLayout) findViewById(R.id.scheduling_date_layout);
        scheduling_date_line = (ImageView) findViewById(R.id.scheduling_date_line);

        // list view
        mAdapter = new FilmSchedulingListAdapter(this);
        mSchedulingListView.setAdapter(mAdapter);

        // no data
        no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);

        // 动画效果
        AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
        // The 0.5 delay starts each row's animation half an animation duration after the previous
        // row's, so the rows appear one after another.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        mSchedulingListView.setLayoutAnimation(controller);

        // mCinema and filmNo can still be null here; in that case startGetFilmSchedulingData sends
        // nothing and shows no dialog.
        startGetFilmSchedulingData(mCinema, filmNo);
    }

    /**
     * init cinema tab bar
     */
    private void initCinemaTabBar()
    {
        cinema_name_tx = (TextView) findViewById(R.id.cinema_name_tx);
        cinema_addr_tx = (TextView) findViewById(R.id.cinema_addr_tx);

        if (mCinema != null)
        {
            cinema_name_tx.setText(mCinema.cinemaName);

            if (mCinema.address != null)
            {
                // Addresses longer than 20 characters are cut to their first 18 plus an ellipsis,
                // so a 25-character address shows as 21 characters. An address of exactly 20
                // characters is shown whole.
                if (mCinema.address.length() > 20)
                {
                    cinema_addr_tx.setText(mCinema.address.substring(0, 18) + "...");
                }
                else
                {
                    cinema_addr_tx.setText(mCinema.address);
                }
            }
            else
            {
                // A null address shows the no-details text instead. When mCinema itself is null,
                // neither text view is set here.
                cinema_addr_tx.setText("暂无详细信息");
            }
        }
    }

    /**
     * to start get film scheduling from server
     * 
     * @param cinema
     *            the cinema
     * @param mFilmNo
     *            the film no
     */
    public void startGetFilmSchedulingData(Cinema cinema, String mFilmNo)
    {
        // The action is created once, with FilmSchedulingMsg as its reply type, and reused on
        // later calls.
        if (mCinemaAction == null)
        {
            mCinemaAction = new CinemaAction(this, this, FilmSchedulingMsg.class);
        }
        
        // The progress dialog is shown only when a request is actually sent; pageHandler dismisses
        // it on any reply.
        if ((mFilmNo != null) && (cinema != null))
        {
            showProgressDialog();
            mCinemaAction.getFilmSchedulingLists(cinema.cinemaNo, mFilmNo, false);
        }
    }

    /**
     * init top bar
     */
    private void initTopBar()
    {
        top_bar_middle_text = (TextView) findViewById(R.id.header_title);
        top_bar_middle_text.setText(filmName);

        leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
        leftBtnLayout.setOnClickListener(this);
        backBt = (Button) findViewById(R.id.back_bt);
        backBt.setOnClickListener(this);
    }

    @Override
    public void pageHandler(int tradeId, int state, JMessage data)
    {
        // The dialog is dismissed before the state check, so it closes on error replies as well as
        // on success.
        dismissProgressDialog();
        if (state == 0)
        {
            if (tradeId == R.string.getShowTime)
            {
                if (data instanceof FilmSchedulingMsg)
                {
                    FilmSchedulingMsg filmScheDulingMsg = (FilmSchedulingMsg) data;

                    if (filmScheDulingMsg != null && filmScheDulingMsg.getBody() != null)
                    {
                        // Date buttons are built only for a successful show-time reply that has a
                        // body; any other successful reply leaves the page as it is.
                        createSchedulingDateButton(filmScheDulingMsg.getBody().getWeekList());
                    }
                }
            }
        }
        else
        {
            TextUtil.showErrorMsg(this, data);
        }
    }

    /**
     * create scheduling list button
     * 
     * @param filmScheDulingWeekList
     *            the film scheduling weeks
     */
    @SuppressWarnings("deprecation")
    private void createSchedulingDateButton(ArrayList<FilmSchedulingMsg.FilmSchedulingWeek> filmScheDulingWeekList)
    {
        // A null or empty week list hides the date row and its divider line and shows the no-data
        // layout instead.
        if ((filmScheDulingWeekList == null) || (filmScheDulingWeekList.size() == 0))
        {
            scheduling_date_layout.setVisibility(View.GONE);
            scheduling_date_line.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);

            return;
        }

        mLayoutInflater = getLayoutInflater();

        // Both collections are cleared so a repeated reply does not keep stale days or buttons.
        // Their contents must line up with the loop counter i that each MyOnClickListener stores.
        schedulingMap.clear();
        dateButtonList.clear();

        for (int i = 0; i < filmScheDulingWeekList.size(); i++)
        {
            // the film scheDuling
            FilmSchedulingMsg.FilmSchedulingWeek filmschedulingweek = filmScheDulingWeekList.get(i);

            // show date
            String showDate = FormatUtil.formatTime(filmschedulingweek.getShowdate(), "yyyy/MM/dd HH:mm:ss","MM月dd日");
            LogUtil.e("showDate = ",showDate);
            // The month-day string is the key shared by schedulingMap, the button tag and
            // currentSelecteDate. Two week entries on the same day would share one key, and the
            // later entry's shows would replace the earlier ones.
            schedulingMap.put(showDate, filmschedulingweek.getShows());

            // the scheduing date layout
            View view = mLayoutInflater.inflate(R.layout.film_scheduling_date_button_layout, null);

            // the last one ,need padding right
            if (i == (filmScheDulingWeekList.size() - 1))
            {
                // Only the last button gets a 30 dp right margin, converted to pixels by dipToPx,
                // and vertical centering; the other buttons get the container's default params
                // when they are added.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT);
                param.rightMargin = (int) FormatUtil.dipToPx(this, 30.0f);
                param.gravity = Gravity.CENTER_VERTICAL;
                view.setLayoutParams(param);
            }

            // the date button
            Button dateBt = (Button) view.findViewById(R.id.date_bt);
            // Each listener keeps its loop index i. That index matches the button's position in
            // dateButtonList, because one button is appended on every pass of the loop.
            dateBt.setOnClickListener(new MyOnClickListener(i));
            // The tag carries the date key, so the click handler can look up that day's shows
            // without formatting the date again.
            dateBt.setTag(showDate);
            dateButtonList.add(dateBt);
            
            if (filmschedulingweek != null)
            {
                dateBt.setText(showDate + "("+filmschedulingweek.getWeekName()+")");
                // add to container
                scheduling_date_layout.addView(view);
            }

            // set select state
            if (i == 0)
            {
                // The first day starts out selected: its shows load into the adapter and
                // currentSelecteDate is set, so row clicks work before any date has been tapped.
                dateBt.setSelected(true);
                currentSelecteDate = showDate;
                List<FilmScheduling> mFilmScheDuling = schedulingMap.get(showDate);
                mAdapter.updateListData(mFilmScheDuling, true);
            }
        }
    }

    /**
     * date button list
     */
    private List<Button> dateButtonList = new ArrayList<Button>();

    /**
     * Click handler for one date button, bound to that button's index in dateButtonList.
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        private int index;

        public MyOnClickListener(int index)
        {
            super();
            this.index = index;
        }

        @Override
        public void onClick(View v)
        {
            // Every button is visited so that the clicked one ends up selected and all the others
            // are cleared. The selected one also becomes the current date and reloads the list.
            for (int i = 0; i < dateButtonList.size(); i++)
            {
                Button dateBt = dateButtonList.get(i);
                if (dateBt != null)
                {
                    // select style
                    if (index == i)
                    {
                        dateBt.setSelected(true);
                        
                        String key = (String)dateBt.getTag();
                        currentSelecteDate = key;
                        List<FilmScheduling> mFilmScheDuling = schedulingMap.get(key);
                        mAdapter.updateListData(mFilmScheDuling, true);

                        // 动画效果
                        AnimationSet set =  AnimationUtil.createListViewLayoutAnimation();
                        // A new layout animation is set on each switch, so the reloaded rows
                        // animate in the same way as on the first load.
                        LayoutAnimationController controller = new LayoutAnimationController( set,0.5f);
                        mSchedulingListView.setLayoutAnimation(controller);
                    }
                    else
                    {
                        dateBt.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // to start choose seat page
        Intent intent = new Intent(this, ChooseSeatActivity.class);
        // mCinema is read without a null check. Rows exist only after a schedule request has been
        // sent, and that request needs a non-null cinema.
        intent.putExtra("cinemaNo", mCinema.cinemaNo);
        intent.putExtra("cinemaName", mCinema.cinemaName);
        intent.putExtra("filmName", filmName);
        intent.putExtra("filmNo", filmNo);
        intent.putExtra("schedulingDate", currentSelecteDate);
        // Row positions run one ahead of the day's list indexes, so position 1 is sent as
        // selectePosition 0, together with the full list for currentSelecteDate as a Serializable
        // ArrayList.
        int selectePositon = position - 1;
        intent.putExtra("selectePosition", selectePositon);
        intent.putExtra("schedulingList", schedulingMap.get(currentSelecteDate));
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        switch (viewId)
        {
        case R.id.left_back_layout:
        case R.id.back_bt:
            finish();
            break;
        case R.id.cinema_layout:
            // to cinema detail page
            Intent intent = new Intent(this, CinemaDetailActivity.class);
            // Opens the cinema detail page for this cinema, passing only its cinemaNo.
            intent.putExtra("cinemaNo", mCinema.cinemaNo);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Page start and end are reported under the class's simple name, and onPause closes each
        // page started here with an onPageEnd under the same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this); 
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
    }
}
