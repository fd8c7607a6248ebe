package app.map.bridge;

import android.view.View;

// A map view owner as androidx.lifecycle.w_2 kind 1 sees it: B is true once disposed, r is the
// view to redraw.
public class x1_2 {
    public boolean B;
    public View r;

    public x1_2() {
    }

    public x1_2(View view) {
        this.r = view;
    }
}
