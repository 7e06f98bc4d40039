/*
 * Fixed texts that both GaManager and Ga4Manager send: each enum wraps one string that getValue
 * returns. Titles, categories and actions are Korean, and the page label is English.
 */
package analytics;

/**
 * GA texts of the pages and events that the app sends.
 */
public class GaConstants {

    public enum GaPageTitle {
        MAIN("메인");

        private final String value;

        GaPageTitle(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as screen_class by Ga4Manager and as &dt by GaManager.
     */
    public enum GaPageLabel {
        MAIN("main");

        private final String value;

        GaPageLabel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum GaCategory {
        MAIN("메인");

        private final String value;

        GaCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum GaAction {
        CLICK("클릭");

        private final String value;

        GaAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
