package camera.old.cwac.cam2;

/**
 * One step of a PictureTransaction. The tag identifies the processor in the transaction.
 */
public interface ImageProcessor {
    String getTag();

    void process(PictureTransaction xact, ImageContext imageContext);
}
