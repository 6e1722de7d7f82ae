//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class MenuActions {
    public Set<Integer> boundItems = new HashSet<>();

    public MenuActions(GameSystem system) {
    }

    public void run(Activity activity, int itemId, View view) {
        if (itemId == R.id.itemHelp) {
            MessageDialog.show(activity, view.getContentDescription().toString());
        } else if (itemId == R.id.itemShare) {
            String list = ((StatisticsAdapter) ((ListView) activity.findViewById(R.id.statsList)).getAdapter()).toCsv();
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, list);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.itemShare)));
        }
    }
}
