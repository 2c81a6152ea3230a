/*
 * Shows the cinemas that screen one film and opens the show-time page for the cinema the user
 * picks. onCreate sets the layout, builds the header and list, reads the film number and name from
 * the launching intent, then requests cinemas for the stored area. The CinemaAction built for that
 * request reports back through pageHandler. pageHandler hides the loading view and hands the
 * returned cinema list to the adapter. onItemClick reads the adapter's list and forwards the
 * chosen Cinema with the film extras to FilmSchedulingListActivity.
 */
package cn.ellator.film.zygj.activitys.films;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.AppManager;
import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.CinemaAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.adapters.FilmCinemaListAdapter;
import cn.ellator.film.zygj.bean.Cinema;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CinemaMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.PullListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * selecte cinema list for film
 * 
 * 
 */
public class FilmCinemaListActivity extends MFBaseActivity implements View.OnClickListener,
                                                        AdapterView.OnItemClickListener, PageDataHandler<JMessage>
{
    /**
     * Made visible when a cinema request starts and hidden by pageHandler as soon as any response
     * arrives, whether it succeeded or failed.
     */
    private RelativeLayout loading_layout;
    /**
     * the no data layout
     */
    private RelativeLayout no_data_layout;
    /**
     * no data prompt
     */
    private TextView no_data_tx;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTopBar and initViewPage, since both look up their
        // views with findViewById.
        setContentView(R.layout.ellator_movie_zygj_film_cinemas_selecte_list);

        // init head
        initTopBar();
        // init this page
        initViewPage();

        AppManager.getAppManager().addActivity(this);
    }

    /**
     * to init view page
     */
    private void initViewPage()
    {
        // get data
        if (getIntent() != null)
        {
            // Either extra can be null if the caller did not set it; filmNo goes into the cinema
            // request, while filmName is only forwarded when a cinema is clicked.
            filmNo = getIntent().getStringExtra("filmNo");
            filmName = getIntent().getStringExtra("filmName");
        }

        // the ListView
        mCinemaListView = (PullListView) findViewById(R.id.movie_listview);
        // set the root divider to null
        mCinemaListView.setDivider(null);
        // set selector
        mCinemaListView.setSelector(R.color.transport);
        mCinemaListView.setOnItemClickListener(this);

        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);

        // no data
        no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
        no_data_tx = (TextView) findViewById(R.id.no_data_tx);
        no_data_tx.setText(getResources().getString(R.string.sorry_no_scheduling_cinema));

        mAdapter = new FilmCinemaListAdapter(this);
        mCinemaListView.setAdapter(mAdapter);

        // The area number is read from shared preferences under the key areaNo, falling back to
        // Constants.defaultAreaNo when nothing has been stored yet.
        String areaNo = ShareUtil.getString(this, "areaNo", Constants.defaultAreaNo);
        startGetCinemas(areaNo, filmNo);
    }

    /**
     * to get cinemas from net
     * 
     * @param areaNo
     *            the area no
     */
    public void startGetCinemas(String areaNo, String filmNo)
    {
        loading_layout.setVisibility(View.VISIBLE);

        // A fresh CinemaAction is built on every call, with CinemaMsg as the reply type; passing
        // this as the handler routes the reply to pageHandler.
        mCinemaAction = new CinemaAction(this, this, CinemaMsg.class);
        mCinemaAction.getFilmCinemas(areaNo, filmNo, false);
    }

    /**
     * init top bar
     */
    private void initTopBar()
    {
        top_bar_middle_text = (TextView) findViewById(R.id.header_title);
        top_bar_middle_text.setText("选择影院");

        leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
        leftBtnLayout.setOnClickListener(this);
        backBt = (Button) findViewById(R.id.back_bt);
        backBt.setOnClickListener(this);
    }

    @Override
    public void pageHandler(int tradeId, int state, JMessage data)
    {
        // The loading view is hidden before the state check, so it disappears on success and on
        // error alike.
        loading_layout.setVisibility(View.GONE);
        // State 0 is handled as success; any other state passes the message to
        // TextUtil.showErrorMsg and leaves the list as it was.
        if (state == 0)
        {
            if (tradeId == R.string.getCinemas)
            {
                if (data instanceof CinemaMsg)
                {
                    CinemaMsg cinemasMsg = (CinemaMsg) data;
                    List<Cinema> cinemes = cinemasMsg.getBody().getCinemas();

                    // A null or empty list reveals the no-data layout with the no-scheduling
                    // prompt, and the list is still handed to the adapter below.
                    if ((cinemes == null) || (cinemes.size() == 0))
                    {
                        no_data_layout.setVisibility(View.VISIBLE);
                    }

                    mAdapter.updateListData(cinemes, false);
                }

            }
        }
        else
        {
            TextUtil.showErrorMsg(this, data);
        }
    }

    /**
     * cinema data manager
     */
    private CinemaAction mCinemaAction;

    /**
     * adapter
     */
    private FilmCinemaListAdapter mAdapter;

    /**
     * cinema list
     */
    private PullListView mCinemaListView;

    /**
     * film no
     */
    private String filmNo;

    /**
     * film name
     */
    private String filmName;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mAdapter != null)
        {
            List<Cinema> cinemaList = mAdapter.getFilmCinemaList();
            // Row positions run one ahead of the adapter list indexes, so position 1 selects the
            // first cinema, position 2 the second, and so on.
            Cinema cinema = cinemaList.get(position - 1);

            Intent intent = new Intent(this, FilmSchedulingListActivity.class);
            // These keys must match what FilmSchedulingListActivity reads in onCreate: cinema
            // through getSerializableExtra, and filmNo and filmName as strings.
            intent.putExtra("cinema", cinema);
            intent.putExtra("filmNo", filmNo);
            intent.putExtra("filmName", filmName);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        switch (viewId)
        {
        // The back layout and the back button share one case, so tapping either one closes the
        // page.
        case R.id.left_back_layout:
        case R.id.back_bt:
            finish();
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
