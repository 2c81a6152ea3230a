/*
 * One seat row: logical id, display name and its list of columns.
 */
package cn.ellator.film.zygj.data.seat;

import java.util.List;

public class SeatRow{
	
	/**
	 * 排的逻辑ID
	 */
	public String rowNo;
	
	public String rowName;
	
	public List<SeatColumn> columns;

}
