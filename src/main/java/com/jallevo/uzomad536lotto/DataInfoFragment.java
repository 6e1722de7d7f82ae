/*
 * Shows the data management screen and sends its five buttons (backup, restore, delete user
 * archive, internet update and reinsert draw data) to one onClick that branches on the view id.
 * onCreateView registers the listeners, prepares the update button, then creates a DataManager for
 * the game's database and lets it set up the backup, restore and delete buttons. Backup and
 * internet update use that DataManager instance; restore and delete call static DataManager
 * methods with the shared flag and the activity's progress views. Because dataManager is set only
 * in onCreateView, clicks rely on it having run.
 */
package com.jallevo.uzomad536lotto;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.ConnectionChecker;
import com.jallevo.educatednumbers.DataManager;

public class DataInfoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Created in onCreateView; the backup and internet-update branches pass this instance along.
     */
    DataManager dataManager;

    public DataInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        // Ids not matched by any branch are ignored.
        if (v.getId() == R.id.btnBackup) {
            // Gets the same three buttons that initButtons received, so it can act on them during
            // the backup.
            dataManager.backup(rootView.findViewById(R.id.btnBackup)
                    , rootView.findViewById(R.id.btnRestore)
                    , rootView.findViewById(R.id.btnDeleteUserArchive));
        } else if (v.getId() == R.id.btnRestore) {
            // Restore and delete are static calls; progress is reported through the indicator and
            // label owned by the activity.
            DataManager.restore(getActivity(), MainActivityFragment.system, "jallevo.uzomad536lotto.db"
                    , rootView
                    , DrawScreenSetup.flagEnabled
                    , MainActivityFragment.getProgressIndicator()
                    , MainActivityFragment.getProgressLabel());
        } else if (v.getId() == R.id.btnDeleteUserArchive) {
            DataManager.deleteUserArchive(getActivity(), MainActivityFragment.system, "jallevo.uzomad536lotto.db"
                    , rootView
                    , DrawScreenSetup.flagEnabled
                    , MainActivityFragment.getProgressIndicator()
                    , MainActivityFragment.getProgressLabel());
        } else if (v.getId() == R.id.doInternetUpdate) {
            ConnectionChecker connection = new ConnectionChecker(getActivity());
            // Without a connection no update starts; a long toast shows the title and message on
            // two lines.
            if (connection.isConnected()) {
                ((MainActivityFragment) getActivity()).updateFromInternet(getActivity(), dataManager, rootView.findViewById(R.id.btnBackup)
                        , rootView.findViewById(R.id.btnRestore)
                        , rootView.findViewById(R.id.btnDeleteUserArchive));
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.noInternetTitle) + "\n" + getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnReInsertDrawData) {
            ((MainActivityFragment) getActivity()).reinsertDrawData(null, null, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).setActiveScreen(9, true);
        // Screen number 9 is passed both to setActiveScreen above and to bindViewToConfig below.
        rootView = inflater.inflate(R.layout.data_info_main, container, false);
        //Set Text for display
        DrawScreenSetup.bindViewToConfig(MainActivityFragment.system, MainActivityFragment.screenHelper, rootView, 9);
        rootView.findViewById(R.id.btnBackup).setOnClickListener(this);
        rootView.findViewById(R.id.btnRestore).setOnClickListener(this);
        // Kept as a Button because setupUpdateButton takes the button itself.
        Button updateButton = rootView.findViewById(R.id.doInternetUpdate);
        updateButton.setOnClickListener(this);
        rootView.findViewById(R.id.btnDeleteUserArchive).setOnClickListener(this);
        rootView.findViewById(R.id.btnReInsertDrawData).setOnClickListener(this);
        // Runs before dataManager exists, so it depends only on the activity, the button and the
        // root view.
        DataManager.setupUpdateButton(getActivity(), updateButton, rootView);
        dataManager = new DataManager(getActivity(), "jallevo.uzomad536lotto.db", MainActivityFragment.system, rootView, DrawScreenSetup.flagEnabled);
        // The three buttons handed here are the same ones later passed to backup and to the
        // internet update.
        dataManager.initButtons(rootView.findViewById(R.id.btnBackup)
                , rootView.findViewById(R.id.btnRestore)
                , rootView.findViewById(R.id.btnDeleteUserArchive));
        // Shows server details taken from the activity inside the root view.
        DataManager.showServerInfo(getActivity(), rootView, "https://lotto-server.example", MainActivityFragment.getServerInfo());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs the screen view under its localized name each time the fragment starts.
        MainActivityFragment.logScreenView(getActivity(), getResources().getString(R.string.screenDataInfo));
    }


}
