package scanner;

import com.journeyapps.barcodescanner.CaptureActivity;

// A capture session of the scan activity: saveImage asks for the frame to be kept with the result;
// finish() closes the activity.
public final class ScanSession {
    public final CaptureActivity activity;
    public boolean saveImage;
    public boolean finished;

    public ScanSession(CaptureActivity activity) {
        this.activity = activity;
    }

    public void finish() {
        finished = true;
        activity.finish();
    }
}
