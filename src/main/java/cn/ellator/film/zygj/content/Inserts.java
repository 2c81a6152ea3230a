/*
 * Seed SQL for the area table: AREA builds the shared column list once and each entry appends one
 * values row, so the array holds one statement per row.
 */
package cn.ellator.film.zygj.content;

/**
 * 数据库初始数据：省(1级)与售票城市(2级)
 */
public final class Inserts {
	private static final String AREA = "insert into " + Tables.TB_Areas.NAME + " (" + Tables.TB_Areas.areaNo + ","
			+ Tables.TB_Areas.areaName + "," + Tables.TB_Areas.pAreaNo + "," + Tables.TB_Areas.areaLevel + ","
			+ Tables.TB_Areas.isSellTicket + "," + Tables.TB_Areas.pingYing + ") values ";

	/**
	 * Level 1 rows have parent 0 and sell-ticket 0, while level 2 city rows point at their
	 * province code and sell tickets; for example 440300 has parent 440000.
	 */
	public static final String[] insertSQLs = {
		AREA + "('110000','北京','0',1,0,'beijing');",
		AREA + "('310000','上海','0',1,0,'shanghai');",
		AREA + "('440000','广东省','0',1,0,'guangdongsheng');",
		AREA + "('510000','四川省','0',1,0,'sichuansheng');",
		AREA + "('110100','北京市','110000',2,1,'beijing');",
		AREA + "('310100','上海市','310000',2,1,'shanghai');",
		AREA + "('440100','广州市','440000',2,1,'guangzhou');",
		AREA + "('440300','深圳市','440000',2,1,'shenzhen');",
		AREA + "('510100','成都市','510000',2,1,'chengdu');",
	};
}
