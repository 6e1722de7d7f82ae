//Replacement of the maker's library
package com.jallevo.educatednumbers;

import java.util.Collections;

public class ScreenEngine {
    public static int createLayout(int layoutResourceID) {
        return layoutResourceID;
    }

    public static GameSystem.ScreenInfo createScreenInfo(int actionBarResourceID, GameSystem.GameConfig config) {
        GameSystem.ScreenInfo info = new GameSystem.ScreenInfo();
        info.actionBarResourceID = actionBarResourceID;
        info.upgradeVersion = Collections.max(config.versionCodes.values());
        return info;
    }
}
