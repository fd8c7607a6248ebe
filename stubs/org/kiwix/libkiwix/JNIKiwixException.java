// Stand-in for libkiwix's JNIKiwixException (org.kiwix.libkiwix).
package org.kiwix.libkiwix;

public class JNIKiwixException extends Exception {
    public JNIKiwixException(String message) {
        super(message);
    }
}
