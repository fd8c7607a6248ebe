package flutterloader;

// kind selects the role (18: the Flutter injector's component slot).
public final class FlutterJniFactory {
    public final int kind;

    public FlutterJniFactory(int kind) {
        this.kind = kind;
    }
}
