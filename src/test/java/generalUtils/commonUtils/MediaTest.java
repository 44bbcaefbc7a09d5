/*
 * Robolectric tests of the media helpers: MediaStoreItentUtils capture intents and results,
 * MediaCommonUtils thumbnails, gallery saving and fonts in AppUtils, the contact image downloader
 * and the app's image loader. Videos are faked through ShadowMediaMetadataRetriever, which answers
 * size, duration and a frame for a path with no real video behind it. onActivityResult returns the
 * output Uri of the last started video capture when the result carries no data, so a test starts
 * the capture before it reads the result.
 */
package generalUtils.commonUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static viiz.highlight.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import generalUtils.ui.MyApplication;
import generalUtils.ui.UniversaGetImageFromContact;
import viiz.highlight.R;
import viiz.highlight.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A recorded video as the media framework sees it: size, duration and its middle frame. */
    private static void video(String path, int width, int height) {
        // The metadata values are registered as strings; the frame is registered at 1,000,000 µs,
        // which is 1 s, half of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void capturesAVideoThumbsItAndSavesItToTheGallery() throws Exception {
        // Asks for a capture limited to 10 s and written to clip.mp4 in the rec folder; the
        // started intent must carry both the limit and the output Uri.
        MediaStoreItentUtils.startCaptureVideoIntent(activity, 10, activity.getCacheDir() + "/rec", "clip.mp4");
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals(10, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result data is null here, so the returned Uri can only be the output given when the
        // capture was started.
        assertEquals(output, MediaStoreItentUtils.onActivityResult(MediaStoreItentUtils.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, null));

        String path = output.getPath();
        // No camera app runs, so the test writes the captured file's bytes itself.
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        video(path, 240, 320);
        // The frame of this 240x320 portrait video keeps its width of 240 here, whereas
        // getThumbOfVideo below turns the same shape into landscape.
        assertEquals(240, MediaCommonUtils.getThumbOfVideoKeepRotation(path).getWidth());

        // Robolectric's media provider refuses _data as Android 10 did; before and after it the row is kept.
        ShadowContentResolver.registerProviderInternal("media", null);
        // The save finishes asynchronously by finishing the activity with the given result code 5;
        // the file is moved into DCIM/Viiz under its own name, leaving no source file.
        AppUtils.saveTogalery(activity, path, 5);
        waitFor(activity::isFinishing);
        assertEquals(5, shadowOf(activity).getResultCode());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Viiz/clip.mp4");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        assertFalse(new File(path).exists());
        // The first recorded insert must point its DATA column at the absolute path of the saved
        // copy.
        assertEquals(saved.getAbsolutePath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void captureResultsWithoutAnOutputPath() {
        // The second call starts an image capture with no output path, so the result below is read
        // from the "data" extra.
        MediaStoreItentUtils.startCaptureImageIntent(activity, activity.getCacheDir().getPath(), "a.jpg");
        MediaStoreItentUtils.startCaptureImageIntent(activity);
        Bitmap small = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Intent data = new Intent().putExtra("data", small);
        assertEquals(small, MediaStoreItentUtils.onActivityResult(MediaStoreItentUtils.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, data));
        // A cancelled result gives null even when its data holds a bitmap.
        assertNull(MediaStoreItentUtils.onActivityResult(MediaStoreItentUtils.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, data));
        MediaStoreItentUtils.startCaptureVideoIntent(activity);
        // A video capture with no output path and an empty result intent gives null.
        assertNull(MediaStoreItentUtils.onActivityResult(MediaStoreItentUtils.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void portraitThumbsTurnToLandscape() {
        // A 240x320 portrait video yields a 320x240 thumbnail, and a path with no metadata gives
        // null.
        video("/sdcard/portrait.mp4", 240, 320);
        Bitmap thumb = MediaCommonUtils.getThumbOfVideo("/sdcard/portrait.mp4");
        assertEquals(320, thumb.getWidth());
        assertEquals(240, thumb.getHeight());
        assertNull(MediaCommonUtils.getThumbOfVideo("/sdcard/none.mp4"));
    }

    @Test
    public void aFailedSaveKeepsTheActivityAndTellsTheUser() throws Exception {
        // The source file does not exist, so the save fails: a has_error toast appears and the
        // activity is left running for the user.
        AppUtils.saveTogalery(activity, activity.getCacheDir() + "/missing.mp4", 5);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.has_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fontsLoadFromAssets() {
        TextView text = new TextView(activity);
        // Each setter loads its typeface from assets; the second one must differ from the first
        // and from the default, which shows that both loaded.
        AppUtils.setFontTutorial(text);
        Typeface tutorial = text.getTypeface();
        AppUtils.setFontUTM_AVO(text);
        assertNotNull(tutorial);
        assertTrue(text.getTypeface() != tutorial && text.getTypeface() != Typeface.DEFAULT);
    }

    @Test
    public void imagesFromContactsCacheFilesAndVideos() throws Exception {
        // For a content Uri the downloader reads the resolver's stream, here a registered one
        // holding the single byte 7.
        UniversaGetImageFromContact downloader = new UniversaGetImageFromContact(activity);
        Uri photo = Uri.parse("content://com.android.contacts/contacts/1/photo");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{7}));
        assertEquals(7, downloader.getStream(photo.toString(), null).read());

        // For a video path the stream holds an encoded frame of that video, which decodes to the
        // frame's width of 240.
        video("/sdcard/video1.mp4", 240, 320);
        assertEquals(240, BitmapFactory.decodeStream(downloader.getStream("/sdcard/video1.mp4", null)).getWidth());

        // A 30x20 PNG written to the cache folder is loaded synchronously through the app-wide
        // image loader with the offline thumbnail options, and it keeps its width of 30.
        File cached = new File(activity.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        Bitmap loaded = MyApplication.getImageLoader().loadImageSync(cached.getPath(), AppUtils.getOptionForLoadThumbOfflineVideo());
        assertEquals(30, loaded.getWidth());
    }
}
