/*
 * Turns a pigeon reply into a Kotlin Result passed to the callback. Anything that is not a List,
 * null included, becomes a channel-error failure. A list with more than one element becomes a
 * failure built from its first two entries. Any other reply gives Unit.
 */
package common;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Reply of a pigeon message sent to Dart: passes Dart's answer, or the error it carries,
 * to callback (a Function1). fail(message) throws IllegalArgumentException.
 */
public final class KindedCallback implements BasicMessageChannel.Reply<Object> {
    public final int kind;
    public final Object callback;

    public KindedCallback(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    @Override
    public void reply(Object reply) {
        // A callback that is not a Function1 is never called.
        if (!(callback instanceof Function1)) {
            return;
        }
        Object outcome;
        if (!(reply instanceof List)) {
            outcome = kotlin.ResultKt.createFailure(new IllegalStateException("channel-error: Unable to establish connection on channel."));
        } else if (((List) reply).size() > 1) {
            List list = (List) reply;
            // For example ["bad-arg", "missing id"] fails with "bad-arg: missing id".
            outcome = kotlin.ResultKt.createFailure(new IllegalStateException(list.get(0) + ": " + list.get(1)));
        } else {
            // Both a one-element list and an empty list end up here, so the element's value is not
            // passed on.
            outcome = kotlin.Unit.INSTANCE;
        }
        ((Function1) callback).invoke(outcome);
    }
}
