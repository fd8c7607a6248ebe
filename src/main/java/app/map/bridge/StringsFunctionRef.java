/*
 * Singleton function object exposing AlarmScheduler.strings as a one-argument callable; invoke
 * forwards its argument and returns the resulting list.
 */
package app.map.bridge;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class StringsFunctionRef extends FunctionReferenceImpl implements Function1 {
    /**
     * Describes the target as a one-argument function named strings with the given JVM signature,
     * owned by AlarmScheduler.
     */
    public static final StringsFunctionRef INSTANCE =
            new StringsFunctionRef(1, AlarmScheduler.class, "strings", "strings(Ljava/lang/Object;)Ljava/util/List;", 1);

    public StringsFunctionRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object value) {
        return AlarmScheduler.strings(value);
    }
}
