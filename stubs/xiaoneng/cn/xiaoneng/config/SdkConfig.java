package cn.xiaoneng.config;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /** Messages of every setting share one table, told apart by their settingid column. */
    public String getTableName(String settingId) {
        return "listMsg";
    }
}
