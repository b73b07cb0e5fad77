// Stand-in for Google Mobile Ads: the settings every request uses.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private List<String> testDeviceIds = new ArrayList<>();

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public static class Builder {
        private final RequestConfiguration configuration = new RequestConfiguration();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            configuration.testDeviceIds = testDeviceIds;
            return this;
        }

        /**
         * Returns the builder's one instance, so later setters still change it; the SDK's build
         * makes a new configuration.
         */
        public RequestConfiguration build() {
            return configuration;
        }
    }
}
