package cn.ellator.film.zygj.activitys.my;

import android.os.Bundle;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFCommonActivity;
import cn.ellator.film.zygj.fragments.my.MyCommentFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的影评
 */
public class MyCommentActivity extends MFCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的影评");
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ellator_movie_content, new MyCommentFragment())
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
