package sos.bridge;

// An error reported to Dart by a pigeon API: code, message and details.
public class InstanceError extends Throwable {
    public final String code;
    public final Object details;

    public InstanceError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
