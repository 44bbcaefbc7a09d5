/*
 * Image source for Universal Image Loader that chooses a stream from the URI text. Contacts
 * content URIs open through the content resolver, and URIs containing "video" become a PNG
 * thumbnail of the video. Paths inside the app cache directory open as plain files, and anything
 * else falls back to the library's default downloader. The helper branches return null when no
 * stream can be made.
 */
package generalUtils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UniversaGetImageFromContact extends BaseImageDownloader {
    public UniversaGetImageFromContact(Context context) {
        super(context);
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        InputStream imageStream = null;
        if (imageUri.startsWith("content://com.android.contacts/")) {

            Uri uri = Uri.parse(imageUri);

            imageStream = context.getContentResolver().openInputStream(uri);
            return imageStream;
        } else if (imageUri.contains("video")   ){
            imageStream = getVideoThumbnailStream(imageUri);
        } else if (imageUri.contains(MyApplication.getAppContext().getCacheDir() + "") ){
            imageStream = getLocalImageStream(imageUri);
        } else {
            imageStream = super.getStream(imageUri, extra);
        }

        return imageStream;
    }

    private InputStream getLocalImageStream (String filePath){
        File initialFile = new File(filePath);
        InputStream inputStream = null;

        try {
            // imageUri is used as the file path as it stands; if it cannot be opened, the trace is
            // printed and null is returned.
            inputStream = new FileInputStream(initialFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;

    }

    private InputStream getVideoThumbnailStream (String filePath) {
        // Video thumbnails need API level 8 or later; on older devices, or when no frame can be
        // decoded, the method returns null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
            Bitmap tBitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            if (tBitmap != null) {
                // The bitmap is encoded to PNG in memory and served from the resulting byte array.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                tBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                byte[] bitmapdata = bos.toByteArray();
                return  new ByteArrayInputStream(bitmapdata);
            }
        }

        return null;
    }

}
