// Stand-in for Android's incremental file system check (android.os.incremental.IncrementalManager,
// native): the host has no incremental file system, so no file is on one.
package dart.shadows;

import java.io.FileDescriptor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
public class ShadowIncrementalManager {
    @Implementation
    protected static boolean isIncrementalFileFd(FileDescriptor fd) {
        return false;
    }
}
