/*
 * Shows the allocations statistics screen, a list read from the game's database through
 * StatisticsAdapter. onCreateView inflates the layout, binds texts, shows or hides the upgrade
 * prompt, builds a ListConfig with allocations enabled and ordered by lastAppearDrawID ascending,
 * starts a LoadListTask on the thread pool and registers this fragment as click and long-click
 * listener. A click goes first to StatisticsAdapter.handleClick and opens the item popup only when
 * that returns null, while a long click always opens the popup. rootView, listAdapter, listState
 * and listConfig are set in onCreateView and read by every later callback, so those callbacks rely
 * on it having run first.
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
import android.widget.TextView;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.MenuActions;
import com.jallevo.educatednumbers.MenuMapper;
import com.jallevo.educatednumbers.PopupMenus;
import com.jallevo.educatednumbers.PurchaseManager;
import com.jallevo.educatednumbers.PurchaseManager.ItemMenuMap;
import com.jallevo.educatednumbers.StatisticsAdapter;
import com.jallevo.educatednumbers.StatisticsAdapter.ListConfig;
import com.jallevo.educatednumbers.StatisticsAdapter.ListState;
import com.jallevo.educatednumbers.StatisticsAdapter.LoadListTask;
import com.jallevo.educatednumbers.ViewPopupMap;

import java.text.MessageFormat;

public class AllocationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Inflated layout; the popup, the list loader and the exporter all receive this same view.
     */
    private View rootView;
    private StatisticsAdapter listAdapter;
    /**
     * Shared with handleClick and the load task so the list can keep its position and selection
     * between calls.
     */
    private ListState listState;
    /**
     * Describes which list to load and how; onClick may replace it with the config returned by
     * handleClick.
     */
    private ListConfig listConfig;
    public AllocationsFragment() {
        //Empty constructor for fragment
    }

    /**
     * Show the item menu
     * @param view View that pressed
     */
    private void openItemMenu(View view) {
        //Create map between views and popup menuItems
        ItemMenuMap menuItemsMap = new DrawRepository(getActivity(), "jallevo.uzomad536lotto.db", MainActivityFragment.system, MainActivityFragment.billing, null, rootView).getItemMenuMap();
        //Create popup menu actual items shown in each screen
        ViewPopupMap view2PopupMap = ((MainActivityFragment)getActivity()).getViewPopupMap();
        // A fresh MenuActions is built on each call from the shared game system, then bound to the
        // activity's popup map before show uses both.
        MenuActions menuActions = new MenuActions(MainActivityFragment.system);
        MenuMapper.bindItems(view2PopupMap, menuActions, true);

        // The pressed view's id is what ties the popup to the item that was tapped or held.
        PopupMenus.show(getActivity(), MainActivityFragment.system, menuItemsMap, view.getId(), menuActions
               , view2PopupMap, null);
    }

    @Override
    public void onClick(View view) {
        // These four fields are set again before every handleClick so the config carries the
        // current activity and root view, not only the ones from onCreateView.
        listConfig.activity=getActivity();
        listConfig.system=MainActivityFragment.system;
        listConfig.databaseName="jallevo.uzomad536lotto.db";
        listConfig.rootView=rootView;
        // handleClick returns a config or null; null sends the click to the popup menu, otherwise
        // the returned config replaces the field so the next click starts from it.
        ListConfig newList = StatisticsAdapter.handleClick(view.getId(),listConfig,listAdapter,listState);
        //Open the popup menu
        if(newList == null){
            openItemMenu(view);
        }else{
            //Reload data with the new list config
            listConfig = newList;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        StatisticsAdapter.createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Without this the system would not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
        ((MainActivityFragment)getActivity()).setActiveScreen(5,true);
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);
        //Show translatable and bounded data
        DrawScreenSetup.bindViewToConfig(MainActivityFragment.system, MainActivityFragment.screenHelper, rootView, 5);
        // With upgradeVersion above 0, MessageFormat fills the message's argument slot with that
        // number, e.g. 2 yields the message naming version 2; 0 or below takes the else branch.
        if(MainActivityFragment.system.screenInfo.upgradeVersion >0){
            ((TextView)rootView.findViewById(R.id.popupWindowTvUpgrade)).setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion), MainActivityFragment.system.screenInfo.upgradeVersion));
            rootView.findViewById(R.id.popupWindowBtnUpgrade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivityFragment mainActivity = (MainActivityFragment)getActivity();
                    mainActivity.prepareUpgrade();
                    // The user level comes from preferences and falls back to 1 when it was never
                    // saved; prepareUpgrade runs on the activity before the dialog opens.
                    PurchaseManager.showUpgradeDialog(getActivity(), mainActivity
                            , MainActivityFragment.statsSettings, MainActivityFragment.billing, null, CommonUtils.getPreferences(getActivity()).getInt("savedUserLevel",1), rootView);
                }
            });
        }else{
            //Hide corresponding views for no upgrade
            rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
            rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
        }
        // Runs after the upgrade branch, so any view listed in hiddenViews stays gone whichever
        // branch ran.
        StatisticsAdapter.setViewsVisibility(rootView, MainActivityFragment.system.screenInfo.hiddenViews, View.GONE);
        //Initialize and bind listView to dBAdapter
        listAdapter = new StatisticsAdapter(getActivity());
        listState = new ListState();
        listConfig = new ListConfig();
        listConfig.allocationsEnabled=true;
        listConfig.allocationsOrder="order by lastAppearDrawID";
        // false together with the order clause above gives ascending order by lastAppearDrawID.
        listConfig.allocationsDescending=false;
        listConfig.activity = getActivity();
        listConfig.system=MainActivityFragment.system;
        listConfig.databaseName= "jallevo.uzomad536lotto.db";
        listConfig.rootView=rootView;
        LoadListTask loadTask = new LoadListTask(listAdapter,listConfig,listState,null);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,listConfig,null,null);
        StatisticsAdapter.setClickListeners(rootView, this);
        StatisticsAdapter.setLongClickListeners(rootView, this);
        return rootView;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true keeps the release from also delivering a normal click to onClick.
        openItemMenu(view);
        //Consume the long click
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.actionBar_exportData){
            // Exports whatever rows the adapter holds at that moment.
            DataExporter.exportList(getActivity(),listAdapter,rootView);
            return true;
        }
        // Other items go to the base Fragment, which returns false so the activity can handle
        // them.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs the screen under its localized name each time the fragment starts, including
        // returns from the background.
        MainActivityFragment.logScreenView(getActivity(), getResources().getString(R.string.screenAllocations));
    }

}
