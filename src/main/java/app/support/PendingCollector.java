/*
 * Suspended frame for StoreEngine.runInit that holds the mutex in use, the resume result and the
 * label; on resume it sets label's top bit and re-enters runInit with the engine and itself.
 */
package app.support;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class PendingCollector extends ContinuationImpl {
    public Mutex gate;
    public Object result;
    public int label;

    public final StoreEngine engine;

    public PendingCollector(StoreEngine engine, ContinuationImpl frame) {
        super(frame);
        this.engine = engine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return StoreEngine.runInit(this.engine, this);
    }
}
