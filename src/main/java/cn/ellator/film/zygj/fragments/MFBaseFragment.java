/*
 * Base fragment that gives subclasses a writable database, the shared image loader and a reference
 * to the host activity. onAttach sets the database and the activity reference, and onDetach clears
 * the reference. startActivity applies the app's open transition after each launch, so it depends
 * on the fragment being attached.
 */
package cn.ellator.film.zygj.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.DatabaseHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MFBaseFragment extends Fragment {

    protected SQLiteDatabase database;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected MFBaseActivity mBaseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Obtained again on each attach from the helper's shared instance, using the attaching
        // activity as context.
        database = DatabaseHelper.getInstance(activity).getWritableDatabase();
        // The cast requires every host activity to be an MFBaseActivity; any other host throws
        // ClassCastException here.
        mBaseActivity = (MFBaseActivity) activity;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after the launch so the transition applies to it. It is only valid while attached,
        // because mBaseActivity is null after onDetach.
        mBaseActivity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity once detached.
        mBaseActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * support-v4 r7 的Fragment没有此方法,供子类覆盖
     */
    public void onViewStateRestored(Bundle savedInstanceState) {
    }
}
