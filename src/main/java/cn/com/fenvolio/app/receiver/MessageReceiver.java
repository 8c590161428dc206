/*
 * Handles the callbacks of XGPushBaseReceiver for registration, pass-through messages,
 * notification clicks, notification display, unregistration and tag changes. Most callbacks only
 * build a status text and write it to the log, and the text-message and click handlers also parse
 * a JSON custom-content string and log the value found under "key". The display callback is the
 * only one that stores anything. It copies the shown notification into a PushNotification saved
 * through NotificationService, broadcasts updateListIntent, and then saves a MineMessage with the
 * same title, content and time string through DbHelper. No state is shared between callbacks
 * except that one intent.
 */
package cn.com.fenvolio.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.results.message.MineMessage;

import com.mobile.lttc.push.service.NotificationService;
import com.mobile.lttc.push.model.PushNotification;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag for every Log.d call here; the LogUtil.e calls in the click and display handlers do not
     * use it.
     */
    public static final String LOG_TAG = "TPushReceiver";
    /**
     * Built once per receiver instance and reused for every broadcast from
     * onNotifactionShowedResult; it carries only its action string and no extras, so whoever
     * listens learns that a notification was stored but not which one.
     */
    private Intent updateListIntent = new Intent(
            "com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    // 注册的回调
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // Returns before anything is logged when either argument is null.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 is treated as success; any other value is logged with the code
        // appended.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;

        }
        Log.d(LOG_TAG, text);
    }

    // 消息透传的的回调
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // The text is built first but logged last, so a logged custom value appears in the log
        // before this line.
        String text = "收到消息:" + message.toString();

        String customContent = message.getCustomContent();
        // Null and empty content both skip parsing, and malformed JSON only prints its stack
        // trace, so the final log line is still written.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LOG_TAG, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LOG_TAG, text);
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Only action types 0 and 2 fill the text; any other type leaves it empty, and an empty
        // line is logged at the end.
        if (message.getActionType() == 0) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        // Written at error level for every action type, before the custom content is examined.
        LogUtil.e("广播接收到通知被点击:" + message.toString());

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Same parsing as in onTextMessage: null or empty content is skipped and a JSONException
        // only prints its stack trace.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为自定义中设定的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LOG_TAG, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d(LOG_TAG, text);

    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // The SDK result is copied field by field, with msgId, title, content, action type and
        // activity taken as returned and not checked for null.
        PushNotification message = new PushNotification();
        message.setMsgId(notifiShowedRlt.getMsgId());
        message.setTitle(notifiShowedRlt.getTitle());
        message.setContent(notifiShowedRlt.getContent());
        message.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        message.setActivity(notifiShowedRlt.getActivity());
        // Uses the device's default time zone and locale, a 24-hour clock and zero-padded fields;
        // the same string is reused for the MineMessage so both stores record one time.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime());
        message.setUpdateTime(time);
        // Saved before the broadcast is sent, while the MineMessage save below comes after it.
        NotificationService.getInstance(context).save(message);
        context.sendBroadcast(updateListIntent);

        LogUtil.e("您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());

        // 同时保存到本地消息列表
        MineMessage mine = new MineMessage();
        // The id is turned into text by concatenation with an empty string.
        mine.setMsgId(notifiShowedRlt.getMsgId() + "");
        mine.setTitle(notifiShowedRlt.getTitle());
        mine.setCreateTime(time);
        // Milliseconds since the epoch, read separately from the formatted time, so the two values
        // can differ by a few milliseconds.
        mine.setUnixTime(System.currentTimeMillis());
        mine.setContent(notifiShowedRlt.getContent());
        try {
            // A DbException only prints its stack trace; the NotificationService entry and the
            // broadcast have already happened and are not undone.
            DbHelper.getDb().saveOrUpdate(mine);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Same convention as registration: 0 means success, anything else is logged with the code.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LOG_TAG, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The tag name sits inside double quotes in the log text, so a null tag shows as
            // "null" in quotes.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LOG_TAG, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LOG_TAG, text);

    }
}
