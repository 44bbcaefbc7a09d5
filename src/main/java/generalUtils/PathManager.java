/*
 * Builds the app's storage paths. Most directory getters pick the external storage root when
 * DeviceUtils.checkSDCard is true and the app cache directory otherwise, then append a fixed
 * folder ending in a slash. The .dat file getters and getAvatarFile build on the document folder.
 * initAllFolder calls the directory getters and creates any directory that is missing.
 */
package generalUtils;

import android.os.Environment;

import generalUtils.deviceUtils.DeviceUtils;
import generalUtils.ui.MyApplication;

import java.io.File;

public class PathManager {

	public static final String rootServer = "http://203.0.113.10:8080/app/";

	public static final String videoFolder = "/reporttube/myvideo/";

	public static final String origial_myvideoFolder = "/reporttube/origial_myvideo/";

	public static final String saveVideoFolder = "/reporttube/savevideo/";
	public static final String saveVideoDownloadFolder = "/reporttube/.videodownload/";

	private static final String imageFolder = "/reporttube/.image/";

	public static final String onlymeFolder = "/reporttube/viiz/.onlyme/";

	public static final String tmpFolder = "/reporttube/viiz/.tmp/";

	private static final String cacheVideoFolder = "/reporttube/.cachevideo/";

	public static final String docFolder = "/reporttube/viiz/.doc/";

	/**
	 * mkdirs also creates missing parents such as the reporttube folder itself; its boolean result
	 * is ignored, so a failed creation goes unnoticed here.
	 */
	public static void initAllFolder() {

		// This directory and the one from getCacheVideoFile always use external storage, with no
		// cache-directory fallback.
		File videoDownloadFolder = new File(PathManager.getSaveVideoDownloadFolder());
		if (!videoDownloadFolder.exists()) {
			videoDownloadFolder.mkdirs();
		}

		File videoDir = new File(PathManager.getVideoDir());
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}

		File originalVideoSaveDir = new File(PathManager.getOriginalVideoSaveDir());
		if (!originalVideoSaveDir.exists()) {
			originalVideoSaveDir.mkdirs();
		}

		File originalVideoDir = new File(PathManager.getOriginalVideoDir());
		if (!originalVideoDir.exists()) {
			originalVideoDir.mkdirs();
		}

		File docDir = new File(PathManager.getDocDir());
		if (!docDir.exists()) {
			docDir.mkdirs();
		}

		File onlymeDir = new File(getOnlymeDir());
		if (!onlymeDir.exists()) {
			onlymeDir.mkdirs();
		}

		File tmpDir = new File(getTmpDir());
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}

		File cacheVideoDir = new File(getCacheVideoFile());
		if (!cacheVideoDir.exists()) {
			cacheVideoDir.mkdirs();
		}

	}

	public static String getTmpSearchViizPath() {
		// Each file path calls getDocDir again, so the storage choice is made on every call rather
		// than once.
		return getDocDir() + "tmp_search_viiz.dat";
	}

	public static String getMyConfigFilePath() {
		return getDocDir() + "config.dat";
	}

	public static String getProjectFilePath() {
		return getDocDir() + "project.dat";
	}

	public static String getNearFilePath() {
		return getDocDir() + "near.dat";
	}

	public static String getRecentPath() {
		return getDocDir() + "recent.dat";
	}

	public static String getEventPath() {
		return getDocDir() + "event.dat";
	}

	public static String getOnlyMePath() {
		return getDocDir() + "onlyme.dat";
	}

	/**
	 * The argument becomes the file's base name, e.g. "album1" gives getDocDir() + "album1.dat"; a
	 * value containing slashes points into subfolders of the document folder.
	 */
	public static String getSavePathListAlbum(String path) {
		return getDocDir() + path + ".dat";
	}

	public static String getOriginalVideoDir() {
		String path = "";
		if (DeviceUtils.checkSDCard()) {
			// getExternalStorageDirectory returns a File whose string form has no trailing slash,
			// and the folder constant's leading slash supplies it, e.g. /storage/emulated/0 gives
			// /storage/emulated/0/reporttube/origial_myvideo/.
			path = Environment.getExternalStorageDirectory() + origial_myvideoFolder;

		} else {
			path = MyApplication.getAppContext().getCacheDir().getAbsolutePath()
					+ origial_myvideoFolder;
		}

		return path;
	}

	public static String getOriginalVideoSaveDir() {
		String path = "";
		if (DeviceUtils.checkSDCard()) {
			path = Environment.getExternalStorageDirectory() + saveVideoFolder;

		} else {
			path = MyApplication.getAppContext().getCacheDir().getAbsolutePath()
					+ saveVideoFolder;
		}

		return path;
	}

	public static String getVideoDir() {
		String path = "";
		if (DeviceUtils.checkSDCard()) {
			path = Environment.getExternalStorageDirectory() + videoFolder;

		} else {
			path = MyApplication.getAppContext().getCacheDir().getAbsolutePath() + videoFolder;
		}

		return path;
	}

	/**
	 * Unlike most getters here, there is no checkSDCard test: the path is on external storage even
	 * when that check would fail.
	 */
	public static String getSaveVideoDownloadFolder() {
		return Environment.getExternalStorageDirectory() + saveVideoDownloadFolder;
	}

	public static String getOnlymeDir() {
		String path = "";
		if (DeviceUtils.checkSDCard()) {
			path = Environment.getExternalStorageDirectory() + onlymeFolder;

		} else {
			path = MyApplication.getAppContext().getCacheDir().getAbsolutePath() + onlymeFolder;
		}

		return path;
	}

	public static String getTmpDir() {
		String path = "";
		if (DeviceUtils.checkSDCard()) {
			path = Environment.getExternalStorageDirectory() + tmpFolder;

		} else {
			path = MyApplication.getAppContext().getCacheDir().getAbsolutePath() + tmpFolder;
		}

		return path;
	}

	public static String getDocDir() {
		String path = "";
		if (DeviceUtils.checkSDCard()) {
			path = Environment.getExternalStorageDirectory() + docFolder;

		} else {
			path = MyApplication.getAppContext().getCacheDir().getAbsolutePath() + docFolder;
		}

		return path;
	}

	/**
	 * Makes the same storage choice as getDocDir, yielding avatar.jpg in the document folder; the
	 * returned File is only a path, and nothing is created on disk.
	 */
	public static File getAvatarFile() {
		String path = "";
		if (DeviceUtils.checkSDCard()) {
			path = Environment.getExternalStorageDirectory() + docFolder + "avatar.jpg";

		} else {
			path = MyApplication.getAppContext().getCacheDir().getAbsolutePath() + docFolder + "avatar.jpg";
		}

		return new File(path);
	}
	
	/**
	 * Despite the File in its name, this returns a directory path string, which initAllFolder
	 * creates.
	 */
	public static String getCacheVideoFile() {
		return Environment.getExternalStorageDirectory() + cacheVideoFolder;
	}
}
