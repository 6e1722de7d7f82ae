//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.view.View;
import android.widget.TextView;

public class ScreenHelper {
    public LotteryGames games;

    public static ScreenHelper create(LotteryGames games) {
        ScreenHelper helper = new ScreenHelper();
        helper.games = games;
        return helper;
    }

    public static void bindTexts(boolean unlocked, ScreenHelper helper, View rootView) {
        if (helper != null) {
            ((TextView) rootView.findViewById(R.id.screenTitle)).setText(helper.games.names[0]);
        }
    }
}
