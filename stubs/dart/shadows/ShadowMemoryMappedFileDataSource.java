// Stand-in for Android's memory-mapped reading of an APK's content when its signature is checked
// (android.util.apk.MemoryMappedFileDataSource, a native mmap into a DirectByteBuffer, which the
// JVM does not let Robolectric build): the same bytes, read from the file at their position.
package dart.shadows;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class ShadowMemoryMappedFileDataSource {
    @RealObject private Object realObject;

    @Implementation
    protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object md, long offset, int size) throws IOException {
        FileDescriptor fd = ReflectionHelpers.getField(realObject, "mFd");
        long position = ReflectionHelpers.<Long>getField(realObject, "mFilePosition") + offset;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // Positional reads leave the descriptor's own offset alone, as mmap does.
        FileChannel channel = new FileInputStream(fd).getChannel();
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("APK ends before " + (position + size));
            }
        }
        buffer.flip();
        ReflectionHelpers.callInstanceMethod(md, "consume", ReflectionHelpers.ClassParameter.from(ByteBuffer.class, buffer));
    }
}
