/*
 * Holds the schema of the local SQLite database as string constants, with one nested class per
 * table giving its column names, drop and create statements, and trigger statements built by
 * concatenation. DatabaseHelper executes these strings in order: first each table's dropSQL and
 * createSQL, then the trigger statements. Renaming a constant's value therefore changes both the
 * DDL and every query that uses the constant. Both tables default createTime and modifyTime to
 * datetime('now','localtime'), which yields text in YYYY-MM-DD HH:MM:SS form.
 */
package cn.ellator.film.zygj.content;

/**
 * Serves only as a namespace for the nested table classes. The trigger strings name further tables
 * such as TB_AreaFilms, TB_Cinemas and TB_OrderInfo by literal text, so renaming those tables
 * means editing these strings as well.
 */
public final class Tables {
	/**
	 * 数据库中所有的表都必须有标识为createTime,modifyTime的字段，格式为YYYY-MM-DD HH:MM:SS
	 * createTime如果不存在默认为modifyTime,
	 * 
	 * 当表中由modifyTime字段且自身又有更新操作，则需要触发器，在该表中(
	 * 建Trigger的语法：CREATE TRIGGER 触发器名字 BEFORE/AFTER
	 * delete/insert/update/[update of action column] ON 表名字 FOR EACH
	 * ROW（(provided condition，可以不写) BEGIN 多个SQL语句 END; )触发此更新动作，更新modifyTime为当前时间
	 */
	/**
	 * 地区信息 区县级别：市级别系统广告中心区镇 3 市级别系统广告中心市 2 省级别系统广告中心省 1
	 */
	public static final class TB_Areas {
		/**
		 * Rows are keyed by areaNo. An insert fails its check constraint unless areaLevel is 1 to
		 * 3 and isSellTicket is 0 or 1, and pingYing has no default, so every insert must supply
		 * it. triggerSQL_D1 and D2 act as cascading foreign keys: D1 expands to CREATE TRIGGER
		 * fkd_TB_AreaFilms_areaNo BEFORE DELETE ON TB_Areas FOR EACH ROW BEGIN DELETE FROM
		 * TB_AreaFilms WHERE areaNo = OLD.areaNo; END;, which removes an area's dependent rows
		 * before the area itself. updateTimeTriggerSQL stamps modifyTime on the row matched by
		 * NEW.areaNo. deleteOneAreaFilmsForIsSellTicket clears an area's TB_AreaFilms rows once
		 * isSellTicket is updated to 0.
		 */
		public static final String NAME = "TB_Areas";
		/** 行政地区编码 */
		public static final String areaNo = "areaNo";
		/** 行政地区名称*/ 
		public static final String areaName = "areaName";
		/** 上级地区编码 */
		public static final String pAreaNo = "pAreaNo";
		/** 地区层级 */
		public static final String areaLevel = "areaLevel";
		/** 是否售票 */
		public static final String isSellTicket = "isSellTicket";
		/** 数据的创建时间 */
		public static final String createTime = "createTime";
		/** 数据的修改时间 */
		public static final String modifyTime = "modifyTime";
		/**大小写拼音**/
		public static final String pingYing = "pingYing";
		/** sql: 建表语法--删除 */
		public static final String dropSQL = "drop table if exists " + NAME
				+ ";";
		/** 建表语法--创建 */
		public static final String createSQL = "create table " + NAME + " ("
				+ areaNo + "               TEXT                    not null,"
				+ areaName + "             TEXT                    not null,"
				+ pAreaNo + "              TEXT                    not null default '0',"
				+ areaLevel + "            INTEGER                 not null default 1 check ("
				+ areaLevel + " between 1 and 3),"
				+ isSellTicket + "         INTEGER                 not null default 1 check ("
				+ isSellTicket + " between 0 and 1),"
				+ createTime + "           TEXT                    not null default(datetime('now','localtime')),"
				+ modifyTime + "           TEXT                    not null " 
				+ "default(datetime('now','localtime')),"
				+ pingYing +  "\t\t\t  TEXT                    not null,"
				+ "primary key ("+ areaNo + "));";
		/** 建表索引 */
		public static final String creatIndexSQL = "DROP INDEX IF EXISTS "
				+ "pAreaNo_And_Level_Index;" + "CREATE INDEX "
				+ "pAreaNo_And_Level_Index ON " + NAME + "(" + pAreaNo + ","
				+ areaLevel + ");";

		/** 建表触发子--外键约束删除 */
		public static final String triggerSQL_D1 = "CREATE TRIGGER fkd_"
				+ "TB_AreaFilms" + "_" + areaNo + " BEFORE DELETE ON " + NAME
				+ " FOR EACH ROW BEGIN DELETE FROM " + "TB_AreaFilms"
				+ " WHERE " + areaNo + " = OLD." + areaNo + "; END;";
		/** 建表触发子--外键约束删除 */
		public static final String triggerSQL_D2 = "CREATE TRIGGER fkd_"
				+ "TB_Cinemas" + "_" + areaNo + " BEFORE DELETE ON " + NAME
				+ " FOR EACH ROW BEGIN DELETE FROM " + "TB_Cinemas"
				+ " WHERE " + areaNo + " = OLD." + areaNo + "; END;";
		/** 建表触发子--创建或更新 */
		public static final String updateTimeTriggerSQL = "CREATE TRIGGER update_"
				+ NAME
				+ "_Time "
				+ "BEFORE UPDATE ON "
				+ NAME
				+ " "
				+ "BEGIN "
				+ "UPDATE "
				+ NAME
				+ " SET "
				+ modifyTime
				+ " = datetime('now','localtime') "
				+ "WHERE "
				+ areaNo
				+ " = NEW." + areaNo + ";END;";
		/**判断是否可售票发生变化，删除该地区影院下的影片信息**/
		public static final String deleteOneAreaFilmsForIsSellTicket = "CREATE TRIGGER delete_"
				+ "TB_AreaFilms"
				+ "_for_"
				+ isSellTicket + " "
				+ " AFTER UPDATE OF "
				+ isSellTicket + " ON " 
				+ NAME + " "
				+ "FOR EACH ROW "
				+ "WHEN NEW." + isSellTicket + " = 0 "
				+ "BEGIN " 
				+ "DELETE "
				+ "FROM " + "TB_AreaFilms" + " "
				+ "WHERE " + areaNo + " = NEW." + areaNo + ";" 
				+ "END;";
	}

	/**
	 * 顾客信息表
	 + 	userId 登录名
	 +	level 会员等级
	 +  userName 会员帐号
	 + 	realName 真实姓名
	 + 	nickName 昵称
	 + 	mobile 手机号码
	 + 	email 邮箱
	 + 	imageNo 头像编号
	 + 	imageUrl 头像路径
	 + 	sex 性别
	 + 	birthday 生日
	 + 	provinceNo 所在省份
	 + 	provinceName 所在省份名称
	 + 	cityNo 所在城市
	 + 	cityName 所在城市名称
	 + 	areaNo 所在地区
	 + 	areaName 所在地区名称
	 + 	address 所在位置
	 + 	qqNo QQ
	 + 	msnNo MSN
	 + 	zipCode 邮政编码
	 + 	lastTime 上次登录时间 
	 + 	loginCount 登录次数 
	 * 	isMobileValid 是否已经验证手机
	 + 	identityCard 身份证
	 */
	public static final class TB_UserInfo {
		/**
		 * Several Java constant names differ from the column names they hold: userLevel is level,
		 * userName is username, qqNo is QQ and msnNo is MSN. SQL and cursor lookups must therefore
		 * go through the constants. userId is the primary key. sex is not null with no default, so
		 * an insert without it fails, while the other not-null text and count columns fall back to
		 * an empty string or 0. The three fkd_ triggers delete a user's rows from TB_OrderInfo,
		 * TB_VoucherInfo and TB_UserCinemas before the user row goes. updateTimeTriggerSQL
		 * refreshes modifyTime for the row whose userId equals NEW.userId.
		 */
		public static final String NAME = "TB_UserInfo";
		/** 用户ID */
		public static final String userId = "userId";
		/** 会员等级 */
		public static final String userLevel = "level";
		/** 用户名 */
		public static final String userName = "username";
		/** 真实姓名 */
		public static final String realName = "realName";
		/** 昵称 */
		public static final String nickName = "nickName";
		/** 手机号码 */
		public static final String mobile = "mobile";
		/** 邮箱 */
		public static final String email = "email";
		/** 头像编号 */
		public static final String imageNo = "imageNo";
		/** 头像路径 */
		public static final String imageUrl = "imageUrl";
		/** 性别 */
		public static final String sex = "sex";
		/** 生日 */
		public static final String birthday = "birthday";
		/**所在省份**/
		public static final String provinceNo = "provinceNo";
		/**所在省份名称**/
		public static final String provinceName = "provinceName";
		/**所在城市编号**/
		public static final String cityNo = "cityNo";
		/**所在城市名称**/
		public static final String cityName = "cityName";
		/**所在地区编号**/
		public static final String areaNo = "areaNo";
		/**所在地区名称**/
		public static final String areaName = "areaName";
		/** 所在区域 */
		public static final String address = "address";
		/** QQ */
		public static final String qqNo = "QQ";
		/** MSN */
		public static final String msnNo = "MSN";
		/**邮政编码**/
		public static final String zipCode = "zipCode";
		/** 上次登录时间 */
		public static final String lastTime = "lastTime";
		/** 登录次数*/
		public static final String loginCount = "loginCount";
		/** 是否手机认证*/
		public static final String isMobileValid = "isMobileValid";
		/** 身份证号 */
		public static final String identityCard = "identityCard";
		/** 数据的创建时间 */
		public static final String createTime = "createTime";
		/** 数据的修改时间 */
		public static final String modifyTime = "modifyTime";
		/** 建表语法--删除 */
		public static final String dropSQL = "drop table if exists " + NAME
				+ ";";
		/** 建表语法--创建 */
		public static final String createSQL = "create table " + NAME + " ("
				+ userId + "               TEXT                    primary key,"
				+ userLevel + "                INTEGER                 not null default 0,"
				+ userName + "             TEXT                    not null default '',"
				+ realName + "             TEXT,"
				+ nickName + "             TEXT                    not null default '',"
				+ mobile + "               TEXT                    not null default '',"
				+ email + "                TEXT                    not null default '',"
				+ imageNo + "              INTEGER,"
				+ imageUrl + "             TEXT,"
				+ sex + "                  INTEGER                 not null,"
				+ birthday + "             TEXT,"
				+ provinceNo + "           TEXT,"
				+ provinceName + "         TEXT,"
				+ cityNo + "               TEXT,"
				+ cityName + "             TEXT,"
				+ areaNo + "               TEXT,"
				+ areaName + "             TEXT,"
				+ address + "              TEXT,"
				+ qqNo + "                   TEXT,"
				+ msnNo + "                  TEXT,"
				+ zipCode + "              TEXT,"
				+ lastTime + "             TEXT,"
				+ loginCount + "           INTEGER                  not null default 0,"
				+ isMobileValid + "        INTEGER,"
				+ identityCard + "         TEXT,"
				+ createTime + "           TEXT                     not null default" 
				+ "(datetime('now','localtime')),"
				+ modifyTime + "           TEXT                     not null default" 
				+ "(datetime('now','localtime')));";

		/** 建表触发子--外键约束删除 */
		public static final String triggerSQL_D1 = "CREATE TRIGGER fkd_"
				+ "TB_OrderInfo" + "_" + userId + " BEFORE DELETE ON " + NAME
				+ " FOR EACH ROW BEGIN DELETE FROM " + "TB_OrderInfo"
				+ " WHERE " + userId + " = OLD." + userId + "; END;";
		/** 建表触发子--外键约束删除 */
		public static final String triggerSQL_D2 = "CREATE TRIGGER fkd_"
				+ "TB_VoucherInfo" + "_" + userId + " BEFORE DELETE ON "
				+ NAME + " FOR EACH ROW BEGIN DELETE FROM "
				+ "TB_VoucherInfo" + " WHERE " + userId + " = OLD." + userId
				+ "; END;";
		/** 建表触发子--外键约束删除*/
		public static final String triggerSQL_D3 = "CREATE TRIGGER fkd_"
				+ "TB_UserCinemas" + "_"+ userId + " BEFORE DELETE ON "
				+ NAME + " FOR EACH ROW BEGIN DELETE FROM "
				+ "TB_UserCinemas"
				+ " WHERE "+ userId + " = OLD." + userId + "; END;";
		/** 建表触发子--创建或更新 */
		public static final String updateTimeTriggerSQL = "CREATE TRIGGER update_"
				+ NAME
				+ "_Time "
				+ "BEFORE UPDATE ON "
				+ NAME
				+ " "
				+ "BEGIN "
				+ "UPDATE "
				+ NAME
				+ " SET "
				+ modifyTime
				+ " = datetime('now','localtime') "
				+ "WHERE "
				+ userId
				+ " = NEW." + userId + ";END;";
	}
}
