/*
 * Provides a reusable top bar with a back control, a title and a loading spinner. onCreateView
 * inflates the layout and caches its views. setTitle, showLoading, hideLoading, setOnclickListener
 * and setTobBarFragmentBg then act on those cached fields, so they must be called only after the
 * view exists. Called earlier, they hit null fields. Both the back button and the left layout
 * around it forward to the host activity's back handling unless the activity is already finishing.
 */
package cn.ellator.film.zygj.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

public class BaseTopBarFragment extends Fragment {
    private LinearLayout backLayout;
    private RelativeLayout topBarLayout;
    private Button backBtn;
    private TextView titleText;
    private ProgressBar loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root and no attaching, so layout attributes on the XML root are not
        // resolved against the container.
        View v = inflater.inflate(R.layout.ellator_movie_zygj_top_bar_fragment,
                null, false);
        topBarLayout = (RelativeLayout) v.findViewById(R.id.top_bar_layout);
        backLayout = (LinearLayout) v.findViewById(R.id.top_bar_left_layout);
        backBtn = (Button) v.findViewById(R.id.top_bar_left_button);
        titleText = (TextView) v.findViewById(R.id.top_bar_middle_text);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is forwarded only while the activity is not already finishing.
                if (!getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Gives the wider left area the same back behaviour, so a tap beside the button also
        // navigates back.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // GONE rather than INVISIBLE, so the hidden spinner also gives up its space in the bar.
        loading.setVisibility(View.GONE);
    }

    /**
     * Replaces only the button's listener; the left layout keeps its default onBackPressed
     * handler.
     */
    public void setOnclickListener(View.OnClickListener clickListener) {
        backBtn.setOnClickListener(clickListener);
    }

    /**
     * Takes a drawable or color resource id, not a raw color value.
     */
    public void setTobBarFragmentBg(int bg) {
        topBarLayout.setBackgroundResource(bg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
