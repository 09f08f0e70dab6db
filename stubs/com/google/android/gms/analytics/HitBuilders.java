/* Stand-in for Google Analytics (play-services-analytics), whose implementation no registry here serves: hits go nowhere. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        /**
         * Gives an empty map, unlike the library, which sets the screen-view hit type.
         */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
