//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.content.Context;

public class StatsSettings {
    public String databaseName;

    public StatsSettings(String databaseName) {
        this.databaseName = databaseName;
    }

    public static boolean isStatsReady(Context context) {
        return CommonUtils.getPreferences(context).getBoolean("statsReady", true);
    }

    public static void setStatsReady(Context context, boolean ready) {
        CommonUtils.getPreferences(context).edit().putBoolean("statsReady", ready).commit();
    }
}
