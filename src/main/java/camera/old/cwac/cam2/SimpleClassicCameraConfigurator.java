/*
 * Supplies a ClassicCameraConfigurator whose configure ignores the camera info, camera and
 * parameters it receives, so callers get no Camera.Parameters back from it.
 */
package camera.old.cwac.cam2;

import android.hardware.Camera;

/*
    Base configurator for doing nothing.

    Just return null.
 */

public class SimpleClassicCameraConfigurator
                          implements ClassicCameraConfigurator {
    @Override
    public Camera.Parameters configure(Camera.CameraInfo camInfo,
                                Camera cam,
                                Camera.Parameters params) {
        return(null);
    }
}
