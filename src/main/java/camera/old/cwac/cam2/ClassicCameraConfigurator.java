package camera.old.cwac.cam2;

import android.hardware.Camera;

/**
 * Adjusts the parameters of a freshly opened classic camera. A null result leaves the camera's
 * parameters as they are.
 */
public interface ClassicCameraConfigurator {
    Camera.Parameters configure(Camera.CameraInfo camInfo,
                                Camera cam,
                                Camera.Parameters params);
}
