package io;

/**
 * Server environments, each with the value stored under OM_PREF_DEBUG_SERVER_OPTION and its main
 * page URL.
 */
public enum ServerType {
    DEV(0, "https://dev-m.store.example/mo/main"),
    QAS(1, "https://qas-m.store.example/mo/main"),
    QAT(2, "https://qat-m.store.example/mo/main"),
    STG(3, "https://stg-m.store.example/mo/main"),
    KSTG(4, "https://kstg-m.store.example/mo/main"),
    PRD(5, "https://m.store.example/mo/main");

    private final int value;
    private final String url;

    ServerType(int value, String url) {
        this.value = value;
        this.url = url;
    }

    public int value() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    // The type with that value, or null
    public static ServerType getServerType(int value) {
        for (ServerType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
