/*
 * Opens a camera2 device once the base class hands over a preview texture, then keeps at most one
 * capture session that either only previews or previews and records. openCamera picks the camera,
 * video size and orientation data and asks for the device; stateCallback's onOpened wraps the
 * texture in a Surface and calls startSession. switchRecordVideo rebuilds the session with or
 * without a freshly prepared MediaRecorder. surfaceTexture also marks that the camera is still
 * wanted: closeCamera clears it, so a device that finishes opening after a pause is closed at
 * once. All callbacks run through the main-looper handler, so these fields are read and written on
 * one thread.
 */
package camera.newapi;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import camera.BaseCameraFragment;

import generalUtils.commonUtils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Video camera on the camera2 API: the preview goes to the TextureView and, while recording, the
 * same repeating request also feeds a MediaRecorder writing the activity's getFileSavePath(true).
 * Camera callbacks arrive on the main thread.
 */
public class Camera2VideoFragment extends BaseCameraFragment {
    /**
     * Upper bound for the recorded size; chooseVideoSize keeps only recorder sizes within it and
     * falls back to it.
     */
    private static final int MAX_VIDEO_WIDTH = 640;
    private static final int MAX_VIDEO_HEIGHT = 480;

    /**
     * Set in openCamera and cleared in closeCamera; onOpened reads null as "the fragment no longer
     * wants the camera".
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Target of every capture request; made in onOpened and released in closeCamera.
     */
    private Surface previewSurface;
    /**
     * Null until onOpened and again after closeCamera; switchRecordVideo and onConfigured check it
     * before use.
     */
    private CameraDevice cameraDevice;
    /**
     * closeSession closes this before any new session is created, so only one session holds the
     * surfaces.
     */
    private CameraCaptureSession session;
    /**
     * Used both for the preview buffer size and for the recorder size, so the two outputs of one
     * request match.
     */
    private Size videoSize;
    /**
     * Kept with isFront for getOrientationHint when a recorder is prepared.
     */
    private int sensorOrientation;
    private boolean isFront;
    /**
     * Camera and session callbacks come back on the main thread, the same thread as the lifecycle
     * methods, so the fields need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With autoRecord the recording starts as soon as the camera is open.
     */
    public static Camera2VideoFragment newInstance(boolean autoRecord) {
        Camera2VideoFragment f = new Camera2VideoFragment();
        // isAutoRecord reads the flag back from these arguments when the camera opens.
        Bundle args = new Bundle();
        args.putBoolean(ARG_AUTO_RECORD, autoRecord);
        f.setArguments(args);
        return f;
    }

    @Override
    public void switchRecordVideo() {
        // Stopping closes the session and recorder, so a preview-only session is started again
        // while the device is open; starting swaps the preview session for a recording one. With
        // no open device nothing happens.
        if (isRecording) {
            stopRecording();
            if (cameraDevice != null) {
                startSession(false);
            }
        } else if (cameraDevice != null) {
            startSession(true);
        }
    }

    @Override
    protected void openCamera(SurfaceTexture surfaceTexture) {
        // Stored before the device is requested, so onOpened can tell whether closeCamera ran in
        // between.
        this.surfaceTexture = surfaceTexture;
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            boolean wantFront = getCameraActivity().isFrontCamera();
            String[] ids = manager.getCameraIdList();
            // The first listed camera is the fallback when none faces the wanted side; with an
            // empty list the index throws and the catch below logs it, leaving the camera closed.
            String cameraId = ids[0];
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            for (String id : ids) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                // A camera matches when "is front" equals wantFront: wanting the back, a back or
                // external lens gives false == false and is taken; a camera with no facing value
                // is skipped.
                if (facing != null && (facing == CameraCharacteristics.LENS_FACING_FRONT) == wantFront) {
                    cameraId = id;
                    characteristics = c;
                    break;
                }
            }
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            // Read from the chosen camera rather than from wantFront, so a fallback camera's real
            // side drives the orientation hint.
            isFront = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A missing sensor orientation counts as 0 degrees.
            sensorOrientation = orientation != null ? orientation : 0;
            videoSize = chooseVideoSize(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP));
            // The device arrives later in stateCallback on the handler thread.
            manager.openCamera(cameraId, stateCallback, handler);
        } catch (Exception e) {
            // After a failure cameraDevice stays null, so switchRecordVideo does nothing until the
            // camera is opened again.
            L.d("Camera2VideoFragment open camera failed: " + e);
        }
    }

    /**
     * The largest recorder size within 640x480, or 640x480 when the camera lists none.
     */
    private Size chooseVideoSize(StreamConfigurationMap map) {
        Size best = null;
        if (map != null) {
            for (Size size : map.getOutputSizes(MediaRecorder.class)) {
                // With 1920x1080, 640x480 and 352x288 listed, only the last two fit, and 640x480
                // wins with area 307200 over 101376; on equal areas the size listed first stays.
                if (size.getWidth() <= MAX_VIDEO_WIDTH && size.getHeight() <= MAX_VIDEO_HEIGHT
                        && (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                    best = size;
                }
            }
        }
        return best != null ? best : new Size(MAX_VIDEO_WIDTH, MAX_VIDEO_HEIGHT);
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // The fragment may have paused while the camera was opening.
            if (surfaceTexture == null) {
                camera.close();
                return;
            }
            cameraDevice = camera;
            // The buffer size is set before the Surface is made, so preview frames come at the
            // recorder's size.
            surfaceTexture.setDefaultBufferSize(videoSize.getWidth(), videoSize.getHeight());
            previewSurface = new Surface(surfaceTexture);
            // autoRecord decides whether the first session already records.
            startSession(isAutoRecord());
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            L.d("Camera2VideoFragment camera disconnected");
            // closeCamera stops any recording and clears the fields; the device passed in is
            // closed as well, since it may never have been stored in cameraDevice.
            closeCamera();
            camera.close();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            L.d("Camera2VideoFragment camera error " + error);
            closeCamera();
            camera.close();
        }
    };

    /**
     * Replaces the capture session by one that previews and, when record is set, also feeds a
     * freshly prepared recorder, which starts once the session is configured.
     */
    private void startSession(final boolean record) {
        // The old session is closed first, so its repeating request stops before the new surfaces
        // are configured.
        closeSession();
        try {
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(
                    record ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(previewSurface);
            builder.addTarget(previewSurface);
            // The recorder must be prepared before getSurface gives a usable surface; a failing
            // prepare lands in the outer catch.
            if (record) {
                prepareRecorder();
                surfaces.add(recorder.getSurface());
                builder.addTarget(recorder.getSurface());
            }
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    // closeCamera ran while the session was being configured, so the new session
                    // is closed and not kept.
                    if (cameraDevice == null) {
                        configured.close();
                        return;
                    }
                    session = configured;
                    try {
                        session.setRepeatingRequest(builder.build(), null, handler);
                        // The recorder starts only after the repeating request feeds its surface,
                        // and isRecording turns true only after start succeeds, so closeCamera
                        // does not stop a recorder that never started.
                        if (record) {
                            recorder.start();
                            isRecording = true;
                        }
                    } catch (Exception e) {
                        L.d("Camera2VideoFragment start failed: " + e);
                        // The recorder is dropped and isRecording stays false.
                        releaseRecorder();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    L.d("Camera2VideoFragment session configuration failed");
                    releaseRecorder();
                }
            }, handler);
        } catch (Exception e) {
            L.d("Camera2VideoFragment session failed: " + e);
            releaseRecorder();
        }
    }

    private void prepareRecorder() throws Exception {
        // Setter order follows what MediaRecorder requires: sources, then output format, then
        // file, encoder settings and size, and prepare last. Each call asks the activity for a new
        // file path.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(getCameraActivity().getFileSavePath(true));
        recorder.setVideoEncodingBitRate(1000000);
        recorder.setVideoFrameRate(30);
        recorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The hint uses the display rotation at the moment recording starts.
        recorder.setOrientationHint(getOrientationHint(sensorOrientation, isFront));
        recorder.prepare();
    }

    @Override
    protected void stopRecording() {
        // The session is closed first, so frames stop flowing into the recorder surface before the
        // recorder is stopped.
        closeSession();
        super.stopRecording();
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    @Override
    protected void closeCamera() {
        // Recording is stopped before the device closes, so the file is finished while its source
        // still exists.
        if (isRecording) {
            stopRecording();
        }
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        releaseRecorder();
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        // Marks that the camera is no longer wanted, which a late onOpened checks.
        surfaceTexture = null;
    }
}
