/*
 * Creates MINI_KIND video thumbnails with ThumbnailUtils and returns null when no thumbnail can be
 * made.
 */
package generalUtils.commonUtils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class MediaCommonUtils {

    /**
     * A portrait frame is rotated 90 degrees clockwise into landscape, so a 96x128 thumbnail
     * becomes 128x96. Landscape and square frames are returned unchanged.
     */
    public static Bitmap getThumbOfVideo(String pathVideo) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathVideo,
                MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null)
            L.d("Bitmap null: " + pathVideo);
        else {
            if (bitmap.getWidth() < bitmap.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * Returns the same thumbnail without changing its orientation.
     */
    public static Bitmap getThumbOfVideoKeepRotation(String pathVideo) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathVideo,
                MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null)
            L.d("Bitmap null: " + pathVideo);
        return bitmap;
    }

}
