package sos.bridge;

/**
 * The download listener Dart creates through DownloadListener.pigeon_defaultConstructor; it keeps the
 * pigeon API that made it. Downloads are not passed on to Dart.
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
