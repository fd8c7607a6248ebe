package sos.bridge;

/**
 * The download listener Dart creates through DownloadListener.pigeon_defaultConstructor; it keeps the
 * pigeon API that made it, for its callbacks to Dart (none is in the tree: downloads are not passed on).
 */
public final class ProxyObject implements android.webkit.DownloadListener {
    public final ApiRegistry api;

    public ProxyObject(ApiRegistry api) {
        this.api = api;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
