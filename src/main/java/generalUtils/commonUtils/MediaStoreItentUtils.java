package generalUtils.commonUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Get capture video or image
 */
public class MediaStoreItentUtils {

    /**
     * Request codes. onActivityResult uses them to tell image results from video results.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

    // save capture uri (if not, will result a thumbnail image)
    private static Uri uriFileSave;

    /**
     * Start intent video capture
     *
     * @param activity
     */
    public static void startCaptureVideoIntent(Activity activity) {
        // Clears any earlier target so a stale file Uri is not returned for this capture.
        uriFileSave = null;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        activity.startActivityForResult(intent,
                CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Start intent video capture and configure limit time
     *
     * @param activity
     * @param maxLengthSecond
     */
    public static void startCaptureVideoIntent(Activity activity,
                                               int maxLengthSecond) {
        uriFileSave = null;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Duration limit in seconds, passed to the camera app.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxLengthSecond);
        activity.startActivityForResult(intent,
                CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Start intent video capture and configure limit time, save to custom
     * storage path
     *
     * @param activity
     * @param maxLengthSecond
     * @param savePath
     */
    public static void startCaptureVideoIntent(Activity activity,
                                               int maxLengthSecond, String savePath, String fileName) {
        uriFileSave = null;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxLengthSecond);
        // The folder is created first because the camera writes the capture into the given file.
        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Kept statically so onActivityResult can return it. Starting a second capture before the
        // first result arrives overwrites it.
        uriFileSave = Uri.fromFile(new File(folder, fileName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFileSave);

        activity.startActivityForResult(intent,
                CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Start intent image capture
     *
     * @param activity
     */
    public static void startCaptureImageIntent(Activity activity) {
        uriFileSave = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent,
                CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Start intent image capture and configure save storage path
     *
     * @param activity
     * @param savePath
     */
    public static void startCaptureImageIntent(Activity activity,
                                               String savePath, String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        uriFileSave = Uri.fromFile(new File(folder, fileName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFileSave);

        activity.startActivityForResult(intent,
                CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Call this function in onActivityResult of the activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return Bitmap (camera capture image (if not custom path)) Uri (custom
     * saving path)
     */
    public static Object onActivityResult(int requestCode, int resultCode,
                                          Intent data) {
        // Returns the saved file Uri when a path was given. Otherwise an image returns the Bitmap
        // from the "data" extra. Video without a path, a cancel or an unknown request code give
        // null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    if (uriFileSave != null)
                        return uriFileSave;
                    else {
                        // Without EXTRA_OUTPUT the camera returns only a small bitmap in the
                        // "data" extra.
                        return (Bitmap) data.getExtras().get("data");
                    }
                case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                    if (uriFileSave != null)
                        return uriFileSave;

                    break;
            }
        }
        return null;
    }

    /**
     * Name from local time to the second, in the form IMG_yyyyMMdd_HHmmss.jpg. Two calls within
     * the same second return the same name.
     */
    public static String getImageFileFollowTime() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        return "IMG_" + timeStamp + ".jpg";
    }

    /**
     * Same naming scheme with an .mp4 extension.
     */
    public static String getVideoFileFollowTime() {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        return "IMG_" + timeStamp + ".mp4";
    }
}
