package app.map.bridge;

/**
 * Function reference to {@link AlarmScheduler#strings(Object)}.
 */
public final class StringsReference extends a5.h_2 implements z4.l_2 {
    /**
     * Shared single instance. Arity 1 matches f's single argument, and the descriptor names a
     * method taking Object and returning List.
     */
    public static final StringsReference STRINGS_REFERENCE = new StringsReference(1, AlarmScheduler.class, "strings", "strings(Ljava/lang/Object;)Ljava/util/List;", 1);

    public StringsReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object f(Object obj) {
        return AlarmScheduler.strings(obj);
    }
}
