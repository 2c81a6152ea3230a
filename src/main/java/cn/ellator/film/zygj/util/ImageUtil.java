/*
 * Produces a rounded copy of a bitmap by painting a mask and then drawing the source through it;
 * the input bitmap is not changed.
 */
package cn.ellator.film.zygj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片工具类
 */
public final class ImageUtil {

	/**
	 * 圆角图片(圆角半径为短边的一半,即圆形头像)
	 */
	public static Bitmap getRoundConerBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		// Half the shorter side: a square bitmap becomes a circle, while a 100x60 one becomes a
		// pill with 30-pixel rounded ends.
		float r = Math.min(w, h) / 2f;
		canvas.drawRoundRect(new RectF(rect), r, r, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was already painted, so the
		// mask must be drawn first and everything outside it stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
