/*
 * Suspended frame for AppUtils.withFileAccess that keeps the current file, the resume result and
 * the step label; on resume it sets label's top bit and calls withFileAccess again with itself.
 */
package app.support;

import app.util.AppUtils;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.File;

import kotlin.coroutines.Continuation;

public final class FileLoadContinuation extends ContinuationImpl {
    public File file;
    public Object result;
    public int label;

    public FileLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return AppUtils.withFileAccess(null, null, this);
    }
}
