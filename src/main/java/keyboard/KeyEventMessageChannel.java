package keyboard;

import io.flutter.plugin.common.BasicMessageChannel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

// The "flutter/keyevent" channel (Flutter's KeyEventChannel) with its channel as field channel.
public final class KeyEventMessageChannel {
    public final BasicMessageChannel channel;

    public KeyEventMessageChannel(BinaryMessenger messenger) {
        this.channel = new BasicMessageChannel(messenger, "flutter/keyevent", JSONMessageCodec.INSTANCE);
    }
}
