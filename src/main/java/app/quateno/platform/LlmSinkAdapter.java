/*
 * Lets one LlmBridge act as both a channel handler and a streaming sink. Method calls go to
 * LlmBridge.handleCall, and each streamed byte piece goes to LlmBridge.onPieceBytes, always with
 * the wrapped bridge.
 */
package app.quateno.platform;

import au.quateno.sos_mobile.LlmBridge;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCall;

import io.flutter.plugin.common.MethodChannel.Result;

/** Forwards channel calls and streamed pieces to {@link LlmBridge}. */
public final class LlmSinkAdapter implements MethodChannel.MethodCallHandler, LlmBridge.Sink {
    public final LlmBridge bridge;
    public LlmSinkAdapter(LlmBridge bridge) { this.bridge = bridge; }
    @Override public void onMethodCall(MethodCall call, Result result) {
        LlmBridge.handleCall(bridge, call, result);
    }
    @Override public void piece(byte[] data) { LlmBridge.onPieceBytes(bridge, data); }
}
