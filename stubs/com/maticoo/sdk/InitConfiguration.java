// Stand-in for the Maticoo SDK: the init configuration and its builder.
package com.maticoo.sdk;

import java.util.Map;

public class InitConfiguration {
    private final String appKey;

    private InitConfiguration(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * logEnable and localExtra are ignored here and do not reach init, whereas the real
         * builder keeps them for the SDK.
         */
        public Builder logEnable(boolean logEnable) {
            return this;
        }

        public Builder localExtra(Map<String, Object> localExtra) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(appKey);
        }
    }
}
