/*
 * Suspended frame for FileStorage.readScope that saves a flag, the file handle, the resume result
 * and the label; on resume it sets label's top bit and re-enters readScope with itself.
 */
package app.support;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveStateAdapter extends ContinuationImpl {
    public boolean flag;
    public FileHandle handle;
    public Object result;
    public int label;

    public final FileStorage storage;

    public SaveStateAdapter(FileStorage storage, ContinuationImpl frame) {
        super(frame);
        this.storage = storage;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return storage.readScope(null, this);
    }
}
