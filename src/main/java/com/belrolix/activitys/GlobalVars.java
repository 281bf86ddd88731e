/*
 * Lazily creates one shared instance over a single private preferences file, and every setter
 * commits at once, so a value written by the push service can be read by a screen resumed right
 * after. clearSolicitud ends a request: it drops the request and driver keys and resets
 * CURRENT_SCREEN to 0. Unset keys read as 0 for ints and null for strings.
 */
package com.belrolix.activitys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values shared by the screens and services, kept in the app's SharedPreferences so that a value
 * written by one component is read by another later.
 */
public class GlobalVars {
    /**
     * When true, HttpRequestHelper logs the exception behind a failed server call.
     */
    public static final boolean DEBUG_STATUS = true;
    public static final float MAP_ZOOM = 16f;

    private static final String PREFS_NAME = "LogdisReservas";
    /** The stored values of the current request and its driver. */
    private static final String[] SOLICITUD_KEYS = {"CARRERA_ID", "CARRERA_COORDENAS", "CONDUCTOR_ID",
            "CONDUCTOR_UBICACION", "CONDUCTOR_NOMBRES", "CONDUCTOR_FOTO", "CONDUCTOR_VEHICULO", "CONDUCTOR_CELULAR"};

    private static GlobalVars instance;

    public static synchronized GlobalVars getInstance() {
        if (instance == null) {
            instance = new GlobalVars();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setIntParam(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public int getIntParam(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public void setStringParam(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /** Returns null for a key that was never set. */
    public String getStringParam(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public void clearSolicitud(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String key : SOLICITUD_KEYS) {
            editor.remove(key);
        }
        // Screen 0 is written in the same commit as the removals, and an unset CURRENT_SCREEN
        // would also read as 0.
        editor.putInt("CURRENT_SCREEN", 0).commit();
    }
}
