// Stand-in for the UT analytics hit builders (outside code, see README "Stand-ins"): each builds the map of one hit.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTHitBuilder {
        protected final Map<String, String> hit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                hit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            hit.put("_event_id", "19999");
            hit.put("_event_label", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            hit.put("_page", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            hit.put("_duration", String.valueOf(duration));
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            this(UTPageHitHelper.getInstance().getCurrentPageName(), controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            hit.put("_event_id", "2101");
            hit.put("_page", pageName);
            hit.put("_control", controlName);
        }
    }
}
