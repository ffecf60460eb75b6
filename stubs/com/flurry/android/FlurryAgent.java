// Stand-in for Flurry's analytics agent, which is not rebuilt here: only the members that Bord
// calls, and it records or sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    /**
     * Starts no session, unlike Flurry.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onEvent(String eventId) {
    }

    public static void logEvent(String eventId) {
    }
}
