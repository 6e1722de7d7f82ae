//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DrawList {
    public static class DrawsState {
        public int count;
    }

    public static class LoadDrawsTask extends AsyncTask<int[], Void, List<String>> {
        private final Activity activity;
        private final GameSystem system;
        private final String databaseName;
        private final View rootView;
        private final DrawListListener listener;
        private final DrawsState state = new DrawsState();

        public LoadDrawsTask(Activity activity, GameSystem system, String databaseName, String serverUrl, View rootView, DrawListListener listener, ProgressBar progressIndicator, TextView progressLabel, boolean online, Billing billing, SharedPreferences drawSettings, StatsSettings statsSettings, boolean statsReady, boolean flagEnabled) {
            this.activity = activity;
            this.system = system;
            this.databaseName = databaseName;
            this.rootView = rootView;
            this.listener = listener;
        }

        //{offset, count}, newest first (count -1: all), then maybe {number}: only draws holding it
        @Override
        protected List<String> doInBackground(int[]... params) {
            String numbers = params.length > 1 && params[1] != null ? "%," + params[1][0] + ",%" : "%";
            List<String> rows = CommonUtils.query(activity, system, databaseName, "select drawID || '   ' || ifnull(strftime('%d/%m/%Y', drawDate), drawDate) || '   ' || replace(numbers, ',', ' ') || '   ' || hits from draws where ',' || numbers || ',' like ? order by drawID desc limit ? offset ?", numbers, String.valueOf(params[0][1]), String.valueOf(params[0][0]));
            state.count = rows.size();
            return rows;
        }

        @Override
        protected void onPostExecute(List<String> rows) {
            ((ListView) rootView.findViewById(R.id.drawList)).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
            listener.setDrawsState(state);
        }
    }

    public static int getLastDrawId(View rootView) {
        ListView list = rootView.findViewById(R.id.drawList);
        return list.getCount() == 0 ? 0 : Integer.parseInt(((String) list.getItemAtPosition(0)).split(" ")[0]);
    }

    private static int toNumber(String text) {
        return text.trim().matches("\\d{1,9}") ? Integer.parseInt(text.trim()) : 0;
    }

    private static EditText addField(LinearLayout form, int hint, String text) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        field.setText(text);
        form.addView(field);
        return field;
    }

    public static void showSearchDialog(final Activity activity, final GameSystem system, final String databaseName, final View rootView, final DrawListListener listener) {
        LinearLayout form = new LinearLayout(activity);
        final EditText number = addField(form, R.string.search, "");
        new AlertDialog.Builder(activity).setView(form).setPositiveButton(R.string.search, (dialog, which) -> {
            int n = toNumber(number.getText().toString());
            if (n < 1 || n > system.config.maxNumber) {
                MessageDialog.show(activity, activity.getString(R.string.searchInvalid));
            } else {
                new LoadDrawsTask(activity, system, databaseName, null, rootView, listener, null, null, false, null, null, null, true, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[]{0, -1}, new int[]{n});
            }
        }).show();
    }

    public static void showAddDrawDialog(final Activity activity, final GameSystem system, final String databaseName, ProgressBar progressIndicator, TextView progressLabel, String drawID, String drawDate, View rootView, final DrawListListener listener, boolean statsReady) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText id = addField(form, R.string.drawIdHint, drawID);
        final EditText date = addField(form, R.string.drawDateHint, drawDate);
        final EditText numbers = addField(form, R.string.numbersHint, "");
        new AlertDialog.Builder(activity).setView(form).setPositiveButton(R.string.addNewDraw, (dialog, which) -> {
            String drawId = id.getText().toString().trim();
            String[] parts = numbers.getText().toString().trim().split("[ ,]+");
            Map<Integer, String> winNumbers = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                int n = toNumber(parts[i]);
                if (n >= 1 && n <= system.config.maxNumber) {
                    winNumbers.put(i, String.valueOf(n));
                }
            }
            //Every number in range and none repeated
            if (toNumber(drawId) < 1 || parts.length != system.config.numbersDrawn || new HashSet<>(winNumbers.values()).size() != parts.length) {
                MessageDialog.show(activity, activity.getString(R.string.addDrawInvalid));
                return;
            }
            boolean exists = !CommonUtils.query(activity, system, databaseName, "select 1 from draws where drawID = ?", drawId).isEmpty();
            String hitString = exists ? activity.getString(R.string.userDrawExists) : "";
            listener.onDrawAdded(winNumbers, drawId, date.getText().toString().trim(), hitString, activity.getString(R.string.drawSaved, drawId) + " " + hitString, exists);
            listener.loadDraws();
        }).show();
    }

    //Each draw counted adds one to its allocation
    public static void initStatistics(Activity activity, GameSystem system, View rootView, StatsSettings statsSettings, SharedPreferences linkSettings, boolean statsReady) {
        ((TextView) rootView.findViewById(R.id.statsInfo)).setText(statsReady ? activity.getString(R.string.statsCover,
                CommonUtils.query(activity, system, statsSettings.databaseName, "select ifnull(sum(times), 0) from allocations").get(0)) : activity.getString(R.string.statsNotReady));
    }

    public static void createOptionsMenu(Activity activity, Menu menu, GameSystem system, MenuInflater inflater) {
        inflater.inflate(R.menu.draw_list, menu);
    }
}
