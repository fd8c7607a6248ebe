/*
 * A Kotlin function body that ignores its scope and continuation arguments and runs the wrapper
 * synchronously. The boxed result is run()'s answer, which is false on every path that returns.
 */
package androidx.work.impl;

import kotlin.jvm.functions.Function2;

// WorkerWrapper.launch body: runs the wrapper and gives whether it needs a reschedule.
public final class WorkerWrapperLaunch implements Function2<Object, Object, Object> {
    public final WorkerWrapper wrapper;
    public final Object continuation;
    public final int kind;

    public WorkerWrapperLaunch(WorkerWrapper wrapper, Object continuation, int kind) {
        this.wrapper = wrapper;
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return Boolean.valueOf(wrapper.run());
    }
}
