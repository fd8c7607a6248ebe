package androidx.room.coroutines;

import java.io.IOException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

/** A connection pool: runs a block with a connection. */
public interface ConnectionPool extends AutoCloseable {
    /** useConnection(readOnly, block). */
    Object useConnection(boolean readOnly, Function2 block, ContinuationImpl continuation);

    @Override
    void close() throws IOException;
}
