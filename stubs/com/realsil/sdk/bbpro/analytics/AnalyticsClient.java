// Stand-in for the analytics service's client: events are kept in memory and logged, never sent.
package com.realsil.sdk.bbpro.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AnalyticsClient {
    public static final Companion Companion = new Companion();

    private AnalyticsClient() {
    }

    public static final class Companion implements AnalyticsInterface {
        /** Events captured since the last flush, as event name and properties. */
        public final List<Map.Entry<String, Map<String, Object>>> pending = new ArrayList<>();
        private String distinctId = UUID.randomUUID().toString();

        private Companion() {
        }

        @Override
        public synchronized void capture(String event, String distinctId, Map<String, Object> properties, Map<String, Object> userProperties,
                                         Map<String, Object> userPropertiesSetOnce, Map<String, String> groups) {
            pending.add(new java.util.AbstractMap.SimpleEntry<>(event, properties));
            Log.d("Analytics", event + " " + properties);
        }

        /** A screen view, kept as the event "$screen" with its name. */
        public synchronized void screen(String screenName, Map<String, Object> properties) {
            Map<String, Object> props = new java.util.HashMap<>(properties);
            props.put("$screen_name", screenName);
            capture("$screen", null, props, null, null, null);
        }

        public synchronized String distinctId() {
            return distinctId;
        }

        public synchronized void identify(String distinctId, Map<String, Object> userProperties, Map<String, Object> userPropertiesSetOnce) {
            this.distinctId = distinctId;
        }

        public synchronized void flush() {
            pending.clear();
        }
    }
}
