package com.autohome.ums;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the UMS (razor) analytics SDK's UmsAgent (an outside analytics service that can't
 * be had here): it accepts the app's calls and sends nothing anywhere.
 */
public final class UmsAgent {
    private UmsAgent() {
    }

    public static void setDebug(boolean debug, String url) {
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
    }

    public static void postClientData(Context context) {
    }

    public static void uploadLog(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void postEvent(Context context, String actionCode, String className, HashMap<String, String> params) {
    }

    public static void postEventBegin(Context context, String actionCode, String className, HashMap<String, String> params) {
    }

    public static void postEventEnd(Context context, String actionCode, String className) {
    }
}
