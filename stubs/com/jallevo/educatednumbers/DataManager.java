//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

public class DataManager {
    public Activity activity;
    public String databaseName;
    public View rootView;

    public DataManager(Activity activity, String databaseName, GameSystem system, View rootView, boolean flagEnabled) {
        this.activity = activity;
        this.databaseName = databaseName;
        this.rootView = rootView;
    }

    private static File archive(Context context, String databaseName) {
        return new File(context.getExternalFilesDir(null), databaseName + ".backup");
    }

    private static void copy(Activity activity, File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Toast.makeText(activity, R.string.done, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            MessageDialog.show(activity, e.toString());
        }
    }

    public void backup(Button backupButton, Button restoreButton, Button deleteButton) {
        copy(activity, activity.getDatabasePath(databaseName), archive(activity, databaseName));
        initButtons(backupButton, restoreButton, deleteButton);
    }

    public static void restore(Activity activity, GameSystem system, String databaseName, View rootView, boolean flagEnabled, ProgressBar progressIndicator, TextView progressLabel) {
        File archive = archive(activity, databaseName);
        if (archive.exists()) {
            copy(activity, archive, activity.getDatabasePath(databaseName));
        } else {
            MessageDialog.show(activity, activity.getString(R.string.noArchive));
        }
    }

    public static void deleteUserArchive(Activity activity, GameSystem system, String databaseName, View rootView, boolean flagEnabled, ProgressBar progressIndicator, TextView progressLabel) {
        archive(activity, databaseName).delete();
        rootView.findViewById(R.id.btnRestore).setEnabled(false);
        rootView.findViewById(R.id.btnDeleteUserArchive).setEnabled(false);
        Toast.makeText(activity, R.string.done, Toast.LENGTH_SHORT).show();
    }

    public void initButtons(Button backupButton, Button restoreButton, Button deleteButton) {
        restoreButton.setEnabled(archive(activity, databaseName).exists());
        deleteButton.setEnabled(restoreButton.isEnabled());
    }

    public static void setupUpdateButton(Activity activity, Button updateButton, View rootView) {
        long lastUpdate = CommonUtils.getPreferences(activity).getLong("lastUpdate", 0);
        if (lastUpdate > 0) {
            updateButton.setText(activity.getString(R.string.lastUpdate, new Date(lastUpdate)));
        }
    }

    public static void showServerInfo(Activity activity, View rootView, String serverUrl, String info) {
        ((TextView) rootView.findViewById(R.id.serverInfo)).setText(CommonUtils.getServerUrl(activity, serverUrl) + "\n" + info);
    }
}
