package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// WorkSpec statics: WORK_INFO_MAPPER turns a list of specs into work infos (maps of id, state,
// tags, generation, periodic).
public final class WorkSpec {
    private WorkSpec() {
    }

    public static final work.Mapper WORK_INFO_MAPPER = input -> {
        if (input == null) {
            return null;
        }
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Object item : (List) input) {
            androidx.work.impl.model.WorkSpec spec = (androidx.work.impl.model.WorkSpec) item;
            Map<String, Object> info = new HashMap<>();
            info.put("id", spec.id);
            info.put("state", spec.state);
            info.put("generation", spec.generation);
            info.put("periodic", spec.isPeriodic());
            info.put("tags", new HashSet<>(spec.tags));
            infos.add(info);
        }
        return infos;
    };
}
