/*
 * A single callback that takes the user's query text to search for.
 */
package viiz.highlight.model;

public interface ISearch {
    public void search(String query);
}
