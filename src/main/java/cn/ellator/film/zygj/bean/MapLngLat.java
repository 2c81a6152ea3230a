package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * lat and lng default to 0.0 until assigned.
 */
public class MapLngLat implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public double lat;//8 纬度，正南负北   轉換Double.valueOf()
	
	public double lng;//9 经度，正东负西   轉換Double.valueOf()
	
	public String title;//1 到达影院的交通方式名称  传一个影院名称即可
	
}
