/*
 * Records video with the classic Camera API. openCamera picks the camera facing the activity's
 * side, applies the configurator, turns the display, starts the preview on the given texture and,
 * with autoRecord, starts recording right away. Recording unlocks the camera and gives it to a
 * MediaRecorder set from a CamcorderProfile; the releaseRecorder override locks it back, so every
 * path that drops the recorder returns the camera to this fragment. closeCamera stops a running
 * recording before it releases the camera.
 */
package camera.old.cwac.cam2;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;

import camera.BaseCameraFragment;

import generalUtils.commonUtils.L;

import java.io.File;

/**
 * Video camera on the classic android.hardware.Camera API, recording with MediaRecorder at a
 * CamcorderProfile quality into the activity's getFileSavePath(true).
 */
public class CameraFragment extends BaseCameraFragment {
    /**
     * Arguments key for the CamcorderProfile quality read by startRecording.
     */
    private static final String ARG_QUALITY = "quality";

    /**
     * Its result is applied only when not null.
     */
    private ClassicCameraConfigurator configurator = new SimpleClassicCameraConfigurator();
    private Camera camera;
    /**
     * Chosen in openCamera and reused by startRecording for the profile lookup and the orientation
     * hint.
     */
    private int cameraId;
    private Camera.CameraInfo cameraInfo;

    /**
     * quality is a CamcorderProfile quality; with autoRecord the recording starts as soon as the
     * preview is up.
     */
    public static CameraFragment newVideoInstance(int quality, boolean autoRecord) {
        CameraFragment f = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_QUALITY, quality);
        args.putBoolean(ARG_AUTO_RECORD, autoRecord);
        f.setArguments(args);
        return f;
    }

    @Override
    public void switchRecordVideo() {
        // The base stopRecording releases the recorder through the override below, which locks the
        // camera again.
        if (isRecording) {
            stopRecording();
        } else if (camera != null) {
            startRecording();
        }
    }

    @Override
    protected void openCamera(SurfaceTexture surfaceTexture) {
        boolean isFront = getCameraActivity().isFrontCamera();
        int wanted = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is the fallback; the first camera facing the wanted side replaces it and ends
        // the loop. With camera 0 back and camera 1 front, wanting front: i=0 is kept as fallback
        // without stopping, i=1 matches and the loop breaks.
        cameraId = 0;
        cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (i == 0 || info.facing == wanted) {
                cameraId = i;
                cameraInfo = info;
                if (info.facing == wanted) {
                    break;
                }
            }
        }

        try {
            camera = Camera.open(cameraId);
            Camera.Parameters params = configurator.configure(cameraInfo, camera, camera.getParameters());
            if (params != null) {
                camera.setParameters(params);
            }
            // Back sensor at 90 with no display rotation gives hint 90; front sensor at 270 gives
            // hint 270 and a display turn of (360 - 270) % 360 = 90.
            int hint = getOrientationHint(cameraInfo.orientation, cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            // The front preview is mirrored, so its display turn is the other way round.
            camera.setDisplayOrientation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - hint) % 360 : hint);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            L.d("CameraFragment open camera failed: " + e);
            // Releases whatever part of the camera was opened before the failure.
            closeCamera();
            return;
        }

        if (isAutoRecord()) {
            startRecording();
        }
    }

    private void startRecording() {
        // The quality argument defaults to QUALITY_LOW when it is absent.
        VideoTransaction xact = new VideoTransaction.Builder()
                .to(new File(getCameraActivity().getFileSavePath(true)))
                .quality(getArguments().getInt(ARG_QUALITY, CamcorderProfile.QUALITY_LOW))
                .build();
        // Only LOW and HIGH are sure to exist on every device.
        int quality = CamcorderProfile.hasProfile(cameraId, xact.getQuality())
                ? xact.getQuality() : CamcorderProfile.QUALITY_LOW;
        try {
            // The camera must be unlocked before the recorder can take it over with setCamera.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile sets output format, encoders, size and bit rates, so it comes after the
            // sources and before the output file.
            recorder.setProfile(CamcorderProfile.get(cameraId, quality));
            recorder.setOutputFile(xact.getOutputPath().getAbsolutePath());
            recorder.setOrientationHint(getOrientationHint(cameraInfo.orientation,
                    cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT));
            recorder.prepare();
            recorder.start();
            // Set only once start succeeded, so closeCamera stops only a running recorder.
            isRecording = true;
        } catch (Exception e) {
            L.d("CameraFragment start recording failed: " + e);
            releaseRecorder();
        }
    }

    /**
     * Also locks the camera again, which the recorder had in use.
     */
    @Override
    protected void releaseRecorder() {
        // Locking hands the camera back from the recorder so preview and release work on it again.
        super.releaseRecorder();
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                L.d("CameraFragment lock failed: " + e);
            }
        }
    }

    @Override
    protected void closeCamera() {
        // The recording is stopped first, while the camera it uses is still open.
        if (isRecording) {
            stopRecording();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
