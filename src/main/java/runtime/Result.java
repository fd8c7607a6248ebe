package runtime;

import java.lang.reflect.Method;

/**
 * Java access to kotlin.Result's boxing, whose bytecode names ("box-impl") Java cannot spell.
 * box_impl returns a real boxed kotlin.Result; a Failure value becomes kotlin's failure.
 */
public final class Result {
    private static volatile Method boxMethod;

    private Result() {
    }

    /** The unboxed representation: the value itself (or a Failure). */
    public static Object constructor_impl(Object value) {
        return value;
    }

    /** A kotlin.Result holding value; a Failure becomes kotlin.Result.failure(exception). */
    public static Object box_impl(Object value) {
        Object inner = value instanceof Failure ? kotlin.ResultKt.createFailure(((Failure) value).exception) : value;
        try {
            Method m = boxMethod;
            if (m == null) {
                m = kotlin.Result.class.getMethod("box-impl", Object.class);
                boxMethod = m;
            }
            return m.invoke(null, inner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("kotlin.Result cannot be boxed", e);
        }
    }

    /** A failed outcome. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
