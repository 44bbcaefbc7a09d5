/*
 * Immutable pair of an app name and an icon resource id.
 */
package viiz.highlight.ui.share;

public class ShareIntentObj {
		public final String appName;
		public final int iconResource;

		public ShareIntentObj(String appName, int iconResource) {
			this.appName = appName;
			this.iconResource = iconResource;
		}
	}
