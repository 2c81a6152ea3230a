/*
 * Draws a seat map made of sections, rows and columns into one offscreen bitmap, then shows that
 * bitmap scaled and panned in the view, with pinch zoom, one-finger drag, a temporary thumbnail
 * with a viewport frame, and tap-to-select. onLayout sizes everything through initSeatViewSize and
 * setSeatViewWidthAndHeight. onTouchEvent updates shared fields (totalRatio, totalTranslateX/Y,
 * movedDistanceX/Y, currentStatus) and calls invalidate; onDraw then switches on currentStatus to
 * a routine that rebuilds matrix from those fields. Taps are mapped back through translation and
 * scale to section, row and column indices, and selectSeat and cancelSeat change column status
 * while keeping hashset of coordinate strings, which setSeatText sorts into seatText for the
 * OnSeatHitListener. The constructor must run before layout, because it decodes the seat images
 * whose size defines the grid.
 */
package cn.ellator.film.zygj.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.data.seat.SeatColumn;
import cn.ellator.film.zygj.data.seat.SeatInfo;
import cn.ellator.film.zygj.data.seat.SeatMsg;
import cn.ellator.film.zygj.data.seat.SeatRow;
import cn.ellator.film.zygj.data.seat.SeatViewConfig;
import cn.ellator.film.zygj.util.DialogUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 自定义View，实现选座功能
 */
public class SeatView extends View {
	public static final String TAG = "NewSeatView";
	public static final String INFO_SCREEN_MIDDLE = "屏幕正中";
	/**
	 * Shown as a Toast when a pick would go past the cap: selectSeat refuses a single seat once
	 * hashset holds four strings, and a pair once it holds three.
	 */
	public static final String INFO_MAX_SELECTED_SEAT_COUNT = "最多只能选择四个座位!";

	/**
	 * Only assigned in initSeatViewSize, which onLayout calls when the size changes; every draw
	 * and hit test reads cell sizes and margins from it.
	 */
	private SeatAreaInfo seatAreaInfo;
	/**
	 * Holds one of the STATUS_* constants; the touch handler and cancelSeat set it, and onDraw
	 * reads it to choose how to draw the next frame.
	 */
	private int currentStatus;
	private SeatViewConfig config;

	/**
	 * matrix maps sourceBitmap into the view at totalRatio plus the current offset;
	 * matrixThumbnail maps the same bitmap into the thumbnail corner at scaleThumbnail.
	 */
	private Matrix matrix, matrixThumbnail;
	private float centerPointX, centerPointY; // 双指操作的中心点
	/**
	 * View-space position of the map's top-left corner; the pan and zoom clamps keep it at or
	 * below 0 once the scaled map is larger than the view, and hit tests subtract it to invert a
	 * tap.
	 */
	private float totalTranslateX, totalTranslateY; // 整个屏幕总体横移的距离

	private Paint mPaint;
	private Paint mThumbnailPaint;
	private int width, height;
	/**
	 * The whole seat map drawn at scale 1 through canvasSeat; everything on screen is a transform
	 * of this bitmap, so a seat change only shows after it is redrawn.
	 */
	private Bitmap sourceBitmap;
	/**
	 * canvasThumbnail wraps this view-sized bitmap and is cleared in drawThumbnail, while the
	 * thumbnail image itself goes straight onto the view canvas through matrixThumbnail.
	 */
	private Bitmap thumbnailBitmap;
	/**
	 * Factor from seat-map pixels to thumbnail pixels, chosen in initSeatViewSize and used by
	 * drawThumbnail and drawRedRect.
	 */
	private float scaleThumbnail;
	private Canvas canvasThumbnail;
	private Canvas canvasSeat;

	private float totalRatio;// 相对于原始图片的总缩放的比例
	private float scaledRatio; // 单次触屏事件下图片缩放的比例
	/**
	 * Pinch zoom cannot go below this value, and onTouchEvent compares it with totalRatio for
	 * exact equality to decide whether the parent may intercept touches; the zoom clamp assigns
	 * initRatio directly, so zooming all the way back out restores equality.
	 */
	private float initRatio; // 初始化缩放比例
	private double lastFingerDis; // 单次双指移动的距离

	/**
	 * Width and height of sourceBitmap at the scale of the last draw; the drag clamps in
	 * onTouchEvent test against them.
	 */
	private float currentBitmapWidth; // 图片的实际尺寸
	private float currentBitmapHeight; // 图片的实际尺寸

	/**
	 * Unscaled size of the whole seat map as computed by setSeatViewWidthAndHeight, and the size
	 * of sourceBitmap.
	 */
	private int seatBitmapWidth;
	private int seatBitmapHeight;

	/**
	 * Decoded from config.resid in the order free, sold, selected, pair, repaired; all five share
	 * the first image's size, which sets the grid cell.
	 */
	private Bitmap seatBitmap, seatSoldBitmap, seatSeletctedBitmap,
			seatPairBitmap, seatRepairedBitmap;

	/** 已选座位的坐标字符串（排序后） */
	public List<String> seatText;

	/**
	 * Holds the same Activity as mActivity; this one is used for Toasts, mActivity for the warning
	 * dialog.
	 */
	private Activity context;

	/** 开头连续空行的数量 */
	private int nullRow;

	/** 每个区域的最大列数 */
	private int[] maxX;

	/** 每个区域的行数 */
	private int[] maxY;
	/** save each section height */
	float[] sectionHeight;
	/**
	 * Bounds of INFO_SCREEN_MIDDLE at config.middleLineTextSize; its height becomes
	 * seatMiddleTextHeight, the band reserved above the first seat row.
	 */
	Rect middleTextRect;

	private Activity mActivity;

	/**
	 * Position of the last ACTION_DOWN; a tap must lift within 10 px of it on both axes, and the
	 * large start value keeps an up without a recorded down from counting as a tap.
	 */
	private float actionDownX = 10000, actionDownY = 10000;

	/**
	 * The section list is kept by reference, and selection writes status and type back into its
	 * columns, so the caller's data tracks the current picks.
	 */
	public SeatView(Activity context, List<SeatMsg.SeatSection> sectionLists, SeatViewConfig config) {
		super(context);
		this.mActivity = context;
		this.currentStatus = STATUS_INIT;
		this.sectionLists = sectionLists;
		this.context = context;
		this.config = config;
		// config must be assigned first, since initSeatViewData reads config.resid,
		// config.middleLineTextSize and config.maxSeatWidth.
		initSeatViewData(context);
	}

	/**
	 * Derives the grid from the seat image: a 40 px seat gives a 10 px gap, an 80 px row-number
	 * band, a left margin of 10*4+80 = 120, a top margin of 40 and a 50 px pitch, then sizes the
	 * map and the thumbnail and allocates the bitmaps.
	 */
	public void initSeatViewSize() {
		float tempHeightThumbnail = 0;
		float tempWidthThumbnail = 0;
		seatAreaInfo = new SeatAreaInfo();
		// 座位位图
		float seatWidth = seatBitmap.getWidth();
		// Integer division, so a 42 px image gives a 10 px gap, not 10.5.
		float seatGapWidth = seatBitmap.getWidth() / 4; // item之间水平间距宽度
		float seatRowNOWidth = seatBitmap.getWidth() * 2; // 行坐标数值限制宽度
		float seatHeight = seatBitmap.getHeight();
		float seatGapHeight = seatBitmap.getHeight() / 4; // item之间垂直间距高度

		seatAreaInfo.setSeatMiddleTextHeight(middleTextRect.height());
		seatAreaInfo.setSeatWidth(seatWidth);
		seatAreaInfo.setSeatHeight(seatHeight);
		seatAreaInfo.setSeatGapWidth(seatGapWidth);
		seatAreaInfo.setSeatGapHeight(seatGapHeight);
		seatAreaInfo.setSeatAreaMarginLeft(seatGapWidth * 4 + seatRowNOWidth);
		seatAreaInfo.setSeatAreaMarginTop(4 * seatGapHeight); // 座位真实区域离顶端高度

		// Must come after the setters above, because the map size is built from cell pitch and
		// margins.
		this.setSeatViewWidthAndHeight();
		// ========================初始化小地图=================================
		scaleThumbnail = config.maxThumbSclae; // 小地图缩放比率
		// Since scaleThumbnail still equals maxThumbSclae here, this test reduces to the map being
		// taller than the view; the next one tests width the same way.
		if (height * config.maxThumbSclae < seatBitmapHeight * scaleThumbnail) {
			tempHeightThumbnail = height * config.maxThumbSclae / seatBitmapHeight;
		}
		if (width * config.maxThumbSclae < seatBitmapWidth * scaleThumbnail) {
			tempWidthThumbnail = width * config.maxThumbSclae / seatBitmapWidth;
		}
		// The scale shrinks only when the map overflows both axes. Example: factor 0.25, view
		// 1000x800, map 2000x1600 give 0.125 both ways, a 250x200 thumbnail; if only one axis
		// overflows the scale stays at 0.25.
		if (0 != tempHeightThumbnail && 0 != tempWidthThumbnail) {
			scaleThumbnail = Math.min(tempHeightThumbnail, tempWidthThumbnail);

		}
		// Reset first because onLayout can run this again, and postScale would otherwise compound
		// on the previous values.
		matrixThumbnail.reset();
		matrixThumbnail.postScale(scaleThumbnail, scaleThumbnail);
		matrixThumbnail.postTranslate(config.thumbStartX, config.thumbStartY);
		// ARGB_8888 takes four bytes per pixel, so a 2000x1600 map needs 12.8 MB and is
		// reallocated on every layout size change.
		sourceBitmap = Bitmap.createBitmap(seatBitmapWidth, seatBitmapHeight,
				Bitmap.Config.ARGB_8888);
		thumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvasThumbnail = new Canvas(thumbnailBitmap);
		canvasSeat = new Canvas(sourceBitmap);
	}

	/**
	 * Creates paints, matrices, the selection set and the text list, measures the middle label,
	 * then decodes the seat images; with fewer than five resource ids it logs and returns with the
	 * images unset.
	 */
	public void initSeatViewData(Activity context) {
		int[] resid = config.resid;
		hashset = new HashSet<String>();

		// 画笔相关
		mPaint = new Paint();
		mThumbnailPaint = new Paint();
		// 矩阵
		matrix = new Matrix();
		matrixThumbnail = new Matrix();
		// 显示文字相关
		seatText = new ArrayList<String>();
		middleTextRect = new Rect();
		// 屏幕正中字高度
		mPaint.setTextSize(config.middleLineTextSize);
		mPaint.getTextBounds(INFO_SCREEN_MIDDLE, 0, INFO_SCREEN_MIDDLE.length(), middleTextRect);

		if (resid.length < 5) {
			Log.e(TAG, "resource id array is invalid!!");
			return;
		} else {
			seatBitmap = BitmapFactory.decodeResource(
					context.getResources(), resid[0]);
			seatSoldBitmap = BitmapFactory.decodeResource(
					context.getResources(), resid[1]);
			seatSeletctedBitmap = BitmapFactory.decodeResource(
					context.getResources(), resid[2]);
			seatPairBitmap = BitmapFactory.decodeResource(
					context.getResources(), resid[3]);
			seatRepairedBitmap = BitmapFactory.decodeResource(
					context.getResources(), resid[4]);

			// 设定图片缩放的比例
			if (config.maxSeatWidth < seatBitmap.getWidth()) {
				int newWidth = config.maxSeatWidth;
				int newHeight = seatBitmap.getHeight() * newWidth
						/ seatBitmap.getWidth();
				// 按比例缩放所有座位图片
				seatBitmap = Bitmap.createScaledBitmap(seatBitmap, newWidth,
						newHeight, false);
				// The other four are forced to the same size as the free-seat image, so every
				// status fills the same grid cell.
				seatSoldBitmap = Bitmap.createScaledBitmap(seatSoldBitmap,
						newWidth, newHeight, false);
				seatSeletctedBitmap = Bitmap.createScaledBitmap(
						seatSeletctedBitmap, newWidth, newHeight, false);
				seatPairBitmap = Bitmap.createScaledBitmap(seatPairBitmap,
						newWidth, newHeight, false);
				seatRepairedBitmap = Bitmap.createScaledBitmap(
						seatRepairedBitmap, newWidth, newHeight, false);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Sizes and bitmaps are rebuilt only when the bounds actually change; a layout pass with
		// the same bounds keeps the existing map.
		if (changed) {// 实际大小改变后初始化
			width = getWidth();
			height = getHeight();
			initSeatViewSize();
		}
	}

	/**
	 * STATUS_ZOOM_OUT is set when the fingers spread and STATUS_ZOOM_IN when they close; onDraw
	 * handles both with zoom.
	 */
	public static final int STATUS_INIT = 1; // 初始化
	public static final int STATUS_ZOOM_OUT = 2; // 放大
	public static final int STATUS_ZOOM_IN = 3; // 缩小
	public static final int STATUS_MOVE = 4;
	public static final int STATUS_CLICK = 5;
	public static final int STATUS_CLICK_ZOOM = 6;

	/**
	 * -1 marks that no move sample exists yet; down, up and the second finger lifting reset it so
	 * the next move starts from zero distance.
	 */
	private float lastXMove = -1;
	private float lastYMove = -1;
	private float movedDistanceX, movedDistanceY; // 两次touch_move事件传入的距离值

	// 判断是否显示小地图
	private boolean isShowThumbnail = false;

	// 记录手指按下的时间，和手指离开的时间，这是一个时间差，当按下-离开的时间差较小时
	// 则可以理解为点击操作
	private long OnTouchDownTime = 0;
	private long OnTouchUpTime = 0;
	private long OnTouchMoveTime = 0;

	private Handler handler = new Handler();
	/**
	 * Hides the thumbnail and redraws; showThumbnail removes and reposts it, so the thumbnail
	 * stays until 2000 ms after the last pan or zoom step.
	 */
	private Runnable task = new Runnable() {

		@Override
		public void run() {
			isShowThumbnail = false;
			invalidate();
		}
	};

	/** 重写触屏事件 获取触屏坐标 */

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// 当前处于不可缩放状态,父控件不处理焦点
		if (initRatio == totalRatio) {
			// At the fit-to-view scale the parent may take the gesture, for example to scroll;
			// once zoomed in the view keeps every touch for panning.
			this.getParent().requestDisallowInterceptTouchEvent(false);
		} else { // 当前处于缩放状态,父控件不拦截事件
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
		// A cancel is handled like a move, so the last pointer position still applies a pan or
		// zoom step.
		case MotionEvent.ACTION_CANCEL:
			OnTouchMoveTime = System.currentTimeMillis();
			if (event.getPointerCount() == 1) { // 代表单指操作
				float xMove = event.getX();
				float yMove = event.getY();
				// On the first move after a reset the last position equals the current one, so the
				// step is zero instead of a jump from a stale position.
				if (lastXMove == -1 && lastYMove == -1) {
					// 第一次触发touch_move事件时，lastXMove和xMove相等，移动距离为零
					lastXMove = xMove;
					lastYMove = yMove;
				}
				currentStatus = STATUS_MOVE;
				movedDistanceX = xMove - lastXMove;
				movedDistanceY = yMove - lastYMove;

				// A step that would pull the left edge right of the view's left edge, or the right
				// edge inside the view's right edge, is dropped whole. Example: width 1000, map
				// 1500, offset -480, step -30 gives 1000+510 = 1510 > 1500, so nothing moves.
				if (totalTranslateX + movedDistanceX > 0) {
					movedDistanceX = 0;
				} else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth) {
					movedDistanceX = 0;
				}

				if (totalTranslateY + movedDistanceY > 0) {
					movedDistanceY = 0;
				} else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {
					movedDistanceY = 0;
				}

				// 判斷點擊狀態爲移動
				// 我這裏暫定30毫秒作爲移動跟點擊的判斷標準，需要驗證
				if ((OnTouchMoveTime - OnTouchDownTime > 30)
						&& ((movedDistanceX != 0 || movedDistanceY != 0))) {
					if (width / totalRatio > seatBitmapWidth
							&& height / totalRatio > seatBitmapHeight) {// 整体图像显示完整不显示缩略图

					} else {
						showThumbnail();
					}
				}
				// The redraw happens before the last position is stored; onDraw only reads
				// movedDistanceX/Y, which are already set.
				invalidate();
				lastXMove = xMove;
				lastYMove = yMove;
			}

			// With two pointers the one-finger branch above is skipped, so a pinch never pans
			// directly; centerPointX/Y set here is the fixed point for zoom.
			if (event.getPointerCount() == 2) {// 代表双指缩放操作
				// 缩放
				centerPointBetweenFingers(event);

				double fingerDis = distanceBetweenFingers(event);
				// lastFingerDis comes from ACTION_POINTER_DOWN or the previous applied step.
				if (fingerDis > lastFingerDis) {
					currentStatus = STATUS_ZOOM_OUT;
				} else {
					currentStatus = STATUS_ZOOM_IN;
				}
				// 超出缩放范围后，禁止继续缩放
				if (currentStatus == STATUS_ZOOM_OUT
						&& totalRatio < config.maxScale
						|| currentStatus == STATUS_ZOOM_IN
						&& totalRatio > initRatio) {
					// Per-step ratio: distance 200 to 220 gives 1.1, so a totalRatio of 1.5
					// becomes 1.65 before the clamps.
					scaledRatio = (float) (fingerDis / lastFingerDis);
					totalRatio = totalRatio * scaledRatio;
					// 规定最大放大倍数
					if (totalRatio > config.maxScale) {
						totalRatio = config.maxScale;
					} else if (totalRatio < initRatio) {
						totalRatio = initRatio;
					}

					if (width / totalRatio > seatBitmapWidth
							&& height / totalRatio > seatBitmapHeight) {// 整体图像显示完整不显示缩略图
						isShowThumbnail = false;
					} else {
						showThumbnail();
					}
					// 重绘图片
					invalidate();
					// Updated only when a step is applied, so pinching further at a limit is
					// measured from the last applied distance.
					lastFingerDis = fingerDis;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Starts a new gesture: records the time and spot used for the tap test and clears the
			// move samples.
			OnTouchDownTime = System.currentTimeMillis();
			lastXMove = -1;
			lastYMove = -1;
			actionDownX = event.getX();
			actionDownY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Stores the starting distance once a second finger is down; later fingers do not
			// reset it.
			if (event.getPointerCount() == 2) {
				// 当有两个手指按在屏幕上时，计算两指之间的距离
				lastFingerDis = distanceBetweenFingers(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the lifting finger, so 2 means one finger remains; clearing
			// the samples stops that finger's next move from jumping.
			if (event.getPointerCount() == 2) {
				// 放开第二根手指后重置记录的移动位置
				lastXMove = -1;
				lastYMove = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 重置移动记录
			lastXMove = -1;
			lastYMove = -1;
			OnTouchUpTime = System.currentTimeMillis();
			// 判斷第一次點擊座位 即onClick事件的執行
			if (event.getPointerCount() == 1
					&& OnTouchUpTime - OnTouchDownTime < 500
					&& Math.abs(event.getX() - actionDownX) < 10
					&& Math.abs(event.getY() - actionDownY) < 10) {
				isShowThumbnail = false;
				// 设置选中位图
				if (selectSeat(event.getX(), event.getY())) {
					if (null != onTouchFinishListener) {
						onTouchFinishListener.onHit(true, seatText);
					}
					// Below config.defaultScale a tap switches to STATUS_CLICK_ZOOM, which jumps
					// to scale 1 around the tapped point; otherwise the map is only repainted.
					if (totalRatio < config.defaultScale) {
						centerPointX = event.getX();
						centerPointY = event.getY();
						currentStatus = STATUS_CLICK_ZOOM;
						invalidate();
					} else {
						currentStatus = STATUS_CLICK;
						invalidate();
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of each gesture.
		return true;
	}

	/**
	 * 通过矩阵对图片进行缩放
	 * 
	 * @param canvas
	 *            画布实例
	 */
	private void zoom(Canvas canvas) {
		// 重置矩阵
		matrix.reset();

		// 缩放图片
		matrix.postScale(totalRatio, totalRatio);

		// Sizes use the new totalRatio, while the branch below still tests the width and height
		// stored by the previous draw.
		float scaledWidth = sourceBitmap.getWidth() * totalRatio;
		float scaledHeight = sourceBitmap.getHeight() * totalRatio;
		float translateX = 0F;
		float translateY = 0F;

		// 当图片宽度小于屏幕宽度时，X轴方向居中显示
		if (currentBitmapWidth < width) {
			translateX = (width - scaledWidth) / 2F;
		} else {
			// 当图片X轴正方向即向右移动时，图片左边界坐标值大于零，显示边界出现空出情况，
			// 需将图片向回移
			translateX = totalTranslateX * scaledRatio + centerPointX
					* (1 - scaledRatio);
			// After scaling, the offset is pulled back so the map still covers the view edge to
			// edge on this axis.
			if (translateX > 0) {
				translateX = 0;
			} else if (width - translateX > scaledWidth) {
				translateX = width - scaledWidth;
			}
		}
		// 同上
		if (currentBitmapHeight < height) {
			translateY = (height - scaledHeight) / 2F;
		} else {
			translateY = totalTranslateY * scaledRatio + centerPointY
					* (1 - scaledRatio);
			if (translateY > 0) {
				translateY = 0;
			} else if (height - translateY > scaledHeight) {
				translateY = height - scaledHeight;
			}
		}
		matrix.postTranslate(translateX, translateY);
		// 临时记录图片当前横移的位置
		totalTranslateX = translateX;
		totalTranslateY = translateY;
		// 临时记录图片在此次缩放后的宽度和高度
		currentBitmapWidth = scaledWidth;
		currentBitmapHeight = scaledHeight;
		canvas.drawBitmap(sourceBitmap, matrix, mPaint);
		drawRowName(canvas);

		if (isShowThumbnail) {
			drawThumbnail(canvas, config.thumbStartX, config.thumbStartY);
		}
	}

	/**
	 * Paints a shaded box of the map's size times scaleThumbnail, the map itself through
	 * matrixThumbnail, then the viewport frame; matrixThumbnail is offset by config.thumbStartX/Y,
	 * so startX/startY must be those values for the layers to line up.
	 */
	public void drawThumbnail(Canvas canvas, float startX, float startY) {
		canvasThumbnail.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mThumbnailPaint.setStyle(Paint.Style.FILL);
		// 设置小地图阴影背景色
		mThumbnailPaint.setColor(config.thumbBgColor);
		canvas.drawRect(new RectF(startX, startY, seatBitmapWidth * scaleThumbnail
				+ startX, seatBitmapHeight * scaleThumbnail + startY),
				mThumbnailPaint);
		canvas.drawBitmap(sourceBitmap, matrixThumbnail, new Paint());
		drawRedRect(canvas, startX, startY);
	}

	/**
	 * 通过矩阵对图片位移处理
	 * 
	 * @param canvas
	 *            画布实例
	 */
	private void move(Canvas canvas) {
		// 避免重叠操作
		matrix.reset();

		// Adds the step already clamped in onTouchEvent to the stored offset; the scale stays at
		// totalRatio.
		float translateX = totalTranslateX + movedDistanceX;
		float translateY = totalTranslateY + movedDistanceY;

		// 将经过位移变换的图片再次放大
		matrix.postScale(totalRatio, totalRatio);
		// 图像在水平和垂直方向上的平移距离
		matrix.postTranslate(translateX, translateY);

		// 临时记录图片当前横移的位置
		totalTranslateX = translateX;
		totalTranslateY = translateY;
		canvas.drawBitmap(sourceBitmap, matrix, mPaint);
		drawRowName(canvas);

		if (isShowThumbnail) {
			drawThumbnail(canvas, config.thumbStartX, config.thumbStartY);
		}
	}

	/**
	 * Jumps to scale 1 around the tap: new offset = old/r + c*(1-1/r). Scale 0.5, offset -50, tap
	 * 300 give -100-300 = -400, and the map point (300+50)/0.5 = 700 stays under the finger.
	 */
	private void selectSeatZoom(Canvas canvas) {
		matrix.reset();

		matrix.postScale(1, 1);

		float scaledWidth_old = sourceBitmap.getWidth() * totalRatio;
		float scaledHeight_old = sourceBitmap.getHeight() * totalRatio;
		float translateX = totalTranslateX / totalRatio + centerPointX
				* (1 - 1 / totalRatio);
		float translateY = totalTranslateY / totalRatio + centerPointY
				* (1 - 1 / totalRatio);

		matrix.postTranslate(translateX, translateY);

		totalRatio = 1;
		float scaledWidth = sourceBitmap.getWidth() * totalRatio;
		float scaledHeight = sourceBitmap.getHeight() * totalRatio;

		totalTranslateX = translateX;
		totalTranslateY = translateY;

		currentBitmapWidth = scaledWidth;
		currentBitmapHeight = scaledHeight;
		// The map is cleared and redrawn so the seat just picked shows its new image before it is
		// copied to the view.
		canvasSeat.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawSeatBitmap(canvasSeat);
		canvas.drawBitmap(sourceBitmap, matrix, null); // 不出现缩放过渡视角
		drawRowName(canvas);
	}

	/**
	 * Repaints the map after a status change and reuses the matrix of the last draw, so the view
	 * does not move.
	 */
	public void drawSelectSeat(Canvas canvas) {
		canvasSeat.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawSeatBitmap(canvasSeat);
		canvas.drawBitmap(sourceBitmap, matrix, null);
		drawRowName(canvas);
	}

	// 三维数组下标转座位坐标字符串
	public String array2Coordinate(int i, int j, int k) {
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumIntegerDigits(3);
		formatter.setGroupingUsed(false);
		// 格式：区域名-排名-列名-区域编号-排号-列号-i-j-k
		String sectionName = sectionLists.get(i).sectionName;
		String rowName = sectionLists.get(i).rows.get(j).rowName;
		String columnName = sectionLists.get(i).rows.get(j).columns.get(k).colName;
		String sectionNo = sectionLists.get(i).sectionNo;
		String rowNo = sectionLists.get(i).rows.get(j).rowNo;
		String columnNo = sectionLists.get(i).rows.get(j).columns.get(k).colNo;
		StringBuilder sb = new StringBuilder();
		sb.append(sectionName).append("-").append(rowName).append("-")
				.append(columnName).append("-").append(sectionNo).append("-")
				.append(rowNo).append("-").append(columnNo).append("-")
				.append(i).append("-").append(j).append("-").append(k);
		Log.d(TAG, sb.toString());
		return sb.toString();
	}

	/**
	 * Coordinate strings of the seats now selected; its size is what selectSeat checks against the
	 * four-seat cap.
	 */
	public HashSet<String> hashset;
	private List<SeatMsg.SeatSection> sectionLists;

	/**
	 * Releases a seat given one of the strings from seatText; it only changes data when that
	 * column is selected, but always refreshes seatText, notifies the listener and repaints.
	 */
	public void cancelSeat(String str) {
		if (null == str || str.equals("")) {
			Log.e(TAG, "str is null!");
			return;
		}
		String[] strArray = str.split("-");
		if (strArray.length < 9) {
			Log.e(TAG, "str is invalid!");
			return;
		}
		// i j k 分别代表 列表数组编号
		int i = Integer.parseInt(strArray[6]);
		int j = Integer.parseInt(strArray[7]);
		int k = Integer.parseInt(strArray[8]);
		// i 区域 j 排 k 列
		int columns = sectionLists.get(i).rows.get(j).columns.size();
		int status = sectionLists.get(i).rows.get(j).columns.get(k).status;
		int type = sectionLists.get(i).rows.get(j).columns.get(k).type;
		if (SeatInfo.SEAT_STATUS_HAVE_SELECT == status) {
			switch (type) {
			case SeatInfo.SEAT_TYPE_SINGLE:
				hashset.remove(array2Coordinate(i, j, k));
				sectionLists.get(i).rows.get(j).columns.get(k).status = SeatInfo.SEAT_STATUS_SELECT;
				// Each selected neighbour is freed as a trial: if isCanSelect would refuse it as a
				// fresh pick it stays freed and leaves the set, otherwise it goes back to
				// selected.
				if (columns > k + 1) {
					if (sectionLists.get(i).rows.get(j).columns.get(k + 1).status == SeatInfo.SEAT_STATUS_HAVE_SELECT) {
						sectionLists.get(i).rows.get(j).columns.get(k + 1).status = SeatInfo.SEAT_STATUS_SELECT;
						if (!isSeatSelect(i, j, k + 1)) {
							sectionLists.get(i).rows.get(j).columns.get(k + 1).status = SeatInfo.SEAT_STATUS_SELECT;
							hashset.remove(array2Coordinate(i, j, k + 1));
						} else {
							sectionLists.get(i).rows.get(j).columns.get(k + 1).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
						}
					}
				}
				if (k - 1 > -1) {
					if (sectionLists.get(i).rows.get(j).columns.get(k - 1).status == SeatInfo.SEAT_STATUS_HAVE_SELECT) {
						sectionLists.get(i).rows.get(j).columns.get(k - 1).status = SeatInfo.SEAT_STATUS_SELECT;
						if (!isSeatSelect(i, j, k - 1)) {
							sectionLists.get(i).rows.get(j).columns.get(k - 1).status = SeatInfo.SEAT_STATUS_SELECT;
							hashset.remove(array2Coordinate(i, j, k - 1));
						} else {
							sectionLists.get(i).rows.get(j).columns.get(k - 1).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
						}
					}
				}
				break;
			// Pair halves are released together, right half at k+1; a left half in the last column
			// logs and returns without notifying.
			case SeatInfo.SEAT_TYPE_PAIR_LEFT:
				if (k + 1 < sectionLists.get(i).rows.get(j).columns.size()) {
					hashset.remove(array2Coordinate(i, j, k));
					hashset.remove(array2Coordinate(i, j, k + 1));
					sectionLists.get(i).rows.get(j).columns.get(k).status = SeatInfo.SEAT_STATUS_SELECT;
					sectionLists.get(i).rows.get(j).columns.get(k + 1).status = SeatInfo.SEAT_STATUS_SELECT;

				} else {
					Log.e(TAG, "seat type is invalid !");
					return;
				}
				break;
			case SeatInfo.SEAT_TYPE_PAIR_RIGHT:
				if (k < 1) {
					Log.e(TAG, "seat type is invalid !");
					return;
				}
				hashset.remove(array2Coordinate(i, j, k - 1));
				hashset.remove(array2Coordinate(i, j, k));
				sectionLists.get(i).rows.get(j).columns.get(k - 1).status = SeatInfo.SEAT_STATUS_SELECT;
				sectionLists.get(i).rows.get(j).columns.get(k).status = SeatInfo.SEAT_STATUS_SELECT;
				break;
			default:
				break;
			}
		}
		// Runs for unselected seats too, so the listener fires even when nothing changed.
		setSeatText();
		if (null != onTouchFinishListener) {
			onTouchFinishListener.onHit(true, seatText);
		}
		// 取消座位后重绘座位信息
		currentStatus = STATUS_CLICK;
		invalidate();
	}

	/**
	 * Counts how many section start offsets lie above the tap, after mapping the tap into
	 * seat-bitmap space by removing translation, dividing by the scale and removing top margin and
	 * middle text. sectionHeight[0] is 0, so any tap below the first section's top gives at least 0.
	 * A tap above it gives -1, which selectSeat rejects.
	 */
	public int getIndex(float y, float[] sectionHeight) {
		int index = -1;
		for (int i = 0; i < sectionHeight.length; i++) {
			// 点击位置换算到座位图中的y坐标
			float sectionYi = (y - totalTranslateY) / totalRatio
					- seatAreaInfo.getSeatAreaMarginTop() - seatAreaInfo
					.getSeatMiddleTextHeight();
			// Example: offsets {0, 560} and a mapped y of 600 pass both tests, giving index 1; a
			// mapped y of 100 passes only the first, giving 0.
			if (sectionYi > sectionHeight[i]) {
				index += 1;
			}
		}
		return index;
	}

	/** 将情侣座依次标记为左右座 */

	public void setLoveSeat(int temsection, int temsecRow) {
		int columns = sectionLists.get(temsection).rows.get(temsecRow).columns
				.size();
		List<SeatColumn> listColumn = sectionLists.get(temsection).rows
				.get(temsecRow).columns;
		int count = 0;
		for (int temCol = 0; temCol < columns; temCol++) {
			if (listColumn.get(temCol).type == SeatInfo.SEAT_TYPE_PAIR) {
				if (count % 2 == 0) {
					listColumn.get(temCol).type = SeatInfo.SEAT_TYPE_PAIR_LEFT;
				} else {
					listColumn.get(temCol).type = SeatInfo.SEAT_TYPE_PAIR_RIGHT;
				}
				count++;
			}
		}
	}

	/** 点击选中座位 获取点击的行列位置 **/

	public boolean selectSeat(float x, float y) {
		int sectionSize = sectionLists.size();
		int section_index = getIndex(y, sectionHeight);
		if (section_index >= sectionSize || section_index < 0) {
			return false;
		}
		// View-space distance below the section's first row; dividing by pitch times scale gives
		// the row. Scale 2, offset -100, margin 10, text 20, pitch 50: tap 500 gives
		// (500+100-60)/50/2 = 5.4, row 5.
		float secToY = y - totalTranslateY - totalRatio
				* (sectionHeight[section_index]
						+ seatAreaInfo.getSeatAreaMarginTop() + seatAreaInfo
						.getSeatMiddleTextHeight());
		int rows = (int) Math.floor(secToY / seatAreaInfo.getSeatAreaHeight()
				/ totalRatio);
		if (rows >= sectionLists.get(section_index).rows.size() || rows < 0) {
			return false;
		}
		int columnsSize = sectionLists.get(section_index).rows.get(rows).columns
				.size();
		int columns = 0;
		float secToX = x - totalTranslateX - totalRatio
				* seatAreaInfo.getSeatAreaMarginLeft();
		// 支持座位从左到右 切换
		if (config.lro) {
			columns = (int) Math.floor(secToX
					/ seatAreaInfo.getSeatAreaWidth() / totalRatio);
		} else {
			columns = columnsSize
					- 1
					- (int) Math.floor(secToX
							/ seatAreaInfo.getSeatAreaWidth() / totalRatio);
		}

		if (columns < 0 || columns >= columnsSize) {
			return false;
		}
		int status = sectionLists.get(section_index).rows.get(rows).columns
				.get(columns).status;
		int type = sectionLists.get(section_index).rows.get(rows).columns
				.get(columns).type;
		// 若该座位可选
		if (SeatInfo.SEAT_STATUS_SELECT == status) {
			if (hashset.size() > 3) {
				Toast.makeText(context, INFO_MAX_SELECTED_SEAT_COUNT,
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if (isSeatSelect(section_index, rows, columns)) {
				switch (type) {
				case SeatInfo.SEAT_TYPE_SINGLE:
					// 存储座位顺序坐标
					hashset.add(array2Coordinate(section_index, rows, columns));
					sectionLists.get(section_index).rows.get(rows).columns
							.get(columns).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
					break;
				case SeatInfo.SEAT_TYPE_PAIR_LEFT:
					if (columns + 1 < columnsSize) {
						// A pair adds two strings, so it needs at most two seats already chosen to
						// stay within four.
						if (hashset.size() > 2) {
							Toast.makeText(context, INFO_MAX_SELECTED_SEAT_COUNT,
									Toast.LENGTH_SHORT).show();
							return false;
						}
						hashset.add(array2Coordinate(section_index, rows,
								columns));
						hashset.add(array2Coordinate(section_index, rows,
								columns + 1));
						sectionLists.get(section_index).rows.get(rows).columns
								.get(columns).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
						sectionLists.get(section_index).rows.get(rows).columns
								.get(columns + 1).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
					} else {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}
					break;
				case SeatInfo.SEAT_TYPE_PAIR_RIGHT:
					if (columns < 1) {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}
					if (hashset.size() > 2) {
						Toast.makeText(context, INFO_MAX_SELECTED_SEAT_COUNT,
								Toast.LENGTH_SHORT).show();
						return false;
					}
					hashset.add(array2Coordinate(section_index, rows,
							columns - 1));
					hashset.add(array2Coordinate(section_index, rows, columns));
					sectionLists.get(section_index).rows.get(rows).columns
							.get(columns - 1).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
					sectionLists.get(section_index).rows.get(rows).columns
							.get(columns).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
					break;
				default:
					return false;
				}
			} else {
				// 会留下单个空座，提示用户
				showAlertDialog();
			}
		} else {
			// 若该座位已选则取消
			if (SeatInfo.SEAT_STATUS_HAVE_SELECT == status) {
				switch (type) {
				case SeatInfo.SEAT_TYPE_SINGLE:
					// 移除座位坐标
					hashset.remove(array2Coordinate(section_index, rows, columns));
					sectionLists.get(section_index).rows.get(rows).columns
							.get(columns).status = SeatInfo.SEAT_STATUS_SELECT;
					if (columnsSize > columns + 1) {
						if (sectionLists.get(section_index).rows.get(rows).columns
								.get(columns + 1).status == SeatInfo.SEAT_STATUS_HAVE_SELECT) {
							sectionLists.get(section_index).rows.get(rows).columns
									.get(columns + 1).status = SeatInfo.SEAT_STATUS_SELECT;
							if (!isSeatSelect(section_index, rows, columns + 1)) {
								sectionLists.get(section_index).rows.get(rows).columns
										.get(columns + 1).status = SeatInfo.SEAT_STATUS_SELECT;
								hashset.remove(array2Coordinate(section_index,
										rows, columns + 1));
							} else {
								sectionLists.get(section_index).rows.get(rows).columns
										.get(columns + 1).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
							}
						}
					}
					if (-1 < columns - 1) {
						if (sectionLists.get(section_index).rows.get(rows).columns
								.get(columns - 1).status == SeatInfo.SEAT_STATUS_HAVE_SELECT) {
							sectionLists.get(section_index).rows.get(rows).columns
									.get(columns - 1).status = SeatInfo.SEAT_STATUS_SELECT;
							if (!isSeatSelect(section_index, rows, columns - 1)) {
								sectionLists.get(section_index).rows.get(rows).columns
										.get(columns - 1).status = SeatInfo.SEAT_STATUS_SELECT;
								hashset.remove(array2Coordinate(section_index,
										rows, columns - 1));
							} else {
								sectionLists.get(section_index).rows.get(rows).columns
										.get(columns - 1).status = SeatInfo.SEAT_STATUS_HAVE_SELECT;
							}
						}
					}
					break;

				case SeatInfo.SEAT_TYPE_PAIR_LEFT:
					if (columns + 1 < sectionLists.get(section_index).rows.get(rows).columns
							.size()) {
						hashset.remove(array2Coordinate(section_index, rows,
								columns));
						hashset.remove(array2Coordinate(section_index, rows,
								columns + 1));
						sectionLists.get(section_index).rows.get(rows).columns
								.get(columns).status = SeatInfo.SEAT_STATUS_SELECT;
						sectionLists.get(section_index).rows.get(rows).columns
								.get(columns + 1).status = SeatInfo.SEAT_STATUS_SELECT;
					} else {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}
					break;
				case SeatInfo.SEAT_TYPE_PAIR_RIGHT:
					if (columns < 1) {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}
					hashset.remove(array2Coordinate(section_index, rows,
							columns - 1));
					hashset.remove(array2Coordinate(section_index, rows, columns));
					sectionLists.get(section_index).rows.get(rows).columns
							.get(columns - 1).status = SeatInfo.SEAT_STATUS_SELECT;
					sectionLists.get(section_index).rows.get(rows).columns
							.get(columns).status = SeatInfo.SEAT_STATUS_SELECT;
					break;
				default:
					return false;
				}
			} else {
				return false;
			}
		}
		setSeatText();
		return true;
	}

	/** 提示不要留下单个的空闲座位 */

	public void showAlertDialog() {
		DialogUtil.showAlertDialog(mActivity,
				mActivity.getString(R.string.dialog_title_tip), null, null,
				"请连续选择座位，不要留下单个的空闲座位!");
	}

	/**
	 * Only a free seat is tested; any other status returns true.
	 */
	private boolean isSeatSelect(int section_index, int rows, int columns) {
		SeatMsg.SeatSection section = sectionLists.get(section_index);
		int columnsSize = section.rows.get(rows).columns.size();
		int count = columns;
		if (section.rows.get(rows).columns.get(count).status == SeatInfo.SEAT_STATUS_SELECT) {
			return isCanSelect(section, rows, columnsSize, count);
		} else {
			return true;
		}
	}

	/**
	 * Seats at either end of the row, or next to a column named "zl", may be picked; so may a seat
	 * with a non-free neighbour. With both neighbours free only a pair half passes, or a single
	 * with two free seats on each side whose outer columns are not "zl".
	 */
	public boolean isCanSelect(SeatMsg.SeatSection section, int rows, int columnsSize,
			int count) {
		if (columnsSize - 1 == count || count == 0) {// 处于行首或行尾
			return true;
		} else {
			if ("zl".equalsIgnoreCase(section.rows.get(rows).columns.get(count + 1).colName)
					|| "zl"
							.equalsIgnoreCase(section.rows.get(rows).columns
									.get(count - 1).colName)) {
				return true;
			}
			if (section.rows.get(rows).columns.get(count + 1).status == SeatInfo.SEAT_STATUS_SELECT
					&& section.rows.get(rows).columns.get(count - 1).status == SeatInfo.SEAT_STATUS_SELECT) {
				if (section.rows.get(rows).columns.get(count).type == SeatInfo.SEAT_TYPE_PAIR_LEFT
						|| section.rows.get(rows).columns.get(count).type == SeatInfo.SEAT_TYPE_PAIR_RIGHT) {
					return true;
				} else {
					// Example: picking column 1 with columns 0 and 2 free fails here, since
					// count-2 is -1, which would leave column 0 alone.
					if (count + 2 < columnsSize && count - 2 > -1) {
						if (section.rows.get(rows).columns.get(count + 1).status == SeatInfo.SEAT_STATUS_SELECT
								&& section.rows.get(rows).columns.get(count + 2).status == SeatInfo.SEAT_STATUS_SELECT
								&& !"zl".equalsIgnoreCase(section.rows.get(rows).columns.get(
										count + 2).colName)) {
							if (section.rows.get(rows).columns.get(count - 1).status == SeatInfo.SEAT_STATUS_SELECT
									&& section.rows.get(rows).columns.get(count - 2).status == SeatInfo.SEAT_STATUS_SELECT
									&& !"zl".equalsIgnoreCase(section.rows.get(rows).columns.get(
											count - 2).colName)) {
								return true;
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			} else {
				return true;
			}
		}
	}

	/**
	 * 为选中座位赋值
	 */

	public void setSeatText() {
		// The TreeSet gives natural String order, so for one section and row a column named "10"
		// sorts before "9".
		TreeSet<String> ts = new TreeSet<String>(hashset);
		ts.comparator();
		Iterator<String> i = ts.iterator();
		String temp = "";
		seatText.clear();
		while (i.hasNext()) {
			temp = i.next();
			seatText.add(temp);
		}
	}

	/** 设置座位实际尺寸 */

	// nullRow 为开头连续空行的行数
	public void setSeatViewWidthAndHeight() {
		int tempItem = 0;
		int tempItemSection = 0;
		int sectionHeightTotal = 0;
		int[] sectionWidth = null;
		int[] sectionHeights = null;
		int sectionSize = sectionLists.size();
		boolean freshNull = true;
		nullRow = 0;

		if (null != sectionLists) {
			int size = sectionLists.size();
			sectionWidth = new int[size];
			sectionHeights = new int[size];
			// 存储每个区域的最大列数
			maxX = new int[size];
			// 存储每个区域的行数
			maxY = new int[size];
			for (int i = 0; i < size; i++) {
				List<SeatRow> seatInfoRows = sectionLists.get(i).rows;
				for (int j = 0; j < seatInfoRows.size(); j++) {
					List<SeatColumn> seatInfocolumns = seatInfoRows.get(j).columns;
					// 计算最大列数
					if (maxX[i] < seatInfocolumns.size()) {
						maxX[i] = seatInfocolumns.size();
					}
					for (int k = 0; k < seatInfocolumns.size(); k++) {
						if (seatInfocolumns.get(k).type == SeatInfo.SEAT_TYPE_GALLERY) {
							tempItem += 0; // 改变类型时 需要重新修改此处tempItem增量
						} else {
							tempItem++;
						}
					}
					// tempItem is a running total over all rows and never resets, so only the rows
					// before the first seat found anywhere count toward nullRow.
					if (tempItem == 0 && freshNull) {
						nullRow++;
					} else {
						freshNull = false;
					}
				}
				// 记录行数
				maxY[i] = seatInfoRows.size();

				// 计算区域实际宽度
				sectionWidth[i] = (int) Math.ceil(maxX[i]
						* seatAreaInfo.getSeatAreaWidth()
						+ seatAreaInfo.getSeatAreaMarginLeft() * 2);
				// 计算区域实际高度
				sectionHeights[i] = (int) Math.ceil(maxY[i]
						* seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatAreaMarginTop() * 2
						+ seatAreaInfo.getSeatMiddleTextHeight());

			}
		}
		// 计算座位位图真实宽度-高度
		for (int i = 0; i < sectionSize; i++) {
			// The map is as wide as its widest section and as tall as all sections stacked.
			if (tempItemSection < sectionWidth[i]) {
				tempItemSection = sectionWidth[i];
			}
			sectionHeightTotal += sectionHeights[i];
		}
		// 存储座位实际宽度
		seatBitmapWidth = tempItemSection;
		// 存储座位实际高度
		seatBitmapHeight = sectionHeightTotal;

		// 存储所有section 从前向后 在y方向上的高度值
		sectionHeight = new float[sectionSize];
		for (int i = 0; i < sectionSize; i++) {
			int rowSize = i > 0 ? sectionLists.get(i - 1).rows.size() : 0;
			if (i > 0) {
				// Offsets grow by the previous section's rows times pitch plus one top margin: 10
				// rows at 50 px with a 40 px margin put section 1 at 540.
				sectionHeight[i] = sectionHeight[i - 1] + rowSize
						* seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatAreaMarginTop();
			} else {
				sectionHeight[i] = 0;
			}
		}
	}

	/**
	 * 第一次绘制图片，通过传入canvas,避免第一次加载图片时图片显示在屏幕的左上角
	 * 
	 * @param canvas
	 *            画布实例
	 */
	private void initSeatBitmap(Canvas canvas) {
		// 绘制选座位图
		drawSeatBitmap(canvasSeat);

		if (sourceBitmap != null) {
			matrix.reset();
			int bitmapWidth = sourceBitmap.getWidth();
			int bitmapHeight = sourceBitmap.getHeight();
			// 图像小于屏幕时居中显示
			if (bitmapWidth <= width && bitmapHeight <= height) {
				float translateX = (width - sourceBitmap.getWidth()) / 2f;
				float translateY = (height - sourceBitmap.getHeight()) / 2f;
				// 在画布中心位置显示
				matrix.postTranslate(translateX, translateY);
				totalTranslateX = translateX;
				totalTranslateY = translateY;
				initRatio = 1f;
				totalRatio = 1f;
				currentBitmapWidth = bitmapWidth;
				currentBitmapHeight = bitmapHeight;
			} else {
				if ((bitmapWidth - width) > (bitmapHeight - height)) {
					float ratio = width / (bitmapWidth * 1.0f);

					// 异形屏 适配接口- 主要为普通宽图设计
					if (ratio < config.minScale) {
						ratio = config.minScale;
					}
					// 将按照ratio比例缩放sourceBitmap
					// matrix记录缩放后相对于原坐标点的移动x y
					matrix.postScale(ratio, ratio);
					float translateY = (height - (bitmapHeight * ratio)) / 2f;
					// 在原图基础上，x y 间隔位移
					matrix.postTranslate(0, translateY);
					// Only the centred axis offset is stored; the other keeps its value, 0 on the
					// first draw, matching the matrix, which translates just one axis.
					totalTranslateY = translateY;
					initRatio = ratio;
					totalRatio = initRatio;
				} else {
					float ratio = height / (bitmapHeight * 1.0f);

					// 异形屏 适配接口 - 主要为普通竖图设计
					if (ratio < config.minScale) {
						ratio = config.minScale;
					}
					matrix.postScale(ratio, ratio);
					float translateX = (width - (bitmapWidth * ratio)) / 2f;
					matrix.postTranslate(translateX, 0);
					totalTranslateX = translateX;
					initRatio = ratio;
					totalRatio = initRatio;
				}
				currentBitmapWidth = bitmapWidth * initRatio;
				currentBitmapHeight = bitmapHeight * initRatio;
			}
			// 绘制图片
			canvas.drawBitmap(sourceBitmap, matrix, null);
			drawRowName(canvas);
		}
	}

	/**
	 * 显示小地图，2秒后自动隐藏
	 */
	private void showThumbnail() {
		// Removing the pending task first restarts the 2000 ms countdown on every call.
		handler.removeCallbacks(task);
		isShowThumbnail = true;
		handler.postDelayed(task, 2000);
	}

	/** 绘制缩略图中的红框 */

	public void drawRedRect(Canvas canvas, float startX, float startY) {
		// Maps the view rectangle into map pixels by (v - offset)/totalRatio, then into the
		// thumbnail by *scaleThumbnail + start: offset -400, scale 2, thumbnail 0.125 and start 10
		// give a left edge of 35; the frame is then clipped to the thumbnail.
		float left = (0 - totalTranslateX) * scaleThumbnail / totalRatio;
		left += startX;
		float top = (0 - totalTranslateY) * scaleThumbnail / totalRatio;
		top += startY;
		float right = (width - totalTranslateX) * scaleThumbnail / totalRatio;
		right += startX;
		float bottom = (height - totalTranslateY) * scaleThumbnail / totalRatio;
		bottom += startY;
		if (right > seatBitmapWidth * scaleThumbnail + startX) {
			right = startX + seatBitmapWidth * scaleThumbnail;
		}
		if (bottom > seatBitmapHeight * scaleThumbnail + startY) {
			bottom = startY + seatBitmapHeight * scaleThumbnail;
		}
		if (left < startX) {
			left = startX;
		}
		if (top < startY) {
			top = startY;
		}
		mThumbnailPaint.setColor(config.thumbBorderColor);
		mThumbnailPaint.setStrokeWidth(config.thumbBorderWidth);
		// 设置为空心矩形
		mThumbnailPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(new RectF(left, top, right, bottom), mThumbnailPaint);
	}

	/** 绘制每排的行号 设置字体大小 重置字体颜色 */

	public void drawRowName(Canvas canvas) {
		// 设置行号颜色和字体大小
		mPaint.setColor(config.rowNOTextColor);
		// Labels are drawn on the view canvas in view space, so their size ignores zoom; x stays
		// fixed while y follows the map: (map y)*totalRatio + totalTranslateY, with the baseline
		// two thirds down the cell.
		mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.rowNOTextSize));
		if (null != sectionLists) {
			for (int index = 0; index < sectionLists.size(); index++) {
				List<SeatRow> seatInfoRows = sectionLists.get(index).rows;
				for (int j = 0; j < seatInfoRows.size(); j++) {
					float y = seatAreaInfo.getSeatAreaMarginTop()
							+ seatAreaInfo.getSeatAreaHeight() * j;
					float sectionCurrentY = sectionHeight[index] + y;
					// 过滤掉为空的行数值
					if (!"0".equals(seatInfoRows.get(j).rowNo)
							&& !"-1".equals(seatInfoRows.get(j).rowNo)) {
						// 临界值需要经过总体位移矩阵偏移操作
						canvas.drawText(seatInfoRows.get(j).rowNo,
								seatAreaInfo.getSeatRowNOWidth(),
								(seatAreaInfo.getSeatAreaHeight() * 2f / 3f
										+ sectionCurrentY + seatAreaInfo
										.getSeatMiddleTextHeight())
										* totalRatio + totalTranslateY, mPaint);
					}
				}

			}
		}
	}

	/** 绘制中线 生成中缝线 */
	public void drawMiddleLine(Canvas canvas) {
		// Draws one vertical line per section between its middle columns: x = (maxX/2, integer
		// division)*pitch - gap/2 + left margin, so 21 columns at pitch 50, gap 10 and margin 120
		// give 615. The line starts below the leading empty rows.
		Paint p = new Paint();
		p.setStrokeWidth(config.middleLineSize);
		p.setColor(config.middleLineColor);
		// This changes the shared mPaint colour and size; drawRowName sets both again before
		// drawing labels.
		mPaint.setColor(config.middleLineTextColor);
		mPaint.setTextSize(config.middleLineTextSize);
		mPaint.getTextBounds(INFO_SCREEN_MIDDLE, 0, INFO_SCREEN_MIDDLE.length(), middleTextRect);
		if (null != sectionLists) {
			int size = sectionLists.size();
			for (int i = 0; i < size; i++) {
				// 坐标按照数组矩阵计算
				float x = maxX[i] / 2 * seatAreaInfo.getSeatAreaWidth()
						- seatAreaInfo.getSeatGapWidth() / 2
						+ seatAreaInfo.seatAreaMarginLeft;
				float startY = seatAreaInfo.getSeatAreaMarginTop() + nullRow
						* seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatMiddleTextHeight()
						+ sectionHeight[i];
				float endY = seatAreaInfo.seatAreaMarginTop
						+ maxY[i] * seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatMiddleTextHeight()
						+ sectionHeight[i];
				canvas.drawLine(x, startY, x, endY, p);

				// 只在第一个区域上方绘制“屏幕正中”
				if (i == 0) {
					canvas.drawText(INFO_SCREEN_MIDDLE, x - middleTextRect.width() / 2, startY
							- (seatAreaInfo.getSeatMiddleTextHeight() / 2f),
							mPaint);
				}
			}
		}
	}

	/**
	 * Draws every non-gallery column into the given canvas in map pixels, choosing the image by
	 * status; a status outside the four handled draws nothing.
	 */
	public void drawSeatBitmap(Canvas canvas) {
		// 绘制线与字体 区分
		drawMiddleLine(canvas);
		if (null != sectionLists) {// 空值校验
			// 为每列item绘制位图相关数据
			for (int i = 0; i < sectionLists.size(); i++) {
				List<SeatRow> seatInfoRows = sectionLists.get(i).rows;
				for (int j = 0; j < seatInfoRows.size(); j++) {
					List<SeatColumn> seatInfocolumns = seatInfoRows.get(j).columns;
					float y = seatAreaInfo.getSeatAreaMarginTop()
							+ seatAreaInfo.getSeatMiddleTextHeight()
							+ seatAreaInfo.getSeatAreaHeight() * j;
					float seatAreaY = sectionHeight[i] + y;
					// 遍历每列座位
					for (int k = 0; k < seatInfocolumns.size(); k++) {
						float x = 0;
						SeatColumn seatInfoColumn = seatInfocolumns.get(k);
						int status = seatInfoColumn.status;
						int type = seatInfoColumn.type;

						// 支持从左到右 切换
						if (config.lro) {
							x = seatAreaInfo.getSeatAreaMarginLeft()
									+ seatAreaInfo.getSeatAreaWidth() * k;
						} else {
							x = seatAreaInfo.getSeatAreaMarginLeft()
									+ seatAreaInfo.getSeatAreaWidth()
									* (seatInfocolumns.size() - 1 - k);
						}
						// 依次遍历座位状态数据
						if (type != SeatInfo.SEAT_TYPE_GALLERY) {// 座位非空
							switch (status) {
							case SeatInfo.SEAT_STATUS_SELECT:// 空座
								// Relabelling the row here leaves the local type still equal to
								// pair, so this column uses the pair image; later columns read
								// their new left or right types.
								if (SeatInfo.SEAT_TYPE_PAIR == type) {// 情侣座
									setLoveSeat(i, j);
								}
								if (SeatInfo.SEAT_TYPE_PAIR_RIGHT != type
										&& SeatInfo.SEAT_TYPE_PAIR_LEFT != type
										&& SeatInfo.SEAT_TYPE_PAIR != type) {
									canvas.drawBitmap(seatBitmap, x, seatAreaY, null);
								} else {
									canvas.drawBitmap(seatPairBitmap, x, seatAreaY, null);
								}
								break;
							case SeatInfo.SEAT_STATUS_NO:// 已售
								canvas.drawBitmap(seatSoldBitmap, x, seatAreaY, null);
								break;
							case SeatInfo.SEAT_STATUS_REPAIR:// 锁定
								canvas.drawBitmap(seatRepairedBitmap, x, seatAreaY, null);
								break;
							case SeatInfo.SEAT_STATUS_HAVE_SELECT:// 选中
								canvas.drawBitmap(seatSeletctedBitmap, x, seatAreaY, null);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 获取双指之间的距离
	 * 
	 * @param event
	 *            点击事件
	 * @return 点击两点之间的距离
	 */

	private double distanceBetweenFingers(MotionEvent event) {
		// Euclidean distance between the first two pointers; onTouchEvent calls it only when at
		// least two are down.
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/*
	 * 获取两指之间的中心点
	 */
	private void centerPointBetweenFingers(MotionEvent event) {
		float xPint0 = event.getX(0);
		float yPint0 = event.getY(0);
		float xPint1 = event.getX(1);
		float yPint1 = event.getY(1);
		centerPointX = (xPint0 + xPint1) / 2;
		centerPointY = (yPint0 + yPint1) / 2;
	}

	/** 加载绘制 draw 初始设置为1 */

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (currentStatus) {
		case STATUS_ZOOM_OUT:
		case STATUS_ZOOM_IN:
			zoom(canvas);
			break;
		case STATUS_MOVE:
			move(canvas);

			break;
		case STATUS_INIT:
			initSeatBitmap(canvas);
			break;
		case STATUS_CLICK:
			drawSelectSeat(canvas);
			break;
		case STATUS_CLICK_ZOOM:
			selectSeatZoom(canvas);
			break;
		default:
			if (sourceBitmap != null) {
				canvas.drawBitmap(sourceBitmap, matrix, null);
			}
			break;
		}
	}

	/**
	 * Both notify sites pass true; selectedItems is the view's own seatText list, which later
	 * selections clear and refill.
	 */
	public interface OnSeatHitListener {
		void onHit(boolean isValid, List<String> selectedItems);
	}

	/**
	 * Null until setOnHitListener is called; both notify sites check for null.
	 */
	private OnSeatHitListener onTouchFinishListener;

	public void setOnHitListener(OnSeatHitListener onSeatHitListener) {
		onTouchFinishListener = onSeatHitListener;
	}

	/**
	 * Cell geometry for the grid: the area width and height getters add the gap to the seat size,
	 * so a 40 px seat with a 10 px gap gives a 50 px pitch for columns and rows.
	 */
	public class SeatAreaInfo {
		// 座位宽度
		private float seatWidth;
		// 座位高度
		private float seatHeight;
		// 水平间距
		private float seatGapWidth;
		// 垂直间距
		private float seatGapHeight;
		// 座位区域左边距
		private float seatAreaMarginLeft;
		// 座位 真实区域离顶端高度 - 整体偏移距离
		private float seatAreaMarginTop;

		private float seatMiddleTextHeight;
		// 数字宽度
		private float seatRowNOWidth;

		public float getSeatMiddleTextHeight() {
			return seatMiddleTextHeight;
		}

		public void setSeatMiddleTextHeight(float seatMiddleTextHeight) {
			this.seatMiddleTextHeight = seatMiddleTextHeight;
		}

		public float getSeatWidth() {
			return seatWidth;
		}

		public void setSeatWidth(float width) {
			this.seatWidth = width;
		}

		public float getSeatHeight() {
			return seatHeight;
		}

		public void setSeatHeight(float height) {
			this.seatHeight = height;
		}

		public float getSeatGapWidth() {
			return seatGapWidth;
		}

		public void setSeatGapWidth(float gapWidth) {
			this.seatGapWidth = gapWidth;
		}

		public float getSeatGapHeight() {
			return seatGapHeight;
		}

		public void setSeatGapHeight(float gapHeight) {
			this.seatGapHeight = gapHeight;
		}

		public float getSeatAreaHeight() {
			return seatGapHeight + seatHeight;
		}

		public float getSeatAreaWidth() {
			return seatGapWidth + seatWidth;
		}

		public float getSeatAreaMarginLeft() {
			return seatAreaMarginLeft;
		}

		public void setSeatAreaMarginLeft(float marginLeft) {
			this.seatAreaMarginLeft = marginLeft;
		}

		public float getSeatAreaMarginTop() {
			return seatAreaMarginTop;
		}

		public void setSeatAreaMarginTop(float marginTop) {
			this.seatAreaMarginTop = marginTop;
		}

		public float getSeatRowNOWidth() {
			return seatRowNOWidth;
		}

		public void setSeatRowNOWidth(float rowNOWidth) {
			this.seatRowNOWidth = rowNOWidth;
		}
	}
}
