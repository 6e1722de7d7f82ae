/*
 * Robolectric tests that use the app as a user would: they start the activity, pick menu items,
 * fill and confirm dialogs and click buttons. They then read lists, texts, toasts, dialogs,
 * exported files and the database. Helpers seed the database with draws 1001 and 1002, point the
 * app at a local LotteryServer that serves a temporary JSON file, and deliver push messages
 * straight to the service. Background tasks run on the calling thread and each action idles the
 * main looper, so all work is finished when the next assertion runs.
 */
package com.jallevo.uzomad536lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import lotteryserver.LotteryServer;

//Each job as a user does it; AsyncTasks run in place
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    MainActivityFragment activity;

    @Before
    public void runTasksInPlace() {
        // overrideExecutor replaces the executor that executeOnExecutor uses, so a download
        // finishes inside the click that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void start(Intent intent, int menuItem) {
        // setup takes the activity through create, start, resume and visible. Item 0 matches no
        // case in onOptionsItemSelected and leaves the draw list in place.
        activity = Robolectric.buildActivity(MainActivityFragment.class, intent).setup().get();
        menu(menuItem);
    }

    void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        // Idling runs the pending fragment transactions and any posted work before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    String list(int listId) {
        ListView list = activity.findViewById(listId);
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            // Each row uses the item's toString and ends with a line break, so an empty list gives
            // an empty string.
            rows += list.getItemAtPosition(i) + "\n";
        }
        return rows;
    }

    static JSONObject draw(int drawID, int... numbers) throws Exception {
        // Uses a fixed date and no hits. With no numbers given, the array is empty rather than
        // missing.
        return new JSONObject().put("drawID", drawID).put("drawDate", "2026-12-15").put("numbers", new JSONArray(numbers));
    }

    static SQLiteDatabase database() {
        // Opens the same database file the app uses and creates any missing tables.
        return CommonUtils.openDatabase(RuntimeEnvironment.getApplication(), null, "jallevo.uzomad536lotto.db");
    }

    static void store(JSONObject... draws) throws Exception {
        DrawDataStore store = new DrawDataStore(database());
        // Every call starts with the same two draws. Both have allocation 2-1-1-1, and they share
        // only the pair 07-22, so both keys count 2 with last draw 1002. Calling this again only
        // replaces the two draws, without double counts.
        store.insertDraw(draw(1001, 3, 7, 17, 22, 30));
        store.insertDraw(draw(1002, 1, 7, 12, 22, 36));
        for (JSONObject draw : draws) {
            store.insertDraw(draw);
        }
    }

    static String query(String sql) {
        return DatabaseUtils.stringForQuery(database(), sql, null);
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    //Types into the latest dialog's fields and presses its positive button
    static void answer(String... texts) {
        ViewGroup form = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < texts.length; i++) {
            ((EditText) form.getChildAt(i)).setText(texts[i]);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String exported() throws Exception {
        // Drops the first nine characters of the latest toast to leave the exported file's path,
        // then reads that file.
        return new String(Files.readAllBytes(new File(ShadowToast.getTextOfLatestToast().substring(9)).toPath()));
    }

    static LotteryServer server(JSONObject... draws) throws Exception {
        File file = File.createTempFile("draws", ".json");
        Files.write(file.toPath(), new JSONObject().put("info", "server info").put("draws", new JSONArray(draws)).toString().getBytes());
        // Port 0 lets the system pick a free port, which is read back for the URL.
        LotteryServer server = new LotteryServer(file, 0);
        // commit writes at once, so getServerUrl sees the local server before the app starts.
        CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("serverUrl", "http://127.0.0.1:" + server.server.getAddress().getPort()).commit();
        return server;
    }

    @Test
    public void startsOnTheDrawListAndOpensEachScreen() {
        start(null, 0);
        // Each screen keeps the app name as its title; the last item, home, leads back to the draw
        // list.
        for (int item : new int[]{R.id.showAllocations, R.id.showCombinations, R.id.showDataInfo, android.R.id.home}) {
            menu(item);
            assertEquals(activity.getString(R.string.app_name), text(R.id.screenTitle));
        }
        assertEquals(3, activity.activeScreen);
    }

    //Draw list
    @Test
    public void listsTheDrawsNewestFirstAndExportsThem() throws Exception {
        store();
        // The list shows dates as day/month/year with the newest draw first. The export keeps the
        // stored dates, ascending IDs and quoted number lists with empty hits.
        start(null, R.id.actionBar_exportData);
        assertEquals("1002   15/12/2026   1 7 12 22 36   \n1001   15/12/2026   3 7 17 22 30   \n", list(R.id.drawList));
        assertEquals("Statistics of 2 draws", text(R.id.statsInfo));
        assertEquals("drawID,drawDate,numbers,hits\n1001,2026-12-15,\"3,7,17,22,30\",\"\"\n1002,2026-12-15,\"1,7,12,22,36\",\"\"\n", exported());
    }

    @Test
    public void addsADrawAndRejectsARepeatedNumber() {
        start(null, R.id.actionBar_addNewDraw);
        // Numbers typed out of order are shown sorted.
        answer("1001", "2026-12-15", "30 3 22 7 17");
        assertEquals("1001   15/12/2026   3 7 17 22 30   \n", list(R.id.drawList));
        menu(R.id.actionBar_addNewDraw);
        // The repeated 7 is refused, and a dialog explains why.
        answer("1002", "", "1 7 7 22 36");
        assertEquals(activity.getString(R.string.addDrawInvalid), message());
    }

    @Test
    public void aDrawAddedAgainReplacesTheOldOneWithoutCountingTwice() throws Exception {
        store();
        start(null, R.id.actionBar_addNewDraw);
        // 1001 now holds 31 instead of 30, and 31/10 still falls in the last group. So allocation
        // 2-1-1-1 keeps 2 counts rather than 3, which shows the old draw was withdrawn first. The
        // empty hits add nothing to the numbers.
        answer("1001", "", "3 7 17 22 31");
        assertEquals("Draw 1001 saved (replaced)", message());
        assertEquals("3,7,17,22,31", query("select numbers || hits from draws where drawID = 1001"));
        assertEquals("2", query("select group_concat(times) from allocations"));
    }

    @Test
    public void searchShowsTheDrawsHoldingTheNumber() throws Exception {
        store();
        start(null, R.id.actionBar_search);
        // Only 1001 holds 3.
        answer("3");
        assertEquals("1001   15/12/2026   3 7 17 22 30   \n", list(R.id.drawList));
        menu(R.id.actionBar_search);
        // 37 is refused with a dialog.
        answer("37");
        assertEquals(activity.getString(R.string.searchInvalid), message());
    }

    @Test
    public void checkRemoteAddsTheNewerDraws() throws Exception {
        store();
        // The server holds two draws that come after 1002.
        server(draw(1003, 5, 15, 25, 33, 34), draw(1004, 4, 9, 18, 27, 35));
        start(null, R.id.actionBar_checkRemoteForNewDraw);
        // The regex keeps only each row's ID; the new draws appear above the old ones.
        assertEquals("1004\n1003\n1002\n1001\n", list(R.id.drawList).replaceAll(" .*", ""));
    }

    //Statistics
    @Test
    public void allocationsAreListedByLastAppearanceSortedByAHeaderAndExported() throws Exception {
        // 1003 holds 5, 15, 25, 33 and 34, so it gives 1-1-1-2 once. The two seeded draws give
        // 2-1-1-1 twice, with last draw 1002.
        store(draw(1003, 5, 15, 25, 33, 34));
        start(null, R.id.showAllocations);
        assertEquals("2-1-1-1   2   1002\n1-1-1-2   1   1003\n", list(R.id.statsList));
        // Log 0 is the draw list opened at start; log 1 is this screen.
        assertEquals("Allocations", ShadowLog.getLogsForTag("screenView").get(1).msg);
        click(R.id.headerTimes);
        // One click on the times header puts a row with 1 time first; after the second click, the
        // export lists 2-1-1-1 first.
        assertEquals('1', list(R.id.statsList).charAt(0));
        click(R.id.headerTimes);
        menu(R.id.actionBar_exportData);
        assertEquals("allocation,times,lastAppearDrawID\n2-1-1-1,2,1002\n1-1-1-2,1,1003\n", exported());
    }

    @Test
    public void theItemMenuHelpsAndDisablesThePaidItem() {
        start(null, R.id.showAllocations);
        // A long click on a header opens its item menu.
        activity.findViewById(R.id.headerLast).performLongClick();
        Menu items = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Share is disabled because Billing.isPurchased returns false.
        assertFalse(items.findItem(R.id.itemShare).isEnabled());
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(items.findItem(R.id.itemHelp));
        assertEquals(activity.getString(R.string.helpLast), message());
    }

    @Test
    public void combinationsCountEachPairAndTheUpgradeEndsUnpaid() throws Exception {
        store();
        start(null, R.id.showCombinations);
        assertTrue(list(R.id.statsList).contains("07-22   2   1002\n"));
        assertEquals("Version 9999 shares lists", text(R.id.popupWindowTvUpgrade));
        // Confirming the upgrade dialog ends with the purchase-not-done message.
        click(R.id.popupWindowBtnUpgrade);
        answer();
        assertEquals(activity.getString(R.string.purchaseNotDone), message());
    }

    //Data
    @Test
    public void restoreBringsBackTheBackupUntilItIsDeletedAndReinsertRebuildsTheStatistics() throws Exception {
        store();
        // Combinations are wiped first, so only reinsertion can bring 07-22 back with 2 counts.
        database().execSQL("delete from combinations");
        start(null, R.id.showDataInfo);
        click(R.id.btnReInsertDrawData);
        assertEquals("2", query("select times from combinations where combination = '07-22'"));
        click(R.id.btnBackup);
        // Adds 1003 after the backup; the seeded draws are only replaced.
        store(draw(1003, 5, 15, 25, 33, 34));
        click(R.id.btnRestore);
        // Restore copies the backup file over the database, so 1003 is gone.
        assertEquals("1001,1002", query("select group_concat(drawID) from draws"));
        click(R.id.btnDeleteUserArchive);
        // Deleting the backup disables restore. performClick still runs the listener, which finds
        // no backup.
        assertFalse(activity.findViewById(R.id.btnRestore).isEnabled());
        click(R.id.btnRestore);
        assertEquals(activity.getString(R.string.noArchive), message());
    }

    @Test
    public void internetUpdateStoresTheNewerDraws() throws Exception {
        store();
        // The server holds 1002 with other numbers, plus 1003; the update asks for draws after
        // 1002.
        server(draw(1002, 1, 2, 3, 4, 5), draw(1003, 5, 15, 25, 33, 34));
        start(null, R.id.showDataInfo);
        click(R.id.doInternetUpdate);
        // The count of 1 shows that only 1003 came back.
        assertEquals("1 new draws", ShadowToast.getTextOfLatestToast());
        assertEquals("server info", text(R.id.serverInfo).split("\n")[1]);
        // After a success, the button names the last update.
        assertEquals("Update (last ", text(R.id.doInternetUpdate).substring(0, 13));
        // With no active network, the update is refused with a toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.doInternetUpdate);
        assertEquals("No internet\nConnect and try again.", ShadowToast.getTextOfLatestToast());
    }

    //Push
    void push(String jsonMessage) {
        // Calls onMessageReceived directly, with the JSON under the jsonMessage key.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app").addData("jsonMessage", jsonMessage).build());
    }

    static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void aDrawPushStoresAndNotifiesTheDraw() throws Exception {
        push(draw(2001, 27, 4, 35, 9, 18).put("isDraw", true).put("generateNotification", true).toString());
        // Five numbers make ten pairs.
        assertEquals("10", query("select count(*) from combinations"));
        // The notification lists the numbers sorted.
        assertEquals("New draw 15/12/2026, 2001\nNumbers: 4,9,18,27,35", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String noNumbers = draw(2003).put("isDraw", true).put("generateNotification", true).toString();
        push(noNumbers);
        push(noNumbers);
        // Two pushes of the same draw without numbers add only one notification, for two in all.
        assertEquals(2, notifications().size());
        CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("usrChooseStats", false).commit();
        // With usrChooseStats false the draw is not stored, so only 2001 and 2003 remain.
        push(draw(2002, 4, 9, 18, 27, 35).put("isDraw", true).toString());
        assertEquals("2", query("select count(*) from draws"));
    }

    @Test
    public void aMessagePushNeedsATitleAndOpensTheApp() throws Exception {
        push("{\"isMessage\":true,\"messageTitle\":\"Jackpot\",\"messageBody\":\"Tonight\"}");
        push("{\"isMessage\":true,\"messageBody\":\"No title\"}");
        push("not json");
        // Only the first push, which has a title, notifies; the untitled one and the non-JSON text
        // are dropped.
        assertEquals(1, notifications().size());
        // Starting from the saved intent of its content intent shows the message dialog, ending
        // with an empty URL line.
        start(shadowOf(notifications().get(0).contentIntent).getSavedIntent(), 0);
        assertEquals("Jackpot\n\nTonight\n", message());
    }

    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        LotteryServer server = server();
        // The new token is sent to the server, which records it.
        Robolectric.setupService(MyFcmListenerService.class).onNewToken("token-1");
        assertEquals("[token-1]", server.tokens.toString());
    }
}
