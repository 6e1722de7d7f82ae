//Replacement of the maker's library
package com.jallevo.educatednumbers;

import java.util.Map;

public class GameSystem {
    public GameConfig config;
    public ScreenInfo screenInfo;
    public ScreenHelper screenHelper;

    public static class GameConfig {
        public Map<String, String> defaults;
        public boolean bonusEnabled, hasSecondDraw, hasMultiplier, showStatistics, hasExtraBet;
        public int generateLayout, gameCode, extraNumbers, pageSize, bonusMaxNumber, numbersDrawn, maxChosenNumbers, minChosenNumbers, bonusMinNumber, bonusNumbersDrawn, maxNumber, startOffset;
        public PrizeTier[] prizeTiers;
        public Object extraConfig;
        public Map<String, Integer> versionCodes;
    }

    public static class ScreenInfo {
        public int actionBarResourceID;
        public boolean unlocked;
        public int upgradeVersion;
        public int[] hiddenViews = new int[0];
    }
}
