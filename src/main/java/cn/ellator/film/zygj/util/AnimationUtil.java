/*
 * Builds two AnimationSet objects for callers to start on views. The first fades in while sliding
 * down from one own height above its place. The second slides down from one parent height above
 * and holds its end position.
 */
package cn.ellator.film.zygj.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */
public class AnimationUtil {

    public static AnimationSet createListViewLayoutAnimation() {
        // The true argument makes every child animation share the set's interpolator.
        AnimationSet set=new AnimationSet(true); 
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation); 
       
        Animation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                );
        // The slide runs for 100 ms, half of the 200 ms fade, so the view reaches its place while
        // it is still fading in.
        translateAnimation.setDuration(100);
        set.addAnimation(translateAnimation);
        return set;
    }
    
    //top Show 
    public static AnimationSet createDownTranslateViewLayoutAnimation() {
        AnimationSet set=new AnimationSet(true);  
        // RELATIVE_TO_PARENT with -1.0 starts the view one full parent height above its place, for
        // example 800 px up inside an 800 px tall parent.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
                );
        translateAnimation.setDuration(200);
        // setFillAfter keeps the final transform once the 200 ms run ends, so the view does not
        // snap back to the start offset.
        translateAnimation.setFillAfter(true); 
        set.addAnimation(translateAnimation);
        return set;
    }
}
