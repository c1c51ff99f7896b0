// Stand-in for the analytics service's client interface: the service is not rebuilt.
package com.realsil.sdk.bbpro.analytics;

import java.util.Map;

public interface AnalyticsInterface {
    void capture(String event, String distinctId, Map<String, Object> properties, Map<String, Object> userProperties,
                 Map<String, Object> userPropertiesSetOnce, Map<String, String> groups);

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** The optional arguments default to null, so the mask only says which were left out. */
        public static void capture(AnalyticsInterface client, String event, String distinctId, Map properties, Map userProperties,
                                   Map userPropertiesSetOnce, Map groups, int mask, Object marker) {
            client.capture(event, distinctId, properties, userProperties, userPropertiesSetOnce, groups);
        }
    }
}
