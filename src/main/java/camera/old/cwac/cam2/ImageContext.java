package camera.old.cwac.cam2;

/**
 * The captured picture as JPEG bytes, handed to each processor of a PictureTransaction.
 */
public class ImageContext {
    private byte[] jpeg;

    public ImageContext(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    public byte[] getJpeg() {
        return (jpeg);
    }
}
