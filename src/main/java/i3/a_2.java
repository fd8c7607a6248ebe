package i3;

// An environment whose d holds the stream settings (v5.f_2).
public final class a_2 {
    public Object d;

    public a_2(Object settings) {
        this.d = settings;
    }
}
