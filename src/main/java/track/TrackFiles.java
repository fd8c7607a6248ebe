package track;

import android.content.Context;

import java.io.File;

// Where the GPS track is recorded: one JSON line per kept fix.
public final class TrackFiles {
    private TrackFiles() {
    }

    public static File trackFile(Context context) {
        return new File(context.getFilesDir(), "track.jsonl");
    }
}
