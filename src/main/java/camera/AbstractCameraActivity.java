package camera;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import generalUtils.commonUtils.L;

import viiz.highlight.ui.common.GeneralActivityRegisterVideoViewPlay;

/**
 * Activity that shows a recording camera fragment in one of its containers. The subclass builds
 * the fragment, names the container, picks the camera side and gives the file to record into.
 */
public abstract class AbstractCameraActivity extends GeneralActivityRegisterVideoViewPlay {
    /**
     * The fragment shown by showCamera, or null when no camera is shown.
     */
    public BaseCameraFragment cameraFrag;

    protected abstract int getLayoutCameraContainId();

    protected abstract BaseCameraFragment buildFragment();

    public abstract boolean isFrontCamera();

    /**
     * Path of the video file. A new one is made when isGenerateNew is true; otherwise the last
     * one is given again.
     */
    public abstract String getFileSavePath(boolean isGenerateNew);

    /**
     * Puts a new camera fragment into the camera container, replacing any shown before.
     */
    public void showCamera() {
        cameraFrag = buildFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(getLayoutCameraContainId(), cameraFrag)
                .commitAllowingStateLoss();
    }

    /**
     * Removes the camera fragment; its camera and recorder are released when it pauses.
     */
    public void removeCamera() {
        if (cameraFrag != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(cameraFrag)
                    .commitAllowingStateLoss();
            cameraFrag = null;
        }
    }

    /**
     * True when the device has cameras and every one of them is driven through camera2 at a
     * level above LEGACY. Any failure to read them gives false.
     */
    public boolean isCamera2Support() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return false;
            }
            for (String id : ids) {
                Integer level = manager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            L.d("isCamera2Support: " + e);
            return false;
        }
    }
}
