package m1;

// A merged lambda class; kind selects the role (18: the Flutter injector's component slot).
public final class a_2 {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
