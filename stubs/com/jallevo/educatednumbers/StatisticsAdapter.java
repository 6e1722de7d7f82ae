//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

public class StatisticsAdapter extends ArrayAdapter<String> {
    public static final int[] HEADERS = {R.id.headerName, R.id.headerTimes, R.id.headerLast};
    public String name;

    public StatisticsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public String toCsv() {
        String csv = name + ",times,lastAppearDrawID\n";
        for (int i = 0; i < getCount(); i++) {
            csv += getItem(i).replace("   ", ",") + "\n";
        }
        return csv;
    }

    public static class ListConfig {
        public Activity activity;
        public GameSystem system;
        public String databaseName;
        public View rootView;
        public boolean allocationsEnabled, allocationsDescending, combinationsEnabled, combinationsDescending;
        public String allocationsOrder, combinationsOrder;

        String column() {
            return allocationsEnabled ? "allocation" : "combination";
        }

        String order() {
            return allocationsEnabled ? allocationsOrder : combinationsOrder;
        }

        boolean descending() {
            return allocationsEnabled ? allocationsDescending : combinationsDescending;
        }
    }

    public static class ListState {
        public int rowCount;
    }

    public static class LoadListTask extends AsyncTask<ListConfig, Void, List<String>> {
        private final StatisticsAdapter adapter;
        private final ListConfig config;
        private final ListState state;

        public LoadListTask(StatisticsAdapter adapter, ListConfig config, ListState state, ProgressBar progressIndicator) {
            this.adapter = adapter;
            this.config = config;
            this.state = state;
        }

        @Override
        protected List<String> doInBackground(ListConfig... configs) {
            return CommonUtils.query(config.activity, config.system, config.databaseName, "select " + config.column() + " || ',' || times || ',' || lastAppearDrawID from " + config.column() + "s " + config.order() + (config.descending() ? " desc" : ""));
        }

        @Override
        protected void onPostExecute(List<String> rows) {
            adapter.name = config.column();
            adapter.clear();
            for (String row : rows) {
                adapter.add(row.replace(",", "   "));
            }
            state.rowCount = rows.size();
            ((ListView) config.rootView.findViewById(R.id.statsList)).setAdapter(adapter);
        }
    }

    //A column header sorts the list by its column, a second time the other way round
    public static ListConfig handleClick(int viewId, ListConfig config, StatisticsAdapter adapter, ListState state) {
        for (int column = 0; column < HEADERS.length; column++) {
            if (HEADERS[column] == viewId) {
                String order = "order by " + new String[]{config.column(), "times", "lastAppearDrawID"}[column];
                config.allocationsDescending = config.combinationsDescending = order.equals(config.order()) && !config.descending();
                config.allocationsOrder = config.combinationsOrder = order;
                new LoadListTask(adapter, config, state, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
                return config;
            }
        }
        return null;
    }

    public static void setViewsVisibility(View rootView, int[] viewIds, int visibility) {
        for (int id : viewIds) {
            rootView.findViewById(id).setVisibility(visibility);
        }
    }

    public static void setClickListeners(View rootView, View.OnClickListener listener) {
        for (int id : HEADERS) {
            rootView.findViewById(id).setOnClickListener(listener);
        }
    }

    public static void setLongClickListeners(View rootView, View.OnLongClickListener listener) {
        for (int id : HEADERS) {
            rootView.findViewById(id).setOnLongClickListener(listener);
        }
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.actionBar_exportData, 0, R.string.export);
    }
}
