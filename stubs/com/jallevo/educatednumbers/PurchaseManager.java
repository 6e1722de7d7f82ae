//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager {
    public static class ItemMenuMap {
        public Map<Integer, Boolean> available = new HashMap<>();
    }

    public static void showUpgradeDialog(final Activity activity, Activity mainActivity, StatsSettings statsSettings, final Billing billing, DialogInterface.OnDismissListener onDismiss, int userLevel, View rootView) {
        new AlertDialog.Builder(activity).setTitle(R.string.upgrade).setPositiveButton(R.string.buy, (dialog, which) -> {
            if (!billing.purchase()) {
                MessageDialog.show(activity, activity.getString(R.string.purchaseNotDone));
            }
        }).show();
    }
}
