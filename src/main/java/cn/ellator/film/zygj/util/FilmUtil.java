/*
 * Maps a numeric projection-type code to the label shown for it.
 */
package cn.ellator.film.zygj.util;

public class FilmUtil {
	/**
	 * 通过逻辑放映类型码获取放映类型
	 */
	public static String getFilmType(int filmTypeId){
		String FilmType;
		// Codes 0 and 2, and any code outside 0–7, all give "2D"; for example, 5 gives "IMAX 3D"
		// and -1 gives "2D".
		switch (filmTypeId) {
        case 0:
            FilmType = "2D";
            break;
        case 1:
            FilmType = "3D";
            break;
        case 2:
            FilmType = "2D";
            break;
        case 3:
            FilmType = "IMAX 2D";
            break;
        case 4:
            FilmType = "4D";
            break;
        case 5:
            FilmType = "IMAX 3D";
            break;
        case 6:
            FilmType = "中国巨幕";
            break;
        case 7:
            FilmType = "DMAX 3D";
            break;
        default:
        	FilmType = "2D";
            break;
		}
		return FilmType;
	}
}
