package workplugin.pigeon;

import java.util.Map;

// Pigeon payload passed to the Dart task (data = its values).
public final class TaskPayload {
    public Map data;

    public TaskPayload() {
    }

    public TaskPayload(Map values) {
        this.data = values;
    }
}
