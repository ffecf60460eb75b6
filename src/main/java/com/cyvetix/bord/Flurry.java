/*
 * Holds the Flurry application key and the event names logged for share, ad, load and save.
 */
package com.cyvetix.bord;

public class Flurry {
    public static final String APP_ID = "YOUR_FLURRY_API_KEY";
    public static final String SHARE = "android_share";
    public static final String AD = "android_ad";
    public static final String LOAD = "android_load";
    public static final String SAVE = "android_save";    
}
