package camera.old.cwac.cam2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import generalUtils.commonUtils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes the JPEG bytes to the transaction's "output" Uri: a file Uri straight to its file (folders
 * made as needed), any other Uri through the ContentResolver. When "update" is set and the output
 * is a file, the file is handed to the media scanner.
 */
public class JPEGWriter implements ImageProcessor {
    private Context ctxt;

    public JPEGWriter(Context ctxt) {
        this.ctxt = ctxt;
    }

    @Override
    public String getTag() {
        return (JPEGWriter.class.getCanonicalName());
    }

    @Override
    public void process(PictureTransaction xact, ImageContext imageContext) {
        Uri output = xact.getProperties().getParcelable("output");
        boolean updateMediaStore = xact.getProperties().getBoolean("update");

        if (output == null) {
            return;
        }

        try {
            boolean isFile = "file".equals(output.getScheme());
            OutputStream out;
            if (isFile) {
                File file = new File(output.getPath());
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
            } else {
                out = ctxt.getContentResolver().openOutputStream(output);
            }
            try {
                out.write(imageContext.getJpeg());
                out.flush();
            } finally {
                out.close();
            }

            if (updateMediaStore && isFile) {
                MediaScannerConnection.scanFile(ctxt, new String[]{output.getPath()},
                        new String[]{"image/jpeg"}, null);
            }
        } catch (Exception e) {
            L.d("JPEGWriter could not write " + output + ": " + e);
        }
    }
}
