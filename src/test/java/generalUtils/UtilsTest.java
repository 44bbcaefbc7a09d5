/*
 * Robolectric tests of PathManager folder setup, CacheVideoManager's cache path, PreferenceUtils
 * storage and StringUtils formatting. Each folder test sets the external storage state before
 * calling initAllFolder, because the base folder is chosen from that state: the app's cache folder
 * when storage is removed, the external storage folder when it is mounted. The getters then return
 * paths under the chosen base, and those folders must exist on disk.
 */
package generalUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.commonUtils.StringUtils;
import viiz.highlight.utils.cacheVideo.CacheVideoManager;

/** PreferenceUtils, StringUtils and PathManager as the app's start, cache and chat use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void foldersAreMadeAndSettingsKeepTheirValues() {
        // The state has to be set before initAllFolder runs, since that call picks the base
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PathManager.initAllFolder();
        String cache = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
        assertEquals(cache + "/reporttube/origial_myvideo/", PathManager.getOriginalVideoDir());
        for (String dir : new String[]{PathManager.getOriginalVideoDir(), PathManager.getDocDir(), PathManager.getCacheVideoFile()}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        // The expected name is the hash code of the URL without its query string, so the same
        // video with a changed AWSAccessKeyId signature maps to the same cache file.
        assertEquals(PathManager.getCacheVideoFile() + "http://h/v.mp4".hashCode(),
                CacheVideoManager.getPathCacheVideo("http://h/v.mp4?AWSAccessKeyId=k"));

        PreferenceUtils.saveStringSetting("TOKEN", "t1");
        assertEquals("t1", PreferenceUtils.getStringSetting("TOKEN"));
        // A missing key reads as null from the one-argument getter and as the given default from
        // the two-argument one.
        assertNull(PreferenceUtils.getStringSetting("MISSING"));
        assertEquals("d", PreferenceUtils.getStringSetting("MISSING", "d"));
        PreferenceUtils.saveBooleanSetting(PreferenceKeys.IS_NOT_SHOW_INTRO_DETAIL, true);
        // The value was saved through a PreferenceKeys constant and is read back by a literal
        // string, so the constant must store under exactly that name.
        assertTrue("kept under its name", PreferenceUtils.getBooleanSetting("IS_NOT_SHOW_INTRO_DETAIL", false));
    }

    @Test
    public void withExternalStorageMountedFoldersGoThere() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PathManager.initAllFolder();
        String dir = PathManager.getOriginalVideoDir();
        assertEquals(Environment.getExternalStorageDirectory() + "/reporttube/origial_myvideo/", dir);
        assertTrue(new File(dir).isDirectory());
    }

    @Test
    public void stringsLoseVietnameseMarksAndTimesFormat() {
        // Vietnamese marks and the letter Đ become plain letters, the text is lower-cased, and
        // digits and punctuation pass through unchanged.
        assertEquals("da nang o hue 123, y!", StringUtils.ConvertString("Đà Nẵng Ở Huế 123, ý!"));
        // formatTime takes seconds: 125 s is 2 min 5 s, giving "02:05"; 3725 s is 1 h 2 min 5 s,
        // which adds an hours field.
        assertEquals("02:05", StringUtils.formatTime(125));
        assertEquals("01:02:05", StringUtils.formatTime(3725));
        // The characters outside the braces are dropped, leaving only the JSON object text.
        assertEquals("{\"a\":1}", StringUtils.getStandStringJsonObject("x{\"a\":1}y"));
    }
}
