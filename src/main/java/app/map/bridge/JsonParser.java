/*
 * Puts unrelated roles on shared fields, chosen by the constructor. Kind 0 reads JSON, with the
 * text in source, its chars in buffer and the cursor in position; kind 1 holds an Activity and a
 * view id for reading and setting that view's content sensitivity and links itself into a
 * LinkHolder; kind 3 holds protocol, status code and message. The JSON methods need kind 0's
 * fields: readId is built on readString, readToken, skipValue and skipWhitespace, each moving
 * position forward, and malformed input throws JsonSyntaxException.
 */
package app.map.bridge;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import android.util.Log;
import http.Protocol;
import links.LinkHolder;

/**
 * Multi-purpose holder selected by {@code kind}: a minimal JSON reader over a string,
 * a view content-sensitivity accessor and an HTTP status line (kind 3).
 */
public final class JsonParser {
    /**
     * Set by each constructor: 0 JSON, 1 view, 2 empty, 3 status line; only toString reads it.
     */
    public final int kind;
    /**
     * Kind 0: the JSON text; kind 1: the Activity; kind 3: the status message.
     */
    public Object source;
    /**
     * Kind 0: index of the next char to read; kind 1: the view id; kind 3: the status code.
     */
    public int position;
    /**
     * Kind 0: the text as a char array; kind 1: the LinkHolder; kind 3: the Protocol.
     */
    public Object buffer;

    /**
     * Kind 1 constructor; it stores itself in the holder's link field, so the holder refers back
     * to this object.
     */
    public JsonParser(int position, Activity source, LinkHolder buffer) {
        this.kind = 1;
        this.source = source;
        this.position = position;
        this.buffer = buffer;
        buffer.link = this;
    }

    /**
     * Skips whitespace, then steps past ch only if it comes next; at end of input or on another
     * char, position stays after the whitespace and false is returned.
     */
    public final boolean consume(char ch) {
        skipWhitespace();
        int position = this.position;
        char[] buffer = (char[]) this.buffer;
        if (position >= buffer.length || buffer[position] != ch) {
            return false;
        }
        this.position = position + 1;
        return true;
    }

    /**
     * Like consume, but a missing ch throws JsonSyntaxException.
     */
    public final void expect(char ch) {
        if (!consume(ch)) {
            throw new JsonSyntaxException();
        }
    }

    /** Reads the value of the top-level "id" key of an object, or null if absent or not a scalar. */
    public final String readId() {
        skipWhitespace();
        char[] charArray = (char[]) this.buffer;
        // A value that is not an object is skipped whole, leaving the cursor after it. Empty or
        // all-whitespace input makes this index throw ArrayIndexOutOfBoundsException.
        if (charArray[this.position] != '{') {
            skipValue();
            return null;
        }
        this.position++;
        // An empty object {} gives null at once.
        if (consume('}')) {
            return null;
        }
        String id = null;
        // Each pass reads one key and its value; values of other keys are skipped, and a later id
        // key overrides an earlier one.
        do {
            String key = readString();
            expect(':');
            if ("id".equals(key)) {
                skipWhitespace();
                char ch = charArray[this.position];
                if (ch == '\"') {
                    id = readString();
                } else {
                    // A bare token is kept as its text: continue jumps to the loop condition with
                    // id set. Example: {"id": 42} yields "42". Only the token null, or an object
                    // or array value, sets id back to null.
                    if (ch != '{' && ch != '[') {
                        id = readToken();
                        if (!"null".equals(id)) {
                            continue;
                        }
                    } else {
                        skipValue();
                    }
                    id = null;
                }
            } else {
                skipValue();
            }
        } while (consume(','));
        // After the last pair the closing brace is required.
        expect('}');
        return id;
    }

    /**
     * Kind 1 only: source must hold the Activity and position the view id.
     */
    public final int getViewContentSensitivity() {
        int viewId = this.position;
        // Below API 35 the view is never looked up and NOT_SENSITIVE is returned. A missing view
        // therefore only throws on 35 and up.
        if (Build.VERSION.SDK_INT >= 35) {
            View view = ((Activity) this.source).findViewById(viewId);
            if (view == null) {
                throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
            }
            return view.getContentSensitivity();
        }
        return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
    }

    /**
     * Reads an unquoted token up to whitespace, a quote, comma, colon, bracket, brace or end of
     * input, as a substring of source. Example: at true, it returns "true" and leaves position on
     * the comma. An empty token throws JsonSyntaxException.
     */
    public final String readToken() {
        int start = this.position;
        while (true) {
            int index = this.position;
            char[] buffer = (char[]) this.buffer;
            if (index < buffer.length) {
                char ch = buffer[index];
                if (ch == '\t' || ch == '\n' || ch == '\r' || ch == ' ' || ch == '\"' || ch == ',' || ch == ':' || ch == '[' || ch == ']' || ch == '{' || ch == '}') {
                    break;
                }
                this.position++;
            } else {
                break;
            }
        }
        if (this.position != start) {
            return ((String) this.source).substring(start, this.position);
        }
        throw new JsonSyntaxException();
    }

    /**
     * Kind 1 only. On API 35 and up a missing view throws; below 35 only a warning is logged and
     * nothing is changed.
     */
    public final void setViewContentSensitivity(int contentSensitivity) {
        int viewId = this.position;
        if (Build.VERSION.SDK_INT >= 35) {
            View view = ((Activity) this.source).findViewById(viewId);
            if (view == null) {
                throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
            }
            // An unchanged value returns early, so the view is not invalidated and redrawn for
            // nothing.
            if (view.getContentSensitivity() == contentSensitivity) {
                return;
            }
            view.setContentSensitivity(contentSensitivity);
            view.invalidate();
            return;
        }
        Log.w("SensitiveContentPlugin", "isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
    }

    /**
     * Expects position on an opening quote and leaves it after the matching closing quote; each
     * backslash also skips the next char, so an escaped quote does not end the string.
     * Unterminated input runs past the array and throws ArrayIndexOutOfBoundsException.
     */
    public final void skipString() {
        this.position++;
        while (true) {
            char[] buffer = (char[]) this.buffer;
            int index = this.position;
            this.position = index + 1;
            char ch = buffer[index];
            if (ch == '\"') {
                return;
            }
            if (ch == '\\') {
                this.position++;
            }
        }
    }

    /**
     * Skips one value of any type: strings through skipString, objects and arrays by depth
     * counting, anything else through readToken.
     */
    public final void skipValue() {
        skipWhitespace();
        char[] charArray = (char[]) this.buffer;
        char ch = charArray[this.position];
        if (ch == '\"') {
            skipString();
            return;
        }
        if (ch == '{' || ch == '[') {
            // depth counts brackets and braces together without checking that they pair up;
            // strings are skipped whole, so brackets in them are ignored. Example: [1,{"a":"]"}]
            // goes to depth 1, 2, back to 1 at the brace and 0 at the last bracket, ending after
            // it.
            int depth = 0;
            do {
                int index = this.position;
                this.position = index + 1;
                char current = charArray[index];
                if (current != '\"') {
                    if (current != '[') {
                        if (current == ']') {
                            depth--;
                            continue;
                        }
                        if (current != '{') {
                            if (current != '}') {
                                continue;
                            }
                            depth--;
                            continue;
                        }
                    }
                    depth++;
                } else {
                    // Steps back so skipString starts on the quote.
                    this.position = index;
                    skipString();
                }
            } while (depth > 0);
            return;
        }
        readToken();
    }

    /**
     * Stops at the first non-whitespace char or at end of input, so position may equal
     * buffer.length afterwards.
     */
    public final void skipWhitespace() {
        while (true) {
            int index = this.position;
            char[] buffer = (char[]) this.buffer;
            if (index < buffer.length) {
                char ch = buffer[index];
                if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r') {
                    this.position++;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Reads the quoted string at the cursor and leaves position after the closing quote. Without
     * escapes the result is a plain substring of source; the StringBuilder is made only at the
     * first backslash, seeded with the text read so far.
     */
    public final String readString() {
        String text = (String) this.source;
        skipWhitespace();
        char[] chars = (char[]) this.buffer;
        int start = this.position;
        if (chars[start] != '\"') {
            throw new JsonSyntaxException();
        }
        this.position = start + 1;
        StringBuilder sb = null;
        while (true) {
            int index = this.position;
            char ch = chars[index];
            if (ch == '\"') {
                String value = sb == null ? text.substring(start + 1, index) : sb.toString();
                this.position++;
                return value;
            }
            if (ch == '\\') {
                if (sb == null) {
                    sb = new StringBuilder(text.substring(start + 1, index));
                }
                int escapeIndex = this.position;
                char escaped = chars[escapeIndex + 1];
                if (escaped == '\"' || escaped == '/' || escaped == '\\') {
                    sb.append(escaped);
                } else if (escaped == 'b') {
                    sb.append('\b');
                } else if (escaped == 'f') {
                    sb.append('\f');
                } else if (escaped == 'n') {
                    sb.append('\n');
                } else if (escaped == 'r') {
                    sb.append('\r');
                } else if (escaped == 't') {
                    sb.append('\t');
                } else {
                    if (escaped != 'u') {
                        // Any other escape letter is a syntax error.
                        throw new JsonSyntaxException();
                    }
                    sb.append((char) Integer.parseInt(text.substring(escapeIndex + 2, escapeIndex + 6), 16));
                    this.position += 4;
                }
                this.position += 2;
            } else {
                // Plain chars are copied only once a builder exists; before that the final
                // substring covers them.
                if (sb != null) {
                    sb.append(ch);
                }
                this.position++;
            }
        }
    }

    @Override
    public final String toString() {
        // Kind 3 prints version, code and message; example: HTTP_1_0, 404, "Not Found" gives
        // HTTP/1.0 404 Not Found. Any other protocol prints HTTP/1.1, and other kinds use
        // Object.toString.
        switch (this.kind) {
            case 3:
                StringBuilder sb = new StringBuilder();
                if (this.buffer == Protocol.HTTP_1_0) {
                    sb.append("HTTP/1.0");
                } else {
                    sb.append("HTTP/1.1");
                }
                return sb.append(' ').append(this.position).append(' ').append(this.source).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Kind 3 constructor: protocol in buffer, status code in position, message in source.
     */
    public JsonParser(Protocol version, int code, String message) {
        this.kind = 3;
        this.buffer = version;
        this.position = code;
        this.source = message;
    }

    /**
     * Kind 2 leaves source and buffer null and position 0.
     */
    public JsonParser() {
        this.kind = 2;
    }

    /**
     * Kind 0 constructor: position starts at 0, and the text is also held as a char array for
     * indexing.
     */
    public JsonParser(String json) {
        this.kind = 0;
        this.source = json;
        this.buffer = json.toCharArray();
    }
}
