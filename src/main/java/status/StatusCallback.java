package status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

// Receives the work infos of the unique work name (kind 1) and keeps the latest; listener, when
// set, is told each time.
public final class StatusCallback {
    public final String name;
    public final int kind;
    public volatile List latest = Collections.emptyList();
    public Function1 listener;

    public StatusCallback(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    public void onStatus(List workInfos) {
        latest = workInfos != null ? new ArrayList(workInfos) : Collections.emptyList();
        if (listener != null) {
            listener.invoke(latest);
        }
    }
}
