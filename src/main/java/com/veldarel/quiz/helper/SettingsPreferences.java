/*
 * Keeps two preference files: "settings" holds sound and vibration flags that read true until set,
 * and "lifelines" holds one boolean per option name that reads false until setOption marks it
 * used. removeSharedPreferencesData clears only the lifelines file, so sound and vibration choices
 * survive it.
 */
package com.veldarel.quiz.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sound and vibration settings (on until changed) and the lifelines used in the running quiz.
 */
public class SettingsPreferences {
    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static SharedPreferences options(Context context) {
        return context.getSharedPreferences("lifelines", Context.MODE_PRIVATE);
    }

    public static boolean getSoundEnableDisable(Context context) {
        return settings(context).getBoolean("sound", true);
    }

    public static void setSoundEnableDisable(Context context, boolean enabled) {
        settings(context).edit().putBoolean("sound", enabled).apply();
    }

    public static boolean getVibration(Context context) {
        return settings(context).getBoolean("vibration", true);
    }

    public static void setVibration(Context context, boolean enabled) {
        settings(context).edit().putBoolean("vibration", enabled).apply();
    }

    /**
     * Any option name never set reads as unused.
     */
    public static boolean isOptionUsed(Context context, String option) {
        return options(context).getBoolean(option, false);
    }

    public static void setOption(Context context, String option) {
        options(context).edit().putBoolean(option, true).apply();
    }

    public static void removeSharedPreferencesData(Context context) {
        options(context).edit().clear().apply();
    }
}
