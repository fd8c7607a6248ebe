package futures;

import concurrent.Completer;

/** Attaches a completer to the work that will complete it (CallbackToFutureAdapter.Resolver). */
public interface Resolver {
    Object runAsync(Completer completer);
}
