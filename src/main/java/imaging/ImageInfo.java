package imaging;

/** Size of an image to decode. */
public final class ImageInfo {
    public final int width;
    public final int height;

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
