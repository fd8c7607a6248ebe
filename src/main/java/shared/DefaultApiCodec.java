package shared;

import io.flutter.plugin.common.StandardMessageCodec;

/** The pigeon message codec of a plugin API (kind selects the API; all use the standard encoding). */
public final class DefaultApiCodec extends StandardMessageCodec {
    public final int kind;

    public DefaultApiCodec(int kind) {
        this.kind = kind;
    }
}
