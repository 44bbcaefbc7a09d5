/*
 * Static helpers for the UI. The first copies a recorded video into a DCIM folder named after the
 * app, registers it with the media library on a background task, and then closes the calling
 * activity. The rest load asset fonts into TextViews, show error toasts, and build Universal Image
 * Loader display options for avatars and video thumbnails. None of them keeps state between calls.
 */
package viiz.highlight.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.commonUtils.FileUtils;
import generalUtils.task.AsyncTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;
import generalUtils.ui.MyApplication;

import java.io.File;

import viiz.highlight.R;

public class AppUtils {

    /**
     * The copy runs in doInBackGround and the UI reaction in onPostExecute. A positive resultCode
     * means that on success the activity reports that code, finishes, and the source file at
     * currentPath is deleted. With zero or a negative code, success leaves both the activity and
     * the source untouched. Failure only shows the generic error toast.
     */
    public static void saveTogalery(final Activity activity, final String currentPath, final int resultCode) {

        // The target folder is created on the calling thread before the task starts. The result of
        // mkdirs is not checked, so a failed creation shows up later as a failed copy.
        final File f = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), activity.getString(R.string.app_name));
        if (!f.exists())
            f.mkdirs();
        final File dirSave = f;

        new GetDataTask(activity, new IGetDataTask() {
            @Override
            public boolean doInBackGround(GetDataTask task) throws Exception {
                String filename = FileUtils.getFileNameFromPath(currentPath);
                boolean isComplete = FileUtils.copyFile(currentPath,
                        dirSave.getAbsolutePath());
                if (isComplete) {
                    // The registered path is the save folder joined with the source's file name,
                    // so it only points at the copy when copyFile keeps the same name.
                    String destFilePath = dirSave.getAbsolutePath() + "/"
                            + filename;
                    // From KitKat on, the copy is inserted directly into the external video table
                    // with an mp4 MIME type and the current time as the date taken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATE_TAKEN,
                                System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE,
                                "video/mp4");
                        values.put(MediaStore.MediaColumns.DATA, destFilePath);
                        activity.getContentResolver().insert(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                values);
                    } else {
                        // older devices: ask the system to rescan the save folder
                        IntentFilter intentFilter = new IntentFilter(
                                Intent.ACTION_MEDIA_SCANNER_STARTED);
                        intentFilter.addDataScheme("file");
                        // The broadcast carries the folder URI, not the single file.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f));
                        activity.sendBroadcast(mediaScanIntent);
                    }
                }

                return isComplete;
            }

            @Override
            public void onPostExecute(boolean result, AsyncTask task)
                    throws Exception {
                if (result) {
                    if (resultCode > 0) {
                        activity.setResult(resultCode);
                        activity.finish();
                        FileUtils.deleteFile(currentPath);
                    }
                } else {
                    CommonUtils.showToastLong(R.string.has_error);
                }
            }
        }, true).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A new Typeface is created from the asset on every call.
     */
    public static void setFontTutorial(TextView pTextView) {
        Typeface face = Typeface.createFromAsset(MyApplication.getAppContext()
                .getAssets(), "DJB_HeatherG.ttf");
        pTextView.setTypeface(face);
    }

    public static void setFontUTM_AVO(TextView pTextView) {
        Typeface face = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(),
                "UTM Avo.ttf");
        pTextView.setTypeface(face);
    }

    /**
     * A null error shows the has_error string resource. Anything else shows its toString text.
     */
    public static void onError(Object error) {
        if (error == null) {
            CommonUtils.showToastLong(R.string.has_error);
        } else
            CommonUtils.showToastLong(error.toString());
    }


    /**
     * Avatars are cached in memory and on disk and show the noavatar drawable while loading, for
     * an empty URI and on failure. Corners are rounded by 5 dp, converted to pixels on each call.
     */
    public static DisplayImageOptions getOptionForLoadAvatar() {
        DisplayImageOptions options;
        int roundPixel = CommonUtils.convertDpToPixel(5.0f);
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.noavatar)
                .showImageForEmptyUri(R.drawable.noavatar)
                .showImageOnFail(R.drawable.noavatar)
                .displayer(new RoundedVignetteBitmapDisplayer(roundPixel, 0))
                .build();

        return options;
    }

    public static DisplayImageOptions getOptionForLoadThumbOnlineVideoFroBg() {
        DisplayImageOptions options;
        // inSampleSize asks the decoder for a heavily shrunk bitmap, suitable for a
        // blurred-looking background. Android rounds 50 down to the nearest power of two, 32.
        // These options set no caching flags, and use a transparent placeholder with 2 dp corners.
        BitmapFactory.Options optionBitmap = new BitmapFactory.Options();
        optionBitmap.inSampleSize = 50;
        options = new DisplayImageOptions.Builder()
                .decodingOptions(optionBitmap)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.bg_transparent)
                .showImageForEmptyUri(R.drawable.bg_transparent)
                .showImageOnFail(R.drawable.bg_transparent)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.convertDpToPixel(2.0f), 0)).build();
        return options;
    }

    /**
     * Online thumbnails are kept in memory only and fade in over 300 ms. The feature_graphic
     * drawable stands in while loading, for an empty URI and on failure.
     */
    public static DisplayImageOptions getOptionForLoadThumbOnlineVideo() {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder().cacheOnDisk(false)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.feature_graphic)
                .showImageForEmptyUri(R.drawable.feature_graphic)
                .showImageOnFail(R.drawable.feature_graphic)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        return options;
    }

    /**
     * Same memory-only, 300 ms fade setup as the online version, but with the loading_image
     * drawable as the placeholder.
     */
    public static DisplayImageOptions getOptionForLoadThumbOfflineVideo() {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder().cacheOnDisk(false)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.loading_image)
                .showImageForEmptyUri(R.drawable.loading_image)
                .showImageOnFail(R.drawable.loading_image)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        return options;
    }

    /**
     * Unlike getOptionForLoadAvatar, radius is passed to the displayer as-is, so it must already
     * be in pixels.
     */
    public static DisplayImageOptions getOptionForLoadAvatarRound(int radius) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.noavatar)
                .showImageForEmptyUri(R.drawable.noavatar)
                .showImageOnFail(R.drawable.noavatar)
                .displayer(new RoundedVignetteBitmapDisplayer(radius, 0))
                .build();
        return options;
    }
}
