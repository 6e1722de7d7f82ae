/*
 * Handles Firebase Cloud Messaging for the app: data messages carrying a jsonMessage entry are
 * parsed and turned into either a new-draw notification or a general message notification, and
 * refreshed tokens are registered with the server. For a draw message, when the user keeps
 * statistics on, the draw is written to the local database with up to five attempts, and if the
 * payload asks for it, a notification lists the draw date, id and the numbers the insert reports
 * as chosen. A message payload shows a notification only when it has a non-empty title. All work
 * runs in showMessageNotification, which takes the application context and the action string from
 * onMessageReceived.
 */
package com.jallevo.uzomad536lotto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.PushHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    public MyFcmListenerService() {
    }

    private static void showMessageNotification(Context context, String action, String jsonMessage) {
        // Taken before parsing and retries so the notification carries the time of receipt.
        long dateReceived = System.currentTimeMillis();
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(jsonMessage);
        } catch (JSONException e) {
            // Invalid JSON is only logged; jsonMsg stays null and nothing is shown.
            CommonUtils.log("MyFcmListenerService JSONException", e.toString());
            jsonMsg = null;
        }
        if (jsonMsg != null) {
            // optBoolean gives false when the key is missing, so an untagged payload matches
            // neither branch.
            boolean isDraw = jsonMsg.optBoolean("isDraw");
            boolean isMessage = jsonMsg.optBoolean("isMessage");
            //Show information for new draw (if user has chosen to show stats)
            if (CommonUtils.getPreferences(context).getBoolean("usrChooseStats", true) && isDraw) {
                boolean drawInserted = false;
                int counter = 0;
                // counter rises before each attempt, so the loop ends after a success or after the
                // fifth attempt.
                while (!drawInserted && counter < 5) {
                    counter++;
                    // try-with-resources closes the database after each attempt, whether it
                    // succeeds or throws.
                    try (SQLiteDatabase database = CommonUtils.openDatabase(context, MainActivityFragment.system, "jallevo.uzomad536lotto.db")) {
                        //Insert the draw data into the database
                        DrawDataStore.InsertResult userDrawWins = new DrawDataStore(database).insertDraw(jsonMsg);
                        // The draw is inserted whatever this flag says; the flag only decides
                        // whether a notification follows.
                        if (jsonMsg.optBoolean("generateNotification")) {
                            String numbersChosenFromUser = "";
                            // Builds a string with a leading comma per number; with no chosen
                            // numbers it stays empty and replaceFirst leaves it empty.
                            for (int i = 0; i < userDrawWins.chosenNumbers.length; ++i) {
                                //Cumulate all the chosen numbers
                                numbersChosenFromUser += "," + userDrawWins.chosenNumbers[i];
                            }
                            //Prepare the strings for the notification
                            String titleData = context.getString(R.string.newDrawMessageGCM) + " " + DateFormatter.format(jsonMsg.optString("drawDate")) + ", " + jsonMsg.optString("drawID");
                            // Only the first word of the chosen-numbers title is used as a label.
                            // replaceFirst drops the leading comma, e.g. ",3,17,22" gives
                            // "3,17,22".
                            String messageData = MessageFormat.format(titleData + "\n" + context.getString(R.string.userChosenNumbersTitle).split(" ")[0] + ": {0}", numbersChosenFromUser.replaceFirst(",", ""));

                            // The action and the raw JSON go along so that opening the
                            // notification can pass them to the activity.
                            PushHelper.showDrawNotification(context, MainActivityFragment.class, action, jsonMessage, messageData, titleData, R.drawable.logo_smal_notificationl, dateReceived);
                        }
                        // Reached only when the insert and the optional notification raised no
                        // SQLiteException.
                        drawInserted = true;
                    } catch (SQLiteException e) {
                        CommonUtils.log("MyFcmListenerService generateNotification SQLiteException", e.toString());
                        //The database may be locked: wait and try again (up to 5 times)
                        CommonUtils.sleep(700, null, null);
                        drawInserted = false; //repeat
                    }
                }
            } else if (isMessage) {
                // optString returns an empty string for a missing key, so a payload without a
                // title is skipped below.
                String title = jsonMsg.optString("messageTitle");
                String message = jsonMsg.optString("messageBody");
                String url = jsonMsg.optString("messageURL");
                if (title.length() > 0) {
                    PushHelper.showMessageNotification(context, MainActivityFragment.class, action, jsonMessage, title, message, url, R.drawable.logo_smal_notificationl);
                }
            }
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // Data messages without a jsonMessage entry are ignored.
        if (data.containsKey("jsonMessage")) {
            showMessageNotification(getApplicationContext(), "com.jallevo.uzomad536lotto.DISPLAY_MESSAGE", data.get("jsonMessage"));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        CommonUtils.log("GCM", "Refreshed token: " + token);
        // Every refreshed token is sent to the server, so the server always holds the latest one.
        PushHelper.registerToken(getApplication().getApplicationContext(), token, "https://lotto-server.example", false);
    }
}
