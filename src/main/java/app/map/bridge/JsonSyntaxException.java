/*
 * Unchecked JSON syntax error with no message or cause; suppression and stack trace capture are
 * turned off.
 */
package app.map.bridge;

public final class JsonSyntaxException extends RuntimeException {
    public JsonSyntaxException() {
        super(null, null, false, false);
    }
}
