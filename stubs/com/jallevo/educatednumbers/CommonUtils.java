//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class CommonUtils {
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static Map<String, String> buildDefaults(Map<String, String> values) {
        return values != null ? values : new HashMap<>();
    }

    public static void sleep(long millis, ProgressBar progressIndicator, TextView progressLabel) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static SQLiteDatabase openDatabase(Context context, GameSystem system, String name) {
        SQLiteDatabase database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        database.execSQL("create table if not exists draws(drawID INTEGER PRIMARY KEY, drawDate TEXT, numbers TEXT, hits TEXT)");
        database.execSQL("create table if not exists allocations(allocation TEXT PRIMARY KEY, times INTEGER, lastAppearDrawID INTEGER)");
        database.execSQL("create table if not exists combinations(combination TEXT PRIMARY KEY, times INTEGER, lastAppearDrawID INTEGER)");
        return database;
    }

    public static List<String> query(Context context, GameSystem system, String databaseName, String sql, String... args) {
        SQLiteDatabase database = openDatabase(context, system, databaseName);
        Cursor cursor = database.rawQuery(sql, args);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        database.close();
        return rows;
    }

    //The preference serverUrl overrides the given URL
    public static String getServerUrl(Context context, String url) {
        return getPreferences(context).getString("serverUrl", url);
    }

    public static String httpRequest(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes());
        }
        try (Scanner answer = new Scanner(connection.getInputStream())) {
            return answer.useDelimiter("\\A").hasNext() ? answer.next() : "";
        }
    }
}
