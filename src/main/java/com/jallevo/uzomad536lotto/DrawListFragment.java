/*
 * Shows the list of past draws and acts as the DrawListListener that DrawList helpers call back
 * into. onCreateView reads whether statistics are ready, sets up the statistics views, and then
 * either turns on the options menu and starts loading draws or, when the user has turned
 * statistics off, shows a message and nothing else. The options menu offers search, adding a draw,
 * export and a remote check for new draws, each passing the database name, root view and this
 * listener to DrawList or the activity. The listener methods keep the DrawsState that DrawList
 * stores, start a new background load, and save a draw entered through the add dialog.
 */
package com.jallevo.uzomad536lotto;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawList;
import com.jallevo.educatednumbers.DrawListListener;
import com.jallevo.educatednumbers.MessageDialog;
import com.jallevo.educatednumbers.StatsSettings;

import java.util.Map;

public class DrawListFragment extends Fragment implements DrawListListener {
    private View rootView;
    /**
     * Starts true but is replaced in onCreateView; the add dialog, the remote check and the load
     * task all receive its current value.
     */
    boolean statsReady = true;
    /**
     * Null until DrawList stores a state through setDrawsState.
     */
    private DrawList.DrawsState drawsState;

    public DrawListFragment() {
        //Empty constructor for fragment
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionBar_search:
                DrawList.showSearchDialog(getActivity()
                        , MainActivityFragment.system
                        , "jallevo.uzomad536lotto.db"
                        , rootView
                        , this);
                return true;
            case R.id.actionBar_addNewDraw:
                DrawList.showAddDrawDialog(getActivity()
                        , MainActivityFragment.system
                        , "jallevo.uzomad536lotto.db"
                        , MainActivityFragment.getProgressIndicator()
                        , MainActivityFragment.getProgressLabel()
                        , ""
                        , ""
                        , rootView
                        , this, statsReady);
                return true;
            case R.id.actionBar_exportData:
                DataExporter.exportDraws(getActivity(), MainActivityFragment.system, "jallevo.uzomad536lotto.db");
                return true;
            case R.id.actionBar_checkRemoteForNewDraw:
                // When offline nothing happens, yet true is still returned so the item counts as
                // handled.
                if (MainActivityFragment.isOnline()) {
                    MainActivityFragment mainActivity = (MainActivityFragment) getActivity();
                    // The remote check starts from the last draw id currently shown in rootView.
                    mainActivity.checkRemoteForNewDraw(getActivity(), DrawList.getLastDrawId(rootView), rootView, statsReady);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // DrawList builds the menu from the game system; it only appears after
        // setHasOptionsMenu(true) below.
        DrawList.createOptionsMenu(getActivity(), menu, MainActivityFragment.system, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).setActiveScreen(3, false);
        rootView = inflater.inflate(R.layout.draw_list_main_stats, container, false);
        // Read once per view creation and then passed to every later DrawList call.
        statsReady = StatsSettings.isStatsReady(getActivity());
        DrawScreenSetup.bindViewToConfig(MainActivityFragment.system, MainActivityFragment.screenHelper, rootView, 3);
        //Initialize the statistics settings
        DrawList.initStatistics(getActivity()
                , MainActivityFragment.system
                , rootView
                , MainActivityFragment.statsSettings
                , MainActivityFragment.linkSettings, statsReady);
        // The preference defaults to true, so a user who never chose still gets the menu and the
        // draw load.
        if (CommonUtils.getPreferences(getActivity()).getBoolean("usrChooseStats", true)) {
            setHasOptionsMenu(true);
            loadDraws();
        } else {
            // In this branch setHasOptionsMenu is never called, so no options items show and no
            // draws load.
            MessageDialog.show(getActivity(), getString(R.string.noDataChosenMsg));
        }
        return rootView;
    }

    @Override
    public DrawList.DrawsState getDrawsState() {
        return drawsState;
    }

    @Override
    public void setDrawsState(DrawList.DrawsState drawsState) {
        this.drawsState = drawsState;
    }

    @Override
    public void loadDraws() {
            // Each call builds a new task, so DrawList can call loadDraws again through this
            // listener without reusing a finished AsyncTask.
            DrawList.LoadDrawsTask loadTask = new DrawList.LoadDrawsTask(getActivity(),MainActivityFragment.system
                    , "jallevo.uzomad536lotto.db"
                    , "https://lotto-server.example"
                    , rootView
                    , this
                    , MainActivityFragment.getProgressIndicator()
                    , MainActivityFragment.getProgressLabel()
                    , MainActivityFragment.isOnline()
                    , MainActivityFragment.billing
                    , MainActivityFragment.drawSettings
                    , MainActivityFragment.statsSettings, statsReady, DrawScreenSetup.flagEnabled);
            // Runs on the thread pool so it does not queue behind other AsyncTasks on the serial
            // executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][]{{0, 30}, null, null});
    }

    @Override
    public void onDrawAdded(Map<Integer, String> winNumbers, String drawID, String drawDate, String hitString, String  message,
                  boolean drawExists) {
        // String.replace removes every occurrence of the localized userDrawExists text from
        // hitString before the draw is saved.
        new DrawRepository(getActivity(), "jallevo.uzomad536lotto.db", MainActivityFragment.system, MainActivityFragment.billing, null, rootView).saveDraw(winNumbers, drawID, drawDate,
                hitString.replace(getActivity().getResources().getString(R.string.userDrawExists), ""), message, drawExists);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a screen view under the localized name each time the fragment starts.
        MainActivityFragment.logScreenView(getActivity(), getResources().getString(R.string.screenDrawslist));
    }

}
