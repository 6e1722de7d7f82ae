/*
 * Saves one draw entered by the user and decides which item-menu entries are enabled. saveDraw
 * packs its arguments into the JSON shape that DrawDataStore reads. It stores the draw in a
 * database that it opens and closes itself, and only then shows the caller's message.
 */
package com.jallevo.uzomad536lotto;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.Billing;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.GameSystem;
import com.jallevo.educatednumbers.MessageDialog;
import com.jallevo.educatednumbers.PurchaseManager.ItemMenuMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DrawRepository {
    private final Activity activity;
    private final String databaseName;
    private final GameSystem system;
    private final Billing billing;

    public DrawRepository(Activity activity, String databaseName, GameSystem system, Billing billing, Object extra, View rootView) {
        this.activity = activity;
        this.databaseName = databaseName;
        this.system = system;
        this.billing = billing;
    }

    public void saveDraw(Map<Integer, String> winNumbers, String drawID, String drawDate, String hitString, String message, boolean drawExists) {
        Map<String, Object> draw = new HashMap<>();
        draw.put("drawID", drawID);
        draw.put("drawDate", drawDate);
        // The order of the map values does not matter, because insertDraw sorts the numbers.
        // drawID goes in as a string, and optInt in insertDraw turns a numeric string into an int.
        draw.put("numbers", new JSONArray(winNumbers.values()));
        draw.put("hits", hitString);
        SQLiteDatabase database = CommonUtils.openDatabase(activity, system, databaseName);
        new DrawDataStore(database).insertDraw(new JSONObject(draw));
        database.close();
        MessageDialog.show(activity, message);
    }

    //Help is always there; sharing the list is paid
    public ItemMenuMap getItemMenuMap() {
        ItemMenuMap map = new ItemMenuMap();
        // Entries are keyed by menu item id, and true enables that item.
        map.available.put(R.id.itemHelp, true);
        map.available.put(R.id.itemShare, billing.isPurchased());
        return map;
    }
}
