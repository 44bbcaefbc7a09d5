/*
 * Plain holder for a name and an icon resource id, shown by ArrayAdapterWithIcon.
 */
package viiz.highlight.ui.share;

public class AppObj {
    public int resIconId;
    public String appName;
}
