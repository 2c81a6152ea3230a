/*
 * Plain user profile holder filled by one constructor that takes every profile field except sign.
 * Most fields are read-only; only nickname, mobile and image number have setters.
 */
package cn.ellator.film.zygj.bean;

/**
 * 用户信息
 */
public class User {
	private int userId;
	private int level;
	private String username;
	private String realName;
	private String nickName;
	private String mobile;
	private String email;
	/**
	 * imageNo and imageUrl are separate fields: setImageNo leaves imageUrl unchanged.
	 */
	private int imageNo;
	private String imageUrl;
	private int sex;
	/**
	 * birthday and lastTime are kept as strings, with no parsing or format check in this class.
	 */
	private String birthday;
	private String provinceNo;
	private String provinceName;
	private String cityNo;
	private String cityName;
	private String areaNo;
	private String areaName;
	private String address;
	private String QQ;
	private String MSN;
	private String zipCode;
	private String lastTime;
	private int loginCount;
	/**
	 * Stored as an int rather than a boolean, so callers compare it against a number.
	 */
	private int isMobileValid;
	private String identityCard;
	/**
	 * sign is neither a constructor parameter nor given a setter here, so getSign returns null for
	 * any User built by this constructor.
	 */
	private String sign; // 登录签名

	/**
	 * Parameters follow the field order exactly; many of them are Strings, so swapping two
	 * neighbouring arguments still compiles but stores the values in the wrong fields.
	 */
	public User(int userId, int level, String username, String realName, String nickName,
			String mobile, String email, int imageNo, String imageUrl, int sex, String birthday,
			String provinceNo, String provinceName, String cityNo, String cityName, String areaNo,
			String areaName, String address, String QQ, String MSN, String zipCode, String lastTime,
			int loginCount, int isMobileValid, String identityCard) {
		this.userId = userId;
		this.level = level;
		this.username = username;
		this.realName = realName;
		this.nickName = nickName;
		this.mobile = mobile;
		this.email = email;
		this.imageNo = imageNo;
		this.imageUrl = imageUrl;
		this.sex = sex;
		this.birthday = birthday;
		this.provinceNo = provinceNo;
		this.provinceName = provinceName;
		this.cityNo = cityNo;
		this.cityName = cityName;
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.address = address;
		this.QQ = QQ;
		this.MSN = MSN;
		this.zipCode = zipCode;
		this.lastTime = lastTime;
		this.loginCount = loginCount;
		this.isMobileValid = isMobileValid;
		this.identityCard = identityCard;
	}

	public int getUserId() {
		return userId;
	}

	public int getLevel() {
		return level;
	}

	public String getUsername() {
		return username;
	}

	public String getRealName() {
		return realName;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Changing nickName, mobile or imageNo only updates this object; nothing here saves the
	 * change.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public int getImageNo() {
		return imageNo;
	}

	public void setImageNo(int imageNo) {
		this.imageNo = imageNo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvinceNo() {
		return provinceNo;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityNo() {
		return cityNo;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getQQ() {
		return QQ;
	}

	public String getMSN() {
		return MSN;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getLastTime() {
		return lastTime;
	}

	public int getLoginCount() {
		return loginCount;
	}

	public int getIsMobileValid() {
		return isMobileValid;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public String getSign() {
		return sign;
	}
}
