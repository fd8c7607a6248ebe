// Stand-in for libkiwix's JNIKiwix (org.kiwix.libkiwix): the real one loads the native libkiwix and
// libzim; this stand-in's readers are in Java, so it only keeps the context.
package org.kiwix.libkiwix;

import android.content.Context;

public class JNIKiwix {
    final Context context;

    public JNIKiwix(Context context) {
        this.context = context;
    }
}
