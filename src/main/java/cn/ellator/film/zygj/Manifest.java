/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package cn.ellator.film.zygj;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.ellator.film.zygj.permission.JPUSH_MESSAGE";
    }
}
