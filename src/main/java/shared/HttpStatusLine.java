/*
 * Holds a status line's protocol, code and message and renders them back as text.
 */
package shared;

import http.Protocol;

/** A parsed HTTP status line. */
public final class HttpStatusLine {
    public final Protocol protocol;
    public final int code;
    public final String message;

    public HttpStatusLine(Protocol protocol, int code, String message) {
        this.protocol = protocol;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // Any protocol other than HTTP_1_0 is written as HTTP/1.1; for example, HTTP_1_0 with 404
        // and "Not Found" gives "HTTP/1.0 404 Not Found".
        text.append(protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
        text.append(' ').append(code);
        text.append(' ').append(message);
        return text.toString();
    }
}
