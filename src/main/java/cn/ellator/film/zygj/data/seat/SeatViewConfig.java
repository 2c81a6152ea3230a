/*
 * Holds drawing settings for the seat-selection view: row-label and middle-line text and colours,
 * maximum seat width, thumbnail colours, border and start offset, icon resource ids and zoom
 * limits. The constructor applies useDefault, which sets every field except resid.
 */
package cn.ellator.film.zygj.data.seat;

/**
 * 选座view配置
 */
public class SeatViewConfig {

	// gallery
	/**
	 * 排名称字体大小
	 */
	public int rowNOTextSize;

	/**
	 * 排名称字体颜色
	 */
	public int rowNOTextColor;

	/**
	 * 中线颜色
	 */
	public int middleLineColor;
	/**
	 * 中线宽度
	 */
	public float middleLineSize;

	/**
	 * 中间提示字体大小
	 */
	public float middleLineTextSize;

	/**
	 * 中间提示字体颜色
	 */
	public int middleLineTextColor;

	/**
	 * 座位的最大宽度
	 */
	public int maxSeatWidth;

	// thumb
	/**
	 * 缩略图背景色
	 */
	public int thumbBgColor;

	/**
	 * 缩略图边框色
	 */
	public int thumbBorderColor;

	/**
	 * 边框宽度
	 */
	public float thumbBorderWidth;

	/**
	 * 图标资源ID
	 */
	public int[] resid;
	public float maxScale;
	public float minScale;
	public float defaultScale;
	public float maxThumbSclae;
	public boolean lro;
	public float thumbStartX;
	public float thumbStartY;
	public SeatViewConfig() {
		useDefault();
	}

	/**
	 * Can be called again to restore the defaults; resid is not touched, so icon ids survive a
	 * reset.
	 */
	public void useDefault() {

		lro = true;
		// The defaults keep defaultScale 0.6 inside the range from minScale 0.2 to maxScale 2.
		maxScale = 2;
		minScale = 0.2f;
		defaultScale = 0.6f;
		maxThumbSclae = 0.4f;
		// thumb
		thumbBgColor = 0x80000000;

		thumbBorderColor = 0xffff0000 /* Color.RED */;
		thumbBorderWidth = 2;

		// gallery
		rowNOTextColor = 0xff000000 /* Color.BLACK */;
		middleLineColor = 0x88888888;
		rowNOTextSize = 20;
		maxSeatWidth = 40;
		middleLineSize = 2;
		middleLineTextSize = 28;
		middleLineTextColor = 0x88888888;
		thumbStartX = 10;
		thumbStartY = 10;
	}
}
