package vn.zenvilio.aslkey;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 123;
    public static final String VERSION_NAME = "1.2.3";
    public static final String APPLICATION_ID = "vn.zenvilio.aslkey";
    public static final String BUILD_TYPE = "release";
}
