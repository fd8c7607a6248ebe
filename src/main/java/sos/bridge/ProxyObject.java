package sos.bridge;

/**
 * A native object that Dart creates through a pigeon_defaultConstructor message; it keeps the
 * pigeon API that made it, for its callbacks to Dart.
 */
public final class ProxyObject {
    public final ApiRegistry api;

    public ProxyObject(ApiRegistry api) {
        this.api = api;
    }
}
