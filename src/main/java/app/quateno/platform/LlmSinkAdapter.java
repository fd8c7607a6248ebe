package app.quateno.platform;

import au.quateno.sos_mobile.LlmBridge;

import channel.MessageHandler;
import channel.MethodCall;

import result.MethodResult;

/** Forwards channel calls and streamed pieces to {@link LlmBridge}. */
public final class LlmSinkAdapter implements MessageHandler, LlmBridge.Sink {
    public final LlmBridge bridge;
    public LlmSinkAdapter(LlmBridge bridge) { this.bridge = bridge; }
    /**
     * Keeps no state of its own; both callbacks hand the held bridge to static LlmBridge methods.
     */
    @Override public void onEvent(MethodCall call, MethodResult result) {
        LlmBridge.handleCall(bridge, call, result);
    }
    @Override public void piece(byte[] data) { LlmBridge.onPieceBytes(bridge, data); }
}
