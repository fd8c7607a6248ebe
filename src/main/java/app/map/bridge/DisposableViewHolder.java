package app.map.bridge;

import android.view.View;

// A map view owner as androidx.lifecycle.PostedTask kind 1 sees it: disposed is true once
// disposed, view is the view to redraw.
public class DisposableViewHolder {
    public boolean disposed;
    public View view;

    public DisposableViewHolder() {
    }

    public DisposableViewHolder(View view) {
        this.view = view;
    }
}
