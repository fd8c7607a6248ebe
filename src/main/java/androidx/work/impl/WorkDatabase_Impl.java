/*
 * Adds nothing: the context goes straight to WorkDatabase's constructor.
 */
package androidx.work.impl;

// The concrete WorkDatabase.
public final class WorkDatabase_Impl extends WorkDatabase {
    public WorkDatabase_Impl(android.content.Context context) {
        super(context);
    }
}
