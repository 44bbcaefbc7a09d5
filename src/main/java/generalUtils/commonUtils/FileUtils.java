package generalUtils.commonUtils;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * The last path segment: "/sdcard/tmp/clip.mp4" gives "clip.mp4".
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name of a url, without its query or fragment: "http://h/v/a.mp4?t=1" gives "a.mp4".
     */
    public static String getFileName(String url) {
        String name = getFileNameFromPath(url);
        int end = name.length();
        int query = name.indexOf('?');
        int fragment = name.indexOf('#');
        if (query >= 0) end = query;
        if (fragment >= 0 && fragment < end) end = fragment;
        return name.substring(0, end);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the file if it exists; a null path does nothing.
     */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Size in megabytes of a file given as a path or a file:// uri.
     */
    public static double getFileLengthMb(String uri) {
        File file = uri.startsWith("file://") ? new File(Uri.parse(uri).getPath()) : new File(uri);
        return file.length() / (1024.0 * 1024.0);
    }

    /**
     * Copies the file into the folder under its own name. Returns false on any failure.
     */
    public static boolean copyFile(String srcPath, String destFolder) {
        File folder = new File(destFolder);
        if (!folder.exists()) folder.mkdirs();
        File dest = new File(folder, getFileNameFromPath(srcPath));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it is missing or cannot be read.
     */
    public static synchronized String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return new String(data, 0, offset, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the object as JSON, replacing the file and creating its folder when needed.
     */
    public static synchronized boolean saveJsonObjectToFile(Object object, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = null;
        try {
            String json = new Gson().toJson(object);
            out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
