/*
 * Five suspending blocks share this class, chosen by kind, with subject and target as their
 * captured values. Kind 0 checks whether a store state is data no newer than a given state. Kind 1
 * removes one key from shared preferences and commits. Kind 2 removes the listed keys from a
 * mutable prefs map, or all keys when the list is null. Kind 3 starts a block on a new job and
 * blocks the calling thread until the result arrives. Kind 4 writes a delegate's bytes to a
 * content Uri and posts success or failure to the main thread. invoke always runs a fresh instance
 * made by create.
 */
package app.support;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import blocks.AwaitBlock;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import util.Errors;

import kotlin.jvm.functions.Function2;


import kotlin.coroutines.intrinsics.IntrinsicsKt;

import jobs.JobBase;
import jobs.Jobs;
import jobs.StandaloneJob;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Incomplete;

import picker.PickerDelegate;
import picker.PickerUtils;

import preferences.MutablePrefs;
import preferences.PrefKey;

import prefs.PrefsBackend;

import kotlin.io.CloseableKt;


import java.io.OutputStream;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DelegateSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch; it is fixed at construction, 3 from the Function2 constructor and the
     * given value from the others.
     */
    public final int kind;
    /**
     * Per-run value: for kinds 0, 2 and 3 it is the invoke argument, set by create; for kinds 1
     * and 4 it is the prefs backend or picker delegate given to the constructor.
     */
    public Object subject;
    /**
     * Value captured at construction: the state to compare against, the preference key, the key
     * list, the block to run or the destination Uri, for kinds 0 to 4 in that order.
     */
    public final Object target;

    public DelegateSaver(Function2 action, Continuation continuation) {
        super(2, continuation);
        this.kind = 3;
        // The cast accepts only SuspendLambda actions, so any other Function2 throws
        // ClassCastException here.
        this.target = (SuspendLambda) action;
    }

    @Override
    public final Object invoke(Object argument, Object continuation) {
        switch (kind) {
            case 0:
                return ((DelegateSaver) create((StoreState) argument, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((DelegateSaver) create((CoroutineScope) argument, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((DelegateSaver) create((MutablePrefs) argument, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((DelegateSaver) create((CoroutineScope) argument, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((DelegateSaver) create((CoroutineScope) argument, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (kind) {
            case 0:
                {
                    DelegateSaver saver = new DelegateSaver((StoreState) target, continuation, 0);
                    saver.subject = value;
                    return saver;
                }
            case 1:
                // Kinds 1 and 4 ignore value and copy their captured subject and target into the
                // new instance.
                return new DelegateSaver((PrefsBackend) this.subject, (String) target, continuation, 1);
            case 2:
                {
                    DelegateSaver saver = new DelegateSaver((List) target, continuation, 2);
                    saver.subject = value;
                    return saver;
                }
            case 3:
                {
                    DelegateSaver saver = new DelegateSaver((Function2) target, continuation);
                    saver.subject = value;
                    return saver;
                }
            default:
                return new DelegateSaver((PickerDelegate) this.subject, (Uri) target, continuation, 4);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int kind = this.kind;
            Object target = this.target;
            switch (kind) {
                case 0:
                    {
                        IntrinsicsKt.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure(result);
                        StoreState state = (StoreState) this.subject;
                        // Example: a DataState at version 3 against a target at version 5 gives
                        // true, at version 6 gives false, and any state that is not a DataState
                        // gives false.
                        return state instanceof DataState
                                && ((DataState) state).version <= ((StoreState) target).version;
                    }
                case 1:
                    {
                        IntrinsicsKt.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure(result);
                        // commit writes synchronously, and its boolean success becomes the block's
                        // result.
                        return ((PrefsBackend) this.subject).preferences().edit().remove((String) target).commit();
                    }
                case 2:
                    {
                        MutablePrefs prefs = (MutablePrefs) this.subject;
                        IntrinsicsKt.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure(result);
                        Iterable keys = (List) target;
                        // A null list clears the whole map; otherwise each key is wrapped in a
                        // PrefKey and removed. checkNotFrozen runs before every change.
                        if (keys != null) {
                            for (String key : (Iterable<String>) keys) {
                                PrefKey prefKey = new PrefKey(key);
                                prefs.checkNotFrozen();
                                prefs.map.remove(prefKey);
                            }
                        } else {
                            prefs.checkNotFrozen();
                            prefs.map.clear();
                        }
                        return Unit.INSTANCE;
                    }
                case 3:
                    {
                        IntrinsicsKt.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure(result);
                        // The dispatcher comes from the caller's scope. element.getClass() throws
                        // NullPointerException when the scope has no ContinuationInterceptor, and
                        // the cast below requires that interceptor to be a CoroutineDispatcher.
                        CoroutineContext callerContext = ((CoroutineScope) this.subject).getCoroutineContext();
                        ContinuationInterceptor.Key key = ContinuationInterceptor.Key;
                        CoroutineContext.Element element = callerContext.get(key);
                        element.getClass();
                        CoroutineDispatcher dispatcher = (CoroutineDispatcher) element;
                        // pending is handed to CompletingBlock together with the target block, and
                        // the wait below watches pending.
                        CompletableDeferred pending = Jobs.newPending();
                        Object value = null;
                        CompletingBlock block = new CompletingBlock(pending, (Function2) target, null);
                        CoroutineContext combined = Jobs.combine(EmptyCoroutineContext.INSTANCE, dispatcher, true);
                        CoroutineDispatcher defaultPool = Dispatchers.getDefault();
                        // When the combined context is not the default dispatcher itself and holds
                        // no interceptor, Dispatchers.getDefault() is added so the job has a
                        // dispatcher.
                        CoroutineContext jobContext = combined != defaultPool && combined.get(key) == null
                                ? combined.plus(defaultPool) : combined;
                        AbstractCoroutine job = new StandaloneJob(jobContext, true);
                        // UNDISPATCHED runs the block at once on the current thread until it first
                        // suspends.
                        job.start(CoroutineStart.UNDISPATCHED, job, block);
                        // While pending is unfinished, Jobs.await blocks on the dispatcher. An
                        // InterruptedException restarts the wait, and a normal return ends the
                        // method with the awaited value.
                        while (!pending.isCompleted()) {
                            try {
                                // lets the InterruptedException catch below compile
                                if (false) {
                                    throw (InterruptedException) null;
                                }
                                value = Jobs.await(dispatcher, new AwaitBlock(pending, null, 2));
                            } catch (InterruptedException e) {
                                continue;
                            }
                            return value;
                        }
                        // If pending already finished before the loop, its state is read directly.
                        // An exceptional completion rethrows its cause, any other finished state
                        // is unboxed, and an incomplete state fails.
                        Object state = JobBase.STATE.get(pending);
                        if (!(state instanceof Incomplete)) {
                            if (state instanceof CompletedExceptionally) {
                                throw ((CompletedExceptionally) state).cause;
                            }
                            value = Jobs.unbox(state);
                        } else {
                            Errors.fail("This job has not completed yet");
                        }
                        return value;
                    }
                default:
                    {
                        PickerDelegate delegate = (PickerDelegate) this.subject;
                        Context context = delegate.context;
                        IntrinsicsKt.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure(result);
                        try {
                            Uri uri = (Uri) target;
                            byte[] bytes = delegate.bytes;
                            // openOutputStream may return null; then nothing is written, but the
                            // saved Uri is still resolved and reported as success.
                            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                            if (outputStream != null) {
                                // With null bytes the stream is opened and closed without a write.
                                if (bytes != null) {
                                    try {
                                        outputStream.write(bytes);
                                    } catch (Throwable e) {
                                        try {
                                            throw e;
                                        } finally {
                                            CloseableKt.closeFinally(outputStream, e);
                                        }
                                    }
                                }
                                outputStream.close();
                            }
                            Uri savedUri = PickerUtils.resolveSaved(context, uri, delegate.fileName, delegate.fileType);
                            // Both outcomes go to the main looper as task.TaskRunner code 11 with
                            // the delegate and saved Uri, or code 12 with the delegate and the
                            // exception.
                            new Handler(Looper.getMainLooper()).post(new task.TaskRunner(11, delegate, savedUri));
                        } catch (Exception e) {
                            Log.e("FilePickerDelegate", "Error while saving file", e);
                            new Handler(Looper.getMainLooper()).post(new task.TaskRunner(12, delegate, e));
                        }
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable thrown) {
            // Checked throwables, such as IO errors from the stream or the await, leave without
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Constructor for kinds 0 and 2, whose subject is filled in later by create.
     */
    public DelegateSaver(Object target, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Constructor for kinds 1 and 4, which carry their subject from construction; the target is a
     * String key or a Uri, both of them Comparable.
     */
    public DelegateSaver(Object subject, Comparable target, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.subject = subject;
        this.target = target;
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
