/*
 * Result that forwards every call to a delegate; only error also removes callbackId from
 * OfflineRegionRegistry.pending, while success and notImplemented leave the entry in place.
 */
package app.map.bridge;

import io.flutter.plugin.common.MethodChannel;

public final class ResultCallbackWrapper implements MethodChannel.Result {
    public final MethodChannel.Result delegate;
    public final long callbackId;

    public ResultCallbackWrapper(MethodChannel.Result delegate, long callbackId) {
        this.callbackId = callbackId;
        this.delegate = delegate;
    }

    @Override
    public void notImplemented() {
        delegate.notImplemented();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // Removal comes first, so the entry is already gone when the delegate handles the error.
        OfflineRegionRegistry.pending.remove(callbackId);
        delegate.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void success(Object result) {
        delegate.success(result);
    }
}
