package c4;

import androidx.lifecycle.n0_2;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

// The "flutter/keyevent" channel (Flutter's KeyEventChannel) with its channel as field a.
public final class d_2 {
    public final n0_2 a;

    public d_2(BinaryMessenger messenger) {
        this.a = new n0_2(messenger, "flutter/keyevent", JSONMessageCodec.INSTANCE);
    }
}
