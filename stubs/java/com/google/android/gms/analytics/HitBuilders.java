// Stand-in for Google Analytics' HitBuilders (play-services-analytics): build() gives a new map of the hit's fields,
// in this order: hitType ("screenview" or "event"), then category, action, label where set (null ones are left out).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map keys here are plain names such as "hitType" and "category", unlike the library, whose
 * maps use parameter keys such as "&t", "&ec", "&ea" and "&el".
 */
public final class HitBuilders {
    private HitBuilders() {
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private String category;
        private String action;
        private String label;

        public EventBuilder() {
        }

        public EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>();
            hit.put("hitType", "event");
            putIfSet(hit, "category", category);
            putIfSet(hit, "action", action);
            putIfSet(hit, "label", label);
            return hit;
        }

        private static void putIfSet(Map<String, String> hit, String key, String value) {
            if (value != null) {
                hit.put(key, value);
            }
        }
    }
}
