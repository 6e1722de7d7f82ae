/*
 * Hosts the app's screens in one activity and holds the state they share. onCreate builds the game
 * system, billing and settings into static fields that the screens and the static getters read, so
 * those fields hold values only after it has run. It then opens the draw list and, when started
 * with the display-message action, shows that message. The menu swaps screens in one container.
 * downloadDraws fetches draws newer than a given ID on a worker thread and feeds each one through
 * DrawDataStore, and reinsertDrawData rebuilds the statistics from the stored draws.
 */
package com.jallevo.uzomad536lotto;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevo.educatednumbers.Billing;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.ConnectionChecker;
import com.jallevo.educatednumbers.DataManager;
import com.jallevo.educatednumbers.GameSystem;
import com.jallevo.educatednumbers.LotteryGames;
import com.jallevo.educatednumbers.MessageDialog;
import com.jallevo.educatednumbers.ScreenHelper;
import com.jallevo.educatednumbers.StatisticsAdapter;
import com.jallevo.educatednumbers.StatsSettings;
import com.jallevo.educatednumbers.ViewPopupMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

public class MainActivityFragment extends Activity {
    public static GameSystem system;
    public static ScreenHelper screenHelper;
    public static Billing billing;
    public static StatsSettings statsSettings;
    public static SharedPreferences linkSettings, drawSettings;
    private static ProgressBar progressIndicator;
    private static TextView progressLabel;
    private static String serverInfo = "";
    public int activeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        progressIndicator = findViewById(R.id.progressIndicator);
        progressLabel = findViewById(R.id.progressLabel);
        system = new DrawScreenSetup().buildGameSystem(R.menu.main, this, new LotteryGames(getString(R.string.app_name)));
        screenHelper = system.screenHelper;
        billing = new Billing();
        statsSettings = new StatsSettings("jallevo.uzomad536lotto.db");
        // Both names refer to the same default preferences object.
        linkSettings = drawSettings = CommonUtils.getPreferences(this);
        // This runs only on a first start; after recreation the fragment manager brings back the
        // screen that was shown, and a new transaction would replace it.
        if (savedInstanceState == null) {
            showScreen(new DrawListFragment());
        }
        if ("com.jallevo.uzomad536lotto.DISPLAY_MESSAGE".equals(getIntent().getAction())) {
            try {
                // The text is the title, a blank line, the body, a line break and the URL. A
                // missing field gives an empty string, so a message without a URL ends in a line
                // break.
                JSONObject message = new JSONObject(getIntent().getStringExtra("jsonMessage"));
                if (message.optBoolean("isMessage")) {
                    MessageDialog.show(this, message.optString("messageTitle") + "\n\n" + message.optString("messageBody") + "\n" + message.optString("messageURL"));
                }
            } catch (JSONException e) {
                CommonUtils.log("MainActivityFragment JSONException", e.toString());
            }
        }
    }

    private void showScreen(Fragment screen) {
        // commit is carried out later on the main thread, not at once, and replace drops whatever
        // screen the container held.
        getFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(system.screenInfo.actionBarResourceID, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button and the draw-list item lead to the same screen.
            case android.R.id.home:
            case R.id.showDrawList:
                showScreen(new DrawListFragment());
                return true;
            case R.id.showAllocations:
                showScreen(new AllocationsFragment());
                return true;
            case R.id.showCombinations:
                showScreen(new CombinationsFragment());
                return true;
            case R.id.showDataInfo:
                showScreen(new DataInfoFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void setActiveScreen(int screenID, boolean homeAsUp) {
        activeScreen = screenID;
        getActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public static ProgressBar getProgressIndicator() {
        return progressIndicator;
    }

    public static TextView getProgressLabel() {
        return progressLabel;
    }

    public static boolean isOnline() {
        // Uses the progress label's context, so onCreate must have run first.
        return new ConnectionChecker(progressLabel.getContext()).isConnected();
    }

    public static String getServerInfo() {
        // Stays empty until a download succeeds; the worker thread sets it.
        return serverInfo;
    }

    public static void logScreenView(Activity activity, String screenName) {
        CommonUtils.log("screenView", screenName);
    }

    void checkRemoteForNewDraw(Activity activity, int lastDrawId, View rootView, boolean statsReady) {
        // After the download, whether it failed or not, a fresh draw list is shown so any new rows
        // appear.
        downloadDraws(activity, lastDrawId, () -> showScreen(new DrawListFragment()));
    }

    void updateFromInternet(final Activity activity, final DataManager dataManager, final Button backupButton, final Button restoreButton, final Button deleteButton) {
        // ifnull turns the max of an empty table into 0, so parseInt gets a number and the
        // download asks for every draw after 0.
        String lastDrawId = CommonUtils.query(activity, system, "jallevo.uzomad536lotto.db", "select ifnull(max(drawID), 0) from draws").get(0);
        downloadDraws(activity, Integer.parseInt(lastDrawId), () -> {
            dataManager.initButtons(backupButton, restoreButton, deleteButton);
            DataManager.setupUpdateButton(activity, dataManager.rootView.findViewById(R.id.doInternetUpdate), dataManager.rootView);
            DataManager.showServerInfo(activity, dataManager.rootView, "https://lotto-server.example", serverInfo);
        });
    }

    private void downloadDraws(final Activity activity, final int lastDrawId, final Runnable done) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // The base URL comes from getServerUrl, which the serverUrl preference can
                    // override. The answer must hold a draws array and may hold info.
                    JSONObject answer = new JSONObject(CommonUtils.httpRequest(CommonUtils.getServerUrl(activity, "https://lotto-server.example") + "/draws?after=" + lastDrawId, null));
                    JSONArray draws = answer.getJSONArray("draws");
                    SQLiteDatabase database = CommonUtils.openDatabase(activity, system, "jallevo.uzomad536lotto.db");
                    DrawDataStore store = new DrawDataStore(database);
                    // A draw whose ID is already stored replaces the stored one without counting
                    // its statistics twice.
                    for (int i = 0; i < draws.length(); i++) {
                        store.insertDraw(draws.getJSONObject(i));
                    }
                    database.close();
                    serverInfo = answer.optString("info");
                    // lastUpdate is written only on success; the data screen shows it on the
                    // update button.
                    CommonUtils.getPreferences(activity).edit().putLong("lastUpdate", System.currentTimeMillis()).apply();
                    // The count is how many draws the server sent, not how many were new to the
                    // table.
                    return draws.length();
                } catch (IOException | JSONException e) {
                    CommonUtils.log("MainActivityFragment download", e.toString());
                    // -1 tells onPostExecute to show the failure toast.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                // Runs on the main thread. done runs after either toast, so callers refresh their
                // views even when the download failed.
                Toast.makeText(activity, count < 0 ? getString(R.string.downloadFailed) : getString(R.string.drawsDownloaded, count), Toast.LENGTH_LONG).show();
                done.run();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //Rebuilds allocations and combinations from the stored draws
    void reinsertDrawData(Activity activity, View rootView, ProgressBar progressIndicator, TextView progressLabel) {
        // Statistics are flagged as not ready while the tables are rebuilt, and set ready again at
        // the end, also after a JSON error.
        StatsSettings.setStatsReady(this, false);
        SQLiteDatabase database = CommonUtils.openDatabase(this, system, "jallevo.uzomad536lotto.db");
        try {
            // One query reads every draw into a JSON array before anything is deleted. Numbers
            // stored as "3,7,17" are wrapped to "[3,7,17]" and parsed by json, so insertDraw gets
            // a real array. An empty table gives "[]", and nothing is reinserted.
            JSONArray draws = new JSONArray(DatabaseUtils.stringForQuery(database, "select json_group_array(json_object('drawID', drawID, 'drawDate', drawDate, 'numbers', json('[' || numbers || ']'), 'hits', hits)) from draws", null));
            // All three tables are emptied so insertDraw counts every draw from zero. The draws
            // table must be emptied too; otherwise each draw would first withdraw its own counts
            // and then add them back, instead of starting from nothing.
            database.execSQL("delete from draws");
            database.execSQL("delete from allocations");
            database.execSQL("delete from combinations");
            DrawDataStore store = new DrawDataStore(database);
            for (int i = 0; i < draws.length(); i++) {
                store.insertDraw(draws.getJSONObject(i));
            }
            Toast.makeText(this, R.string.done, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            CommonUtils.log("MainActivityFragment reinsertDrawData", e.toString());
        }
        database.close();
        StatsSettings.setStatsReady(this, true);
    }

    public void prepareUpgrade() {
        // unlocked follows the purchase state; upgradeVersion is cleared only when unlocked and is
        // otherwise kept.
        system.screenInfo.unlocked = billing.isPurchased();
        if (system.screenInfo.unlocked) {
            system.screenInfo.upgradeVersion = 0;
        }
    }

    public ViewPopupMap getViewPopupMap() {
        ViewPopupMap map = new ViewPopupMap();
        // Every statistics header gets the same two popup items, help and share.
        for (int header : StatisticsAdapter.HEADERS) {
            map.items.put(header, Arrays.asList(R.id.itemHelp, R.id.itemShare));
        }
        return map;
    }
}
