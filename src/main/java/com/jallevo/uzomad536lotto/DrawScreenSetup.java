/*
 * Holds the fixed setup for this game and builds its GameSystem: a config with 5 numbers drawn
 * from up to 36, exactly 5 chosen per ticket, no bonus numbers and three prize tiers for 5, 4 and
 * 3 hits. buildGameSystem combines that config with screen info from ScreenEngine and creates a
 * ScreenHelper only for unlocked systems or low user levels. The static members (the flag, title
 * colors and text binding) are shared with the fragments of this package.
 */
package com.jallevo.uzomad536lotto;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.GameSystem;
import com.jallevo.educatednumbers.LotteryGames;
import com.jallevo.educatednumbers.PrizeTier;
import com.jallevo.educatednumbers.ScreenEngine;
import com.jallevo.educatednumbers.ScreenHelper;

import java.util.HashMap;

public class DrawScreenSetup {
    /**
     * Static and shared; the data and draw list fragments pass its current value to DataManager
     * and DrawList.
     */
    public static boolean flagEnabled = false;

    /**
     * Eight relative weights kept at class level for use across the package.
     */
    protected static final float[] columnWeights = new float[]{0.7f, 0.8f, 0.8f, 0.8f, 0.8f, 0.85f, 0.75f, 0.85f};

    DrawScreenSetup() {
    }

    private GameSystem.GameConfig createDrawConfig() {
        GameSystem.GameConfig config = new GameSystem.GameConfig();
        config.defaults = CommonUtils.buildDefaults(null);
        config.bonusEnabled = false;
        config.generateLayout = ScreenEngine.createLayout(R.layout.generate_main_container_ver_1);
        // Copied into the config as is; ScreenEngine receives it through createScreenInfo.
        config.gameCode = 460;
        config.extraNumbers = 0;
        config.pageSize = 25;
        config.bonusMaxNumber = 0;
        // Drawn, maximum and minimum chosen counts are all 5, so a ticket holds exactly as many
        // numbers as a draw.
        config.numbersDrawn = 5;
        config.maxChosenNumbers = 5;
        config.minChosenNumbers = 5;
        config.bonusMinNumber = 0;
        config.bonusNumbersDrawn = 0;
        config.maxNumber = 36;
        config.startOffset = 0;
        config.hasSecondDraw = false;
        config.hasMultiplier = false;
        config.showStatistics = true;
        config.hasExtraBet = true;
        config.prizeTiers = createPrizeTiers();
        config.extraConfig = null;

        // Maps version names to integer codes; both pairs are stored without further use here.
        config.versionCodes = new HashMap<String, Integer>();
        config.versionCodes.put("1.00", 337);
        config.versionCodes.put("9.1", 9999);
        return config;
    }

    /**
     * Returns four colors: jockerColor2 first, then numbersTitleColor three times.
     */
    static int[] getTitleColors(Context activity) {
        return new int[]{activity.getResources().getColor(R.color.jockerColor2)
                , activity.getResources().getColor(R.color.numbersTitleColor)
                , activity.getResources().getColor(R.color.numbersTitleColor)
                , activity.getResources().getColor(R.color.numbersTitleColor)};
    }

    private PrizeTier[] createPrizeTiers() {
        // Tiers run from lowest at index 0 to highest at index 2, so a tier's index equals its
        // hits minus 3, e.g. 5 hits is index 2, named 1st.
        PrizeTier[] prizeDivisionTiers = new PrizeTier[3];
        prizeDivisionTiers[2] = new PrizeTier();
        prizeDivisionTiers[2].name = "1st";
        prizeDivisionTiers[2].hits = 5;
        prizeDivisionTiers[1] = new PrizeTier();
        prizeDivisionTiers[1].name = "2nd";
        prizeDivisionTiers[1].hits = 4;
        prizeDivisionTiers[0] = new PrizeTier();
        prizeDivisionTiers[0].name = "3rd";
        prizeDivisionTiers[0].hits = 3;
        return prizeDivisionTiers;
    }

    /**
     * Only the texts are bound, based on whether the system is unlocked.
     */
    static void bindViewToConfig(GameSystem sys, ScreenHelper screenHelper, View rootView, int screenID) {
        //Show formatted bounded data
        ScreenHelper.bindTexts(sys.screenInfo.unlocked, screenHelper, rootView);
    }

    GameSystem buildGameSystem(int actionBarResourceID, Context context, LotteryGames lotteryGames) {
        GameSystem system = new GameSystem();
        // The config is built before createScreenInfo, which needs it.
        system.config = createDrawConfig();
        system.screenInfo = ScreenEngine.createScreenInfo(actionBarResourceID, system.config);

        //No helper for a locked system once the user level is 4 or higher
        if (system.screenInfo.unlocked || (CommonUtils.getPreferences(context).getInt("savedUserLevel", 1) < 4)) {
            // e.g. a locked system with saved level 3 still gets a helper, while level 4 gets
            // null; a missing level counts as 1.
            system.screenHelper = ScreenHelper.create(lotteryGames);
        } else {
            system.screenHelper = null;
        }

        return system;
    }
}
