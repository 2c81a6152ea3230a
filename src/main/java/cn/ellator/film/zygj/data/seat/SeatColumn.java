package cn.ellator.film.zygj.data.seat;

/**
 * type and status hold the codes defined by the SeatInfo constants.
 */
public  class SeatColumn{
	
	public String colNo;
	
	public String colName;
	
	/**
	 * 各个位置的类型<br/>
	 * 0：存在补空<br/>
	 * 1：存在不补空<br/>
	 * 2：不存在补空<br/>
	 * 5：存在补空(左)<br/>
	 * 6：存在补空(右)<br/>
	 */
	public int type;
	
	/**
	 * 座位状态 0 未选坐 ;1 该座位为损坏 2 正在维修 3 已购买
	 */
	public int status;
}
