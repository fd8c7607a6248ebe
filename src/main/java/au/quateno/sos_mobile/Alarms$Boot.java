package au.quateno.sos_mobile;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.map.bridge.AlarmScheduler;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Alarms$Boot extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            context.getClass();
            intent.getClass();
            // Alarms are cleared by a reboot and must be set again, as after an app update.
            // Entries stay in sos_alarms until they ring.
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
                Map<String, ?> all = context.getSharedPreferences("sos_alarms", Context.MODE_PRIVATE).getAll();
                all.getClass();
                Iterator it = all.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    value.getClass();
                    // Each value must be a JSON string with at, title and text. A bad entry throws
                    // and stops the remaining ones.
                    JSONObject alarm = new JSONObject((String) value);
                    key.getClass();
                    // An alarm already past fires five seconds from now instead: an at in the past
                    // becomes now + 5000.
                    long fireAt = Math.max(alarm.getLong("at"), System.currentTimeMillis() + 5000);
                    String title = alarm.getString("title");
                    title.getClass();
                    String text = alarm.getString("text");
                    text.getClass();
                    AlarmScheduler.schedule(context, key, fireAt, title, text);
                }
            }
        } catch (JSONException e) {
            // rethrowUnchecked never returns, so the JSONException leaves this method unwrapped.
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows the exception as it is, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
