package imagedecode;

import android.graphics.ImageDecoder;

/** Decodes into software memory so the pixels can be read back. */
public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final Object owner;

    public HeaderDecodedListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
