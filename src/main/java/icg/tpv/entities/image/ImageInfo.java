package icg.tpv.entities.image;

/**
 * An image as a printer receives it: its pixels, one byte per pixel row by row where 1 is a black
 * point (or, for the printers that take an encoded image, the bytes of that image), its size and,
 * for the terminals that print a compressed image, the compressed bytes.
 */
public class ImageInfo {

    public byte[] imagePixels;
    public byte[] imageCompressed;
    public int imageWidth;
    public int imageHeight;

    public ImageInfo() {
    }

    public ImageInfo(byte[] pixels, int width, int height) {
        this.imagePixels = pixels;
        this.imageWidth = width;
        this.imageHeight = height;
    }
}
