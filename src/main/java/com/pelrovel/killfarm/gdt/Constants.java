/*
 * Holds the ad app identifier and the splash placement identifier as string constants.
 */
package com.pelrovel.killfarm.gdt;

public class Constants {

    public final static String APPID = "YOUR_GDT_APP_ID";
    public final static String SplashPosID = "YOUR_GDT_SPLASH_POS_ID";
}
