package cn.ellator.film.zygj;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
