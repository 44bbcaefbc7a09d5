/*
 * Receives the player position whenever the ranged view's poll sees it change.
 */
package viiz.highlight.views.videoview;

public interface IChangePosition {
    public void onChangePosition(int position);
}
