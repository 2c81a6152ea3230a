package cn.ellator.film.zygj.data.seat;

/**
 * These constants must equal the codes the server puts in SeatColumn.status and SeatColumn.type.
 */
public  class SeatInfo{
	
	
	// 座位状态：0 未选坐，1 该座为损坏，2 正在维修，3 已购买
	
	public static final int SEAT_STATUS_SELECT = 0;
	 
	public static final int SEAT_STATUS_NO = 1;
	
	public static final int SEAT_STATUS_REPAIR = 2;
	
	public static final int SEAT_STATUS_HAVE_SELECT = 3;
	
	
	
	// 座位类型：0 存在补空，1 存在不补空，2 不存在补空，5 存在补空(左)，6 存在补空(右)
	
	public static final int SEAT_TYPE_GALLERY = 0;
	
	public static final int SEAT_TYPE_SINGLE = 1;
	
	public static final int SEAT_TYPE_PAIR = 2;
	
	public static final int SEAT_TYPE_PAIR_LEFT = 5;
	
	public static final int SEAT_TYPE_PAIR_RIGHT = 6;
	
	public String hallName ; //放映厅名称
	

}
