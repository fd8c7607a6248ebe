package profileinstall;

/** Profile installer reports: a diagnostic (compressed profile) and the install result code. */
public interface DiagnosticsCallback {
    void logCompressedProfile();

    void onInstallResult(int code, Object data);
}
