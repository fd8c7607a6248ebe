package app.map.bridge;

/**
 * Function reference to {@link AlarmScheduler#strings(Object)}.
 */
public final class StringsReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    /**
     * Shared single instance. Arity 1 matches the single argument of strings, and the descriptor names a
     * method taking Object and returning List.
     */
    public static final StringsReference STRINGS_REFERENCE = new StringsReference(1, AlarmScheduler.class, "strings", "strings(Ljava/lang/Object;)Ljava/util/List;", 1);

    public StringsReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object value) {
        return AlarmScheduler.strings(value);
    }
}
