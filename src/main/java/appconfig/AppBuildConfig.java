package appconfig;

public class AppBuildConfig {

    public enum BuildType {
        DEVELOP,
        REAL
    }

    // DEVELOP turns on web contents debugging and passes certificate errors
    public static BuildType mBuildType = BuildType.REAL;
}
