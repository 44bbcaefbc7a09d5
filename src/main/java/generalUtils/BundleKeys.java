/*
 * Declares string constants to use as Bundle keys, each equal to its own name, so two keys clash
 * only if their names match. A value put under a key must be read back with the same constant.
 */
package generalUtils;

public class BundleKeys {
	public final static String BOTTOM = "BOTTOM";
	public final static String LEFT = "LEFT";
	public final static String CLAZZ = "CLAZZ";
	public final static String TYPE = "TYPE";
	public final static String TITLE = "TITLE";
	public final static String DATA = "DATA";
	public final static String DES = "DES";
	public final static String VIDEO_OBJ = "VIDEO_OBJ";
	public final static String START_RECORD = "START_RECORD";

	public static final String ROOM_CHAT = "ROOM_CHAT";
	public static final String ROOM_ID = "ROOM_ID";
	public static final String IS_JOINT_CHAT_ROOM = "IS_JOINT_CHAT_ROOM";

	public static final String TAG = "TAG";

	public static final String IS_HIDE_CLOSE = "IS_HIDE_CLOSE";
	public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
}
