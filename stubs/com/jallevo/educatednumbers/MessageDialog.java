//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;

public class MessageDialog {
    public static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
