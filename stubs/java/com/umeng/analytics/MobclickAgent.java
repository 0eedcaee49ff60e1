package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (an outside analytics service that can't be
 * had here): it accepts the app's calls and sends nothing anywhere.
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onError(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void reportError(Context context, Throwable error) {
    }
}
