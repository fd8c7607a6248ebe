/*
 * Gives one store file a read scope and a write scope, each a suspend state machine whose frame
 * carries its label, lock flag, handle or output across suspension. Reads try the transaction
 * mutex without waiting, then hand the block a FileHandle and whether the lock was taken. Writes
 * wait for the mutex, run the block against a scratch file next to the target and rename that file
 * over the target. When the block fails, the handle or output is closed and any mutex it held is
 * released.
 */
package app.support;

import java.io.File;
import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * File connection of a store. Reads run on the file under a try-lock (the block learns whether it
 * got the lock); writes go to a scratch file under the lock and are renamed over the file.
 */
public final class FileStorage {
    public final File file;
    public final Object coordinator;
    public final Function0 onClose;
    /**
     * Serializes writes. A write waits for this mutex, while a read takes it only if it is free
     * and runs even when another holder has it.
     */
    public final Mutex transactionMutex = MutexKt.Mutex(false);
    /**
     * volatile so that a close on one thread is seen by the checks at the start of later scopes on
     * other threads.
     */
    public volatile boolean closed;

    public FileStorage(File file, Object coordinator, Function0 onClose) {
        this.file = file;
        this.coordinator = coordinator;
        this.onClose = onClose;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("StorageConnection has already been disposed.");
        }
    }

    /** readScope(block): block is suspend (FileHandle, Boolean locked) -> R. */
    public Object readScope(Object block, Continuation continuation) {
        SaveStateAdapter frame;
        // A resumed frame carries the high bit of label as a marker, and removing it restores the
        // real state. Any other continuation is wrapped in a new frame.
        if (continuation instanceof SaveStateAdapter && (((SaveStateAdapter) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SaveStateAdapter) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SaveStateAdapter(this, (ContinuationImpl) continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object value;
        if (frame.label == 0) {
            ResultKt.throwOnFailure(frame.result);
            checkNotClosed();
            // tryLock never suspends. locked tells the block and finishRead whether the mutex must
            // be released, so a read can proceed beside a write without the lock.
            boolean locked = transactionMutex.tryLock(null);
            FileHandle handle = new FileHandle(file);
            frame.flag = locked;
            frame.handle = handle;
            frame.label = 1;
            try {
                value = ((Function3) block).invoke(handle, locked, frame);
            } catch (Throwable thrown) {
                // A throw from the block closes the handle and frees any lock it took before the
                // exception is rethrown.
                finishRead(frame);
                throw thrown;
            }
            if (value == suspended) {
                return suspended;
            }
        } else if (frame.label == 1) {
            value = frame.result;
            try {
                ResultKt.throwOnFailure(value);
            } catch (Throwable thrown) {
                finishRead(frame);
                throw thrown;
            }
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        finishRead(frame);
        return value;
    }

    private void finishRead(SaveStateAdapter frame) {
        frame.handle.close();
        if (frame.flag) {
            transactionMutex.unlock(null);
        }
    }

    /** writeScope(block): block is suspend (FileOutputState) -> Unit, run on a scratch file. */
    public Object writeScope(Object block, Continuation continuation) {
        try {
            return write(block, continuation);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so writeScope needs no throws clause; the
            // caller still receives the original IOException.
            throw FileStorage.<RuntimeException>sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private Object write(Object block, Continuation continuation) throws IOException {
        RetainingContinuation frame;
        if (continuation instanceof RetainingContinuation && (((RetainingContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (RetainingContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new RetainingContinuation(this, (ContinuationImpl) continuation);
            frame.savedValue = block;
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (frame.label) {
            case 0: {
                ResultKt.throwOnFailure(frame.result);
                checkNotClosed();
                // Parent directories are created before locking. If the parent still is not a
                // directory, for example because a plain file sits at that path, the write fails
                // before the mutex is taken.
                File parent = file.getCanonicalFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                    if (!parent.isDirectory()) {
                        throw new IOException("Unable to create parent directories of " + file);
                    }
                }
                frame.label = 1;
                Object locked = transactionMutex.lock(null, frame);
                if (locked == suspended) {
                    return suspended;
                }
            }
            // fall through: the lock is held
            case 1: {
                if (frame.label == 1) {
                    ResultKt.throwOnFailure(frame.result);
                }
                // The block writes only to the target path plus ".tmp", so the target itself
                // changes only at the rename.
                File scratch = new File(file.getAbsolutePath() + ".tmp");
                FileOutputState output = new FileOutputState(scratch);
                frame.savedState = scratch;
                frame.output = output;
                frame.label = 2;
                Object value;
                try {
                    value = ((Function2) frame.savedValue).invoke(output, frame);
                } catch (Throwable thrown) {
                    failWrite(frame);
                    throw thrown;
                }
                // If the block suspends, closing the output and renaming wait until it resumes in
                // case 2.
                if (value == suspended) {
                    return suspended;
                }
                break;
            }
            case 2:
                try {
                    ResultKt.throwOnFailure(frame.result);
                } catch (Throwable thrown) {
                    failWrite(frame);
                    throw thrown;
                }
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        File scratch = (File) frame.savedState;
        try {
            frame.output.close();
            // A scratch file the block never created is simply not renamed, and the write still
            // succeeds. A failed rename becomes an IOException and goes through failWrite.
            if (scratch.exists() && !scratch.renameTo(file)) {
                throw new IOException("Unable to rename " + scratch + " to " + file + ". This likely means that there are "
                        + "multiple instances of DataStore for this file. Ensure that you are only creating a single "
                        + "instance of datastore for this file.");
            }
        } catch (IOException e) {
            failWrite(frame);
            throw e;
        }
        transactionMutex.unlock(null);
        return Unit.INSTANCE;
    }

    /**
     * Closes the output if it was opened, deletes any partial scratch file and releases the mutex,
     * leaving the target file untouched.
     */
    private void failWrite(RetainingContinuation frame) {
        if (frame.output != null) {
            frame.output.close();
        }
        File scratch = (File) frame.savedState;
        if (scratch != null && scratch.exists()) {
            scratch.delete();
        }
        transactionMutex.unlock(null);
    }

    public void close() {
        // Only scopes started later see the flag, and onClose runs on every call, repeated calls
        // included.
        closed = true;
        if (onClose != null) {
            onClose.invoke();
        }
    }
}
