package scanner;

// A camera frame: the preview bytes, their rotation in degrees and their image format.
public final class CameraFrame {
    public final PreviewFrame frame;
    public final int rotation;
    public final int format;

    public CameraFrame(PreviewFrame frame, int format, int rotation) {
        this.frame = frame;
        this.format = format;
        this.rotation = rotation;
    }
}
