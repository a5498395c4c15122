/*
 * Stand-in for the inappertising SDK's ad request builder (an ad service, not rebuilt here).
 */
package com.inappertising.ads.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdParametersBuilder {
    private final Map<String, String> parameters = new HashMap<>();

    public static AdParametersBuilder createTypicalBuilder(Context context) {
        AdParametersBuilder builder = new AdParametersBuilder();
        builder.parameters.put("app", context.getPackageName());
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(parameters);
    }
}
