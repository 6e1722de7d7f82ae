//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DataExporter {
    public static void exportDraws(Activity activity, GameSystem system, String databaseName) {
        write(activity, "draws.csv", "drawID,drawDate,numbers,hits\n" + TextUtils.join("\n", CommonUtils.query(activity, system, databaseName, "select drawID || ',' || drawDate || ',\"' || numbers || '\",\"' || replace(hits, '\"', '\"\"') || '\"' from draws order by drawID")) + "\n");
    }

    public static void exportList(Activity activity, StatisticsAdapter adapter, View rootView) {
        write(activity, adapter.name + "s.csv", adapter.toCsv());
    }

    private static void write(Activity activity, String name, String text) {
        File file = new File(activity.getExternalFilesDir(null), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
            Toast.makeText(activity, activity.getString(R.string.exported, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            MessageDialog.show(activity, e.toString());
        }
    }
}
