/*
 * A class with no fields or methods; it holds no state and runs nothing.
 */
package viiz.highlight.utils.network;

public class DropboxUtils {
}
