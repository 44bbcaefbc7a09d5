/*
 * Defines the guest token as a single shared public string constant.
 */
package viiz.highlight.utils;

public class Constants {
    public final static String GUEST_TOKEN = "YOUR_GUEST_TOKEN";
}
