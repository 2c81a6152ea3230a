/*
 * Lets the user write a comment of 10 to 140 characters on a film and submit it. initThisPage
 * reads the film number from the intent and attaches a TextWatcher that caps the text and keeps a
 * length counter current. Tapping submit runs submitReview, which checks the length, creates a
 * FilmDetailAction if none exists yet and sends the request. The reply arrives in pageHandler,
 * which on a SubmitFilmReview shows the server's message, sets RESULT_OK and closes the page.
 */
package cn.ellator.film.zygj.activitys.films;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.FilmDetailAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.SubmitFilmReview;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * film comment page
 * 
 * 
 */
public class FilmCommentActivity extends MFBaseActivity implements View.OnClickListener,
                                                       PageDataHandler<JMessage>
{
    /**
     * edit text
     */
    private EditText input_suggestion;

    /**
     * text change listener
     */
    private TextWatcher mTextWatcher;
    /**
     * text len view
     */
    private TextView textLengthTx;

    /**
     * submit button
     */
    private Button submitSuggestionBtn;

    /**
     * Starts empty and is replaced by the intent's filmNo extra, which can be null if the caller
     * did not supply it.
     */
    private String filmNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ellator_movie_zygj_film_comment_page);
        initTopBar();
        initThisPage();
    }

    /**
     * init top bar
     */
    private void initTopBar()
    {
        top_bar_middle_text = (TextView) findViewById(R.id.header_title);
        top_bar_middle_text.setText("发表评论");
        leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
        leftBtnLayout.setOnClickListener(this);
        backBt = (Button) findViewById(R.id.back_bt);
        backBt.setOnClickListener(this);
    }

    /**
     * init this page
     */
    private void initThisPage()
    {
        if (getIntent() != null)
        {
            filmNo = getIntent().getStringExtra("filmNo");
        }
        
        input_suggestion = (EditText) findViewById(R.id.input_suggestion);

        textLengthTx = (TextView) findViewById(R.id.max_number);
        // The counter also works as a clear control: tapping it empties the input through onClick.
        textLengthTx.setOnClickListener(this);

        mTextWatcher = new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Text longer than 140 characters is cut to its first 140 and written back. That
                // setText fires this watcher again with exactly 140 characters, so no second toast
                // appears. Pasting 150 characters, for example, keeps characters 0 to 139, shows
                // the toast once and leaves the counter at 140/140.
                if (s.length() > 140)
                {
                    s = s.toString().substring(0, 140);
                    input_suggestion.setText(s);
                    DialogUtil.showToastMsg(FilmCommentActivity.this, "最多评论140个字!");
                }
                // When the cap applied, s is already the truncated text here, so the counter never
                // reports more than 140.
                textLengthTx.setText(s.length() + "/" + 140);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        };

        // could input text count watcher
        input_suggestion.addTextChangedListener(mTextWatcher);

        submitSuggestionBtn = (Button) findViewById(R.id.submit_suggestion_btn);
        submitSuggestionBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    public void pageHandler(int tradeId, int state, JMessage data)
    {
        // State 0 means the request came back. Only a SubmitFilmReview reply closes the page. Any
        // other message just shows its head error text and leaves the input in place for another
        // try.
        if (state == 0)
        {
            if (data instanceof SubmitFilmReview)
            {
                SubmitFilmReview summitFilmReview = (SubmitFilmReview) data;
                DialogUtil.showToastMsg(this, summitFilmReview.getHead().getErrMsg());
                // 返回
                setResult(RESULT_OK,null);
                finish();
            }
            else
            {
                DialogUtil.showToastMsg(this, data.getHead().getErrMsg());
            }
        }
        else
        {
            TextUtil.showErrorMsg(this, data);
        }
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
        case R.id.max_number:
            // Clearing the text fires the watcher, which resets the counter to 0/140.
            input_suggestion.setText(null);
            break;
        case R.id.submit_suggestion_btn:
            // to submit suggestion
            submitReview();
            break;
        default:
            break;
        }
    }

    /**
     * film detail action
     */
    private FilmDetailAction commentAction;

    /**
     * request submit film review
     */
    private void submitReview()
    {
        // the comment text
        String comment = input_suggestion.getText().toString();

        // getText().toString() returns a String rather than null, so the empty-string test is what
        // rejects a blank comment. Text made only of whitespace is not caught here.
        if (comment == null || "".equals(comment))
        {
            DialogUtil.showToastMsg(this, "评论内容不能为空。");
            return;
        }
        else
        {
            // Comments shorter than 10 characters are refused with a toast. The 140-character
            // upper limit is already enforced by the watcher.
            if (comment.length() < 10)
            {
                DialogUtil.showToastMsg(this, "评论内容不能少于10个字符。");
                return;
            }
        }

        // userId falls back to -1 when no user id is stored, and in that case it is sent as the
        // string -1.
        int userId = ShareUtil.getInt(this, "userId", -1);
        if (commentAction == null)
        {
            commentAction = new FilmDetailAction(this, this, SubmitFilmReview.class);
        }

        // 符号处理
        comment = comment.replaceAll("\\\\", "");
        // One FilmDetailAction is reused across submits; its reply reaches pageHandler because
        // this activity was passed as the handler.
        commentAction.submitReview(String.valueOf(userId), String.valueOf(1), filmNo, comment);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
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
