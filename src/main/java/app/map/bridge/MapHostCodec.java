package app.map.bridge;

import kotlin.jvm.functions.Function0;

/** Function0 whose kind picks what it makes: kind 3 makes the map host API's pigeon codec. */
public final class MapHostCodec implements Function0<Object> {
    public final int kind;

    public MapHostCodec(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 3:
                return new MapLibrePigeonCodec();
            default:
                throw new IllegalStateException("MapHostCodec kind " + kind);
        }
    }
}
