/*
 * Keeps the draws table and its two statistics tables in step. insertDraw sorts a draw's numbers
 * and first withdraws the counts of any draw already stored under the same ID. It then writes the
 * draw row and counts the new numbers through count, which builds one allocation key and every
 * pair key and upserts each through add. Rows whose count falls below one are then deleted. The
 * caller opens the database and closes it.
 */
package com.jallevo.uzomad536lotto;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.IntStream;

public class DrawDataStore {
    private final SQLiteDatabase database;

    public static class InsertResult {
        public int[] chosenNumbers;
    }

    public DrawDataStore(SQLiteDatabase database) {
        this.database = database;
    }

    public InsertResult insertDraw(JSONObject draw) {
        InsertResult result = new InsertResult();
        JSONArray numbers = draw.optJSONArray("numbers");
        // Sorting makes the stored string and the pair keys independent of input order:
        // 30,3,22,7,17 becomes 3,7,17,22,30.
        result.chosenNumbers = IntStream.range(0, numbers.length()).map(numbers::optInt).sorted().toArray();
        int drawID = draw.optInt("drawID");
        //A stored draw with the same ID gives its statistics back first, so they are not counted twice
        String stored = DatabaseUtils.stringForQuery(database, "select group_concat(numbers) from draws where drawID = ?", new String[]{String.valueOf(drawID)});
        // drawID is the table's key, so at most one row matches; with none, group_concat yields
        // null and nothing is withdrawn. The empty-string filter covers a draw stored with no
        // numbers, whose split gives one empty string.
        if (stored != null) {
            // Withdrawing passes 0 as the draw ID, so max leaves lastAppearDrawID as it was; only
            // times drops.
            count(Arrays.stream(stored.split(",")).filter(n -> !n.isEmpty()).mapToInt(Integer::parseInt).toArray(), -1, 0);
        }
        // Arrays.toString gives "[3, 7, 17, 22, 30]", and the regex strips brackets and spaces to
        // "3,7,17,22,30". This must come after the lookup above, because it replaces that row.
        database.execSQL("insert or replace into draws values (?, ?, ?, ?)", new Object[]{drawID, draw.optString("drawDate"), Arrays.toString(result.chosenNumbers).replaceAll("[\\[\\] ]", ""), draw.optString("hits")});
        count(result.chosenNumbers, 1, drawID);
        // Keys that only the replaced draw had now sit at zero; deleting them keeps rows with a
        // count of 0 out of the lists.
        database.execSQL("delete from allocations where times < 1");
        database.execSQL("delete from combinations where times < 1");
        return result;
    }

    //Allocation: how many numbers fall in 1-9, 10-19, 20-29, 30-36; combinations: each pair of numbers
    private void count(int[] numbers, int change, int drawID) {
        int[] groups = new int[4];
        for (int number : numbers) {
            // For example, 7/10 = 0 and 36/10 = 3, and min puts everything from 30 up in the last
            // group, so 3,7,17,22,30 gives "2-1-1-1".
            groups[Math.min(number / 10, 3)]++;
        }
        add("allocation", groups[0] + "-" + groups[1] + "-" + groups[2] + "-" + groups[3], change, drawID);
        for (int i = 0; i < numbers.length; i++) {
            for (int j = i + 1; j < numbers.length; j++) {
                // The numbers arrive sorted, so the smaller one always comes first; padding turns
                // 7 and 22 into "07-22". Five numbers give ten pairs.
                add("combination", String.format(Locale.US, "%02d-%02d", numbers[i], numbers[j]), change, drawID);
            }
        }
    }

    private void add(String column, String key, int change, int drawID) {
        // The table name is column plus "s". The insert seeds a missing key with 0 times and last
        // draw 0, so the update always finds a row; an existing key is left untouched.
        database.execSQL("insert or ignore into " + column + "s values (?, 0, 0)", new Object[]{key});
        database.execSQL("update " + column + "s set times = times + ?, lastAppearDrawID = max(lastAppearDrawID, ?) where " + column + " = ?", new Object[]{change, drawID, key});
    }
}
