package cn.ellator.film.zygj.widget;

import android.support.v4.view.PagerAdapter;

/**
 * 引导页ViewPager的适配器基类，子类自己添加和移除页面
 */
public abstract class SrcPagerAdapter extends PagerAdapter {
}
