// Stand-in for androidx.work.ListenableFutureKt (work-runtime, Google Maven only): runs a suspend
// block as a coroutine and exposes its result as a ListenableFuture.
package androidx.work;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final class ListenableFutureKt {
    private ListenableFutureKt() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ListenableFuture<T> launchFuture(CoroutineContext context, CoroutineStart start,
                                                       Function2 block) {
        SettableFuture<T> future = SettableFuture.create();
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(context);
        BuildersKt.launch(scope, context, start, (s, continuation) -> {
            try {
                Object value = block.invoke(s, continuation);
                if (value == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    // The stand-in runs blocks that finish without suspending.
                    future.setException(new UnsupportedOperationException("suspending block"));
                } else {
                    future.set((T) value);
                }
            } catch (Throwable t) {
                future.setException(t);
            }
            return Unit.INSTANCE;
        });
        return future;
    }
}
