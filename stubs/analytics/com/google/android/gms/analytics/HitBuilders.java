// Stand-in for Google Analytics (play-services-analytics): builders of the parameter maps of
// screen-view, event and exception hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps parameters in a map that build() copies; only four of the library's many public setters
 * exist here.
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> mParams = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected T set(String name, String value) {
            mParams.put(name, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {

        public ExceptionBuilder() {
            set("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("&exf", fatal ? "1" : "0");
        }
    }
}
