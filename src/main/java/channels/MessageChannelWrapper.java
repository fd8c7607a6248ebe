package channels;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Wraps a Flutter BasicMessageChannel (Flutter's class is final, so it is held as channel):
 * x = send, y = setMessageHandler.
 */
public final class MessageChannelWrapper {
    public final BasicMessageChannel channel;

    public MessageChannelWrapper(BinaryMessenger messenger, String name, MessageCodec codec) {
        this.channel = new BasicMessageChannel(messenger, name, codec);
    }

    public void x(Object message, BasicMessageChannel.Reply callback) {
        channel.send(message, callback);
    }

    public void y(BasicMessageChannel.MessageHandler handler) {
        channel.setMessageHandler(handler);
    }
}
