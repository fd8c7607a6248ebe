/*
 * Suspended frame for FileStorage.writeScope that keeps the value and state being written, the
 * open FileOutputState, the resume result and the label; on resume it sets label's top bit and
 * calls writeScope again with itself.
 */
package app.support;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetainingContinuation extends ContinuationImpl {
    public Object savedValue;
    public Object savedState;
    public FileOutputState output;
    public Object result;
    public int label;

    public final FileStorage storage;

    public RetainingContinuation(FileStorage storage, ContinuationImpl frame) {
        super(frame);
        this.storage = storage;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.storage.writeScope(null, this);
    }
}
