package keyboard;

import channels.MessageChannelWrapper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

// The "flutter/keyevent" channel (Flutter's KeyEventChannel) with its channel as field channel.
public final class KeyEventMessageChannel {
    public final MessageChannelWrapper channel;

    public KeyEventMessageChannel(BinaryMessenger messenger) {
        this.channel = new MessageChannelWrapper(messenger, "flutter/keyevent", JSONMessageCodec.INSTANCE);
    }
}
