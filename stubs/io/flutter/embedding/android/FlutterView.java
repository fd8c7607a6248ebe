// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterView: a plain
// FrameLayout (nothing is rendered).
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
