/*
 * Answers feature and region questions from settings, parameters and device features. Each answer
 * is computed once and kept in a static Boolean until clearCache sets them all back to null.
 * Context arguments are read only while the cached value is missing, so later calls return the
 * first answer even when given another context. isSharingEnabled builds on isZoneOneOrTwo's cache,
 * while isPromoWithCameraEnabled reads the promo setting itself and keeps its own cache.
 */
package com.renmenex.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

public final class FeatureFlags {


    private static Boolean promoCache;
    public static boolean isPromoEnabled(){
        if(promoCache == null)
        {
            promoCache = Settings2.getFlag(SettingKey.PromoAvailable);
        }
        return promoCache;
    }


    private static Boolean belgiumCache;
    public static boolean isBelgium(){
        if(belgiumCache == null)
        {
            // Compared in lower case, so "BE" and "be" both count.
            belgiumCache = Parameters.getString(ParameterKey.country).toLowerCase().equals("be");
        }
        return belgiumCache;
    }

    private static Boolean storeLocatorCache;
    public static  boolean isStoreLocatorAvailable(Context context){
        if(storeLocatorCache == null)
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in its upper 16 bits and the minor in the
            // lower 16, so 0x20000 is OpenGL ES 2.0: 0x30000 passes and 0x10001 (1.1) fails.
            boolean isV2Supported = info.reqGlEsVersion >= 0x20000;
            storeLocatorCache = Settings2.getFlag(SettingKey.StoreLocatorAvailable) && isV2Supported;
        }
        return storeLocatorCache;
    }

    private static Boolean belgiumCountryCache;
    public static  boolean isBelgiumCountry(){
        if(belgiumCountryCache == null)
        {
            // Same test as isBelgium but with its own cache; clearCache resets both.
            belgiumCountryCache = Parameters.getString(ParameterKey.country).toLowerCase().equals("be");
        }
        return belgiumCountryCache;
    }

    private static Boolean zoneOneOrTwoCache;
    public static boolean isZoneOneOrTwo(){
        if(zoneOneOrTwoCache == null) {
            // Reads the zone parameter twice, once per comparison, and only while the cache is
            // empty.
            zoneOneOrTwoCache = Parameters.getInt(ParameterKey.zoneID) == 1 || Parameters.getInt(ParameterKey.zoneID) == 2;
        }
        return zoneOneOrTwoCache;
    }

    private static Boolean promoWithCameraCache;
    public static boolean isPromoWithCameraEnabled(Context context){
        if(promoWithCameraCache == null) {
            // Needs the promo setting, any zone but 13, and a camera. && stops at the first false,
            // so the later checks may not run.
            promoWithCameraCache = Settings2.getFlag(SettingKey.PromoAvailable) && Parameters.getInt(ParameterKey.zoneID) != 13 &&
                    context.getPackageManager().hasSystemFeature("android.hardware.camera");
        }

        return promoWithCameraCache;
    }


    private static Boolean cameraCache;
    public static boolean hasCamera(Context context){
        if(cameraCache == null) {
            // The feature string is the one PackageManager.FEATURE_CAMERA names.
            cameraCache = context.getPackageManager().hasSystemFeature("android.hardware.camera");
        }

        return cameraCache;
    }

    private static Boolean loyaltyCardsCache;
    public static boolean isLoyaltyCardsAvailable(Context context){
        if(loyaltyCardsCache == null) {
            // Requires both the LoyaltyCardsAvailable setting and a camera.
            loyaltyCardsCache = Settings2.getFlag(SettingKey.LoyaltyCardsAvailable) && context.getPackageManager().hasSystemFeature("android.hardware.camera");
        }

        return loyaltyCardsCache;
    }

    private static Boolean sharingCache;
    /** Sharing goes through the sync, so it needs what the sync needs: zone one or two and the SynchroAvailable setting. */
    public static boolean isSharingEnabled(){
        if(sharingCache == null) {
            // Goes through isZoneOneOrTwo, so a zone answer already cached is reused here.
            sharingCache = isZoneOneOrTwo() && Settings2.getFlag(SettingKey.SynchroAvailable);
        }
        return sharingCache;
    }

    /** Forgets every answer: a country chosen later asks again. */
    public static void clearCache(){
        // The chained assignment sets all nine cache fields to null, right to left. A cache field
        // added later has to be listed here too, or it keeps its old answer.
        promoCache = belgiumCache = storeLocatorCache = belgiumCountryCache = zoneOneOrTwoCache = promoWithCameraCache = cameraCache = loyaltyCardsCache = sharingCache = null;
    }
}
