// Stand-in for the Flutter embedding's io.flutter.util.ViewUtils: view-tree helpers.
package io.flutter.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    private ViewUtils() {}

    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /** True when the visitor returns true for the view or any view below it (depth first). */
    public static boolean traverseHierarchy(View root, ViewVisitor visitor) {
        if (root == null) {
            return false;
        }
        if (visitor.run(root)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (traverseHierarchy(group.getChildAt(i), visitor)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean childHasFocus(View root) {
        return traverseHierarchy(root, View::hasFocus);
    }

    public static boolean hasChildViewOfType(View root, Class<? extends View>[] viewTypes) {
        return traverseHierarchy(root, view -> {
            for (Class<? extends View> type : viewTypes) {
                if (type.isInstance(view)) {
                    return true;
                }
            }
            return false;
        });
    }
}
