/*
 * ImageView that draws its drawable as a centred circle and paints up to two ring borders, inner
 * then outer, from styled attributes. A color of 0 turns that ring off, and each ring present
 * shrinks the image so image and rings together fit the view's shorter side.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ellator.film.zygj.R;

/**
 * 圆形头像：把图片裁成圆形，外面可画内外两圈边框（RoundedImageView属性）
 */
public class CircleImageView extends ImageView {
	private int mBorderThickness;
	private int mBorderInsideColor;
	private int mBorderOutsideColor;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		// Missing attributes default to 0, which means no thickness and no rings.
		mBorderThickness = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_thickness, 0);
		mBorderInsideColor = a.getColor(R.styleable.RoundedImageView_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.RoundedImageView_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int diameter = Math.min(getWidth(), getHeight());
		// Nothing is drawn before layout or without a drawable.
		if (drawable == null || diameter == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		int[] borders = { mBorderInsideColor, mBorderOutsideColor };
		float radius = diameter / 2f;
		// Each enabled ring shrinks the image radius by one thickness: diameter 100, thickness 4
		// and both colors give radius 42.
		for (int color : borders) {
			if (color != 0) {
				radius -= mBorderThickness;
			}
		}
		// The drawable is stretched into a new diameter-sized square bitmap on every draw, so a
		// non-square image is distorted rather than cropped.
		Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, diameter, diameter);
		drawable.draw(new Canvas(bitmap));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.save();
		// Shifts the square so it is centred in a non-square view.
		canvas.translate(cx - diameter / 2f, cy - diameter / 2f);
		canvas.drawCircle(diameter / 2f, diameter / 2f, radius, mPaint);
		canvas.restore();
		mPaint.setShader(null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderThickness);
		for (int color : borders) {
			if (color != 0) {
				mPaint.setColor(color);
				// A stroke is centred on its path, so drawing at radius plus half the thickness
				// fills the band just outside: with radius 42 and thickness 4 the inner ring
				// covers 42 to 46 and the outer one 46 to 50.
				canvas.drawCircle(cx, cy, radius + mBorderThickness / 2f, mPaint);
				radius += mBorderThickness;
			}
		}
	}
}
