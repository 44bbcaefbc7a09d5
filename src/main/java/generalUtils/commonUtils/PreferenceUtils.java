package generalUtils.commonUtils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import generalUtils.deviceUtils.DeviceUtils;
import generalUtils.ui.MyApplication;

/**
 * Thin wrappers over the default SharedPreferences of the application context. A getter throws
 * ClassCastException when the key holds a value of another type.
 */
@SuppressLint("NewApi")
public class PreferenceUtils {
    /**
     * contains key in SharePreference
     *
     * @return boolean
     */
    public static boolean contains(String pKey) {

        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.contains(pKey);
    }


    /**
     * Save boolean setting to SharePreference
     *
     * @param pKey
     *            key
     * @param pValue
     *            value
     */
    public static void saveBooleanSetting(String pKey, boolean pValue) {

        Editor mEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        mEditor.putBoolean(pKey, pValue);

        // apply writes to disk asynchronously and only exists from Gingerbread on, so older
        // devices fall back to the blocking commit. Either way, readers see the new value at once.
        if (DeviceUtils.hasGingerbread())
            mEditor.apply();
        else
            mEditor.commit();
    }

    /**
     * Get boolean setting from SharePreference
     *
     * @param pKey
     *            key
     * @param mDefaultValue
     *            default value
     * @return boolean value
     */
    public static boolean getBooleanSetting(String pKey, boolean mDefaultValue) {

        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.getBoolean(pKey, mDefaultValue);
    }

    /**
     * Save float setting to SharePreference
     *
     * @param pKey
     *            key
     * @param pValue
     *            value
     */
    public static void saveFloatSetting(String pKey, float pValue) {

        Editor mEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        mEditor.putFloat(pKey, pValue);

        if (DeviceUtils.hasGingerbread())
            mEditor.apply();
        else
            mEditor.commit();
    }

    /**
     * Get float setting from SharePreference
     *
     * @param pKey
     *            key
     * @param mDefaultValue
     *            default value
     * @return float value
     */
    public static float getFloatSetting(String pKey, float mDefaultValue) {

        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.getFloat(pKey, mDefaultValue);
    }

    /**
     * Save String setting to SharePreference
     *
     * @param pKey
     *            key
     * @param pValue
     *            value
     */
    public static void saveStringSetting(String pKey, String pValue) {

        Editor mEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        mEditor.putString(pKey, pValue);

        if (DeviceUtils.hasGingerbread()) {
            mEditor.apply();
        } else {
            mEditor.commit();
        }
    }

    /**
     * Save String setting to SharePreference synchronously
     *
     * @param pKey
     *            key
     * @param pValue
     *            value
     */
    public static void saveStringSettingImmediately(String pKey, String pValue) {

        Editor mEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        mEditor.putString(pKey, pValue);
        // Always commits, so the value is on disk before this returns even if the process is
        // killed right after. This blocks the calling thread.
        mEditor.commit();
    }

    /**
     * Get String setting from SharePreference
     *
     * @param pKey
     *            key
     * @param mDefaultValue
     *            default value
     * @return String value
     */
    public static String getStringSetting(String pKey, String mDefaultValue) {

        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.getString(pKey, mDefaultValue);
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getStringSetting(String pKey) {

        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.getString(pKey, null);
    }

    /**
     * Save long setting to SharePreference
     *
     * @param pKey
     *            key
     * @param pValue
     *            value
     */
    public static void saveLongSetting(String pKey, long pValue) {

        Editor mEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        mEditor.putLong(pKey, pValue);

        if (DeviceUtils.hasGingerbread())
            mEditor.apply();
        else
            mEditor.commit();
    }

    /**
     * Get long setting from SharePreference
     *
     * @param pKey
     *            key
     * @param mDefaultValue
     *            default value
     * @return Long value
     */
    public static Long getLongSetting(String pKey, long mDefaultValue) {

        // Never null here despite the boxed Long, because a missing key yields the default.
        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.getLong(pKey, mDefaultValue);
    }

    /**
     * Save int setting to SharePreference
     *
     * @param pKey
     *            key
     * @param pValue
     *            value
     */
    public static void saveIntSetting(String pKey, int pValue) {

        Editor mEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        mEditor.putInt(pKey, pValue);

        if (DeviceUtils.hasGingerbread())
            mEditor.apply();
        else
            mEditor.commit();
    }

    /**
     * Get int setting from SharePreference
     *
     * @param pKey
     *            key
     * @param mDefaultValue
     *            default value
     * @return int value
     */
    public static int getIntSetting(String pKey, int mDefaultValue) {

        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.getInt(pKey, mDefaultValue);
    }


    /**
     * A missing key reads as 0, which looks the same as a stored 0. Use contains to tell them
     * apart.
     */
    public static int getIntSetting(String pKey) {

        SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        return mSharePreferences.getInt(pKey, 0);
    }
}
