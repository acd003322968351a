package wn.dn.videotekatv;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "wn.dn.videotekatv";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "12";
  public static final int VERSION_CODE = 12;
}
