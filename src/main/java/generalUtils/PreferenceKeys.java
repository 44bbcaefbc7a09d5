/*
 * Declares string constants for use as preference keys, each equal to its own name. Code that
 * reads and writes the same setting must use the same constant. The stored key is the string
 * value, so renaming a constant is harmless, but changing its string loses access to values
 * already saved under the old one.
 */
package generalUtils;

public class PreferenceKeys {

	/**
	 * Keys are grouped only by blank lines; order and grouping have no effect on the stored names.
	 */
	public final static String FLASH_SETTING = "FLASH_SETTING";
	public final static String LOOP_STATE = "LOOP_STATE";
	public final static String WIDTH_PLAYER = "WIDTH_PLAYER";
	public final static String HEIGHT_PLAYER = "HEIGHT_PLAYER";

	public final static String CURRENT_CATEGORY_ID = "CURRENT_CATEGORY_ID";

	/**
	 * Unlike the others, this key is not final, so any code can reassign it at runtime and later
	 * lookups would then use the new key.
	 */
	public static String SELECT_KARA = "SELECT_KARA";
	public final static String SELECT_VIDEO = "SELECT_VIDEO";
	public final static String IS_REGISTER_NOTIFICATION = "IS_REGISTER_NOTIFICATION";

	public final static String DEVICE_TOKEN = "DEVICE_TOKEN";
	public final static String VIIZ_NAME_SAVE = "VIIZ_NAME_SAVE";
	public final static String VIIZ_ID_SAVE = "VIIZ_ID_SAVE";
	public final static String IS_RETURN_TIME = "IS_RETURN_TIME";
	public final static String INDEX_SAVE = "INDEX_SAVE";
	public final static String TEMP_ID = "TEMP_ID";
	public final static String CURRENT_PAGE = "CURRENT_PAGE";

	public final static String CURRENT_USER = "CURRENT_USER";
	public final static String IS_COMPLETE_UPDATE_PROFILE = "IS_COMPLETE_UPDATE_PROFILE";
	public final static String PAGE_VIIZ = "PAGE_VIIZ";
	public final static String PAGE_TRENDING = "PAGE_TRENDING";
	public final static String PAGE_MY_EVENT = "PAGE_MY_EVENT";
	public final static String PAGE_SEARCH = "PAGE_SEARCH";

	public final static String LAST_HOME_STATE = "LAST_HOME_STATE";

	public final static String IS_PASS_LINK_TUTO = "IS_PASS_LINK_TUTO";
	public final static String TIME_DOWN_ADS = "TIME_DOWN_ADS";
	public final static String LAST_TIME_SHOW_ADS = "LAST_TIME_SHOW_ADS";
	public final static String PLAY_COUNT = "PLAY_COUNT";
	public final static String FILE_PATH_UPDATE = "FILE_PATH_UPDATE";

	public final static String DB_VERSION = "DB_VERSION";
	public final static String TOKEN = "TOKEN";
	public final static String TOS_ACCEPT = "TOS_ACCEPT";

	public final static String LAST_CACHE_ERROR = "LAST_CACHE_ERROR";

	public final static String INIT_DB = "INIT_DB";
	public final static String SCREEN_W = "SCREEN_W";
	public final static String SCREEN_H = "SCREEN_H";
	public final static String IS_PASS_FIRST_TIME = "IS_PASS_FIRST_TIME";

	public final static String NUMBER_OPEN = "NUMBER_OPEN";

	/**
	 * Spelled as it stands, in both name and value; the value is what gets stored, so it must stay
	 * unchanged to read existing data.
	 */
	public final static String PAGE_FLLOW_EVENT = "PAGE_FLLOW_EVENT";

	public final static String PUBNUB_CHANNEL = "PUBNUB_CHANNEL";

	public final static String IS_PASS_CAMERA_TUTO = "IS_PASS_CAMERA_TUTO";

	public final static String IS_NOT_SHOW_TURO_CAMERA = "IS_NOT_SHOW_TURO_CAMERA";

	public final static String IS_NOT_SHOW_INTRO_DETAIL = "IS_NOT_SHOW_INTRO_DETAIL";

	public final static String VERIFICATION_CODE = "VERIFICATION_CODE";

	public final static String PAGE_CONTRIBUTED = "PAGE_CONTRIBUTED";

	public final static String PAGE_MY_FEED = "PAGE_MY_FEED";

	public final static String HAS_VOTE_APP = "HAS_VOTE_APP";

	public final static String IS_FIRST_TIME = "IS_FIRST_TIME";

	public final static String IS_PASS_SCROLL_HORIZONTAL = "IS_PASS_SCROLL_HORIZONTAL";
}
