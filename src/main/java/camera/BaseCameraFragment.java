package camera;

import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import generalUtils.commonUtils.L;

/**
 * Base of the camera fragments: a TextureView preview, the camera opened while the fragment is
 * resumed and closed when it pauses, and a video recording that can be toggled.
 */
public abstract class BaseCameraFragment extends Fragment implements TextureView.SurfaceTextureListener {
    protected static final String ARG_AUTO_RECORD = "autoRecord";

    protected TextureView textureView;
    /**
     * The texture the open camera previews into, null while the camera is closed.
     */
    private SurfaceTexture previewTexture;

    protected boolean isRecording;
    protected MediaRecorder recorder;

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Starts recording when not recording, otherwise stops and finishes the file.
     */
    public abstract void switchRecordVideo();

    /**
     * Opens the camera with its preview going to the texture; starts recording when autoRecord
     * was asked for.
     */
    protected abstract void openCamera(SurfaceTexture surfaceTexture);

    /**
     * Stops any recording and releases the camera and recorder.
     */
    protected abstract void closeCamera();

    /**
     * Stops the recording and releases the recorder.
     */
    protected void stopRecording() {
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Nothing usable was recorded (stopped too soon).
            L.d(getClass().getSimpleName() + " stop recording failed: " + e);
        }
        releaseRecorder();
    }

    protected void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    protected boolean isAutoRecord() {
        return getArguments() != null && getArguments().getBoolean(ARG_AUTO_RECORD);
    }

    protected AbstractCameraActivity getCameraActivity() {
        return (AbstractCameraActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textureView = new TextureView(getActivity());
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a pause the view still has its texture; a new view's texture arrives through
        // onSurfaceTextureAvailable.
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
    }

    @Override
    public void onPause() {
        if (previewTexture != null) {
            closeCamera();
            previewTexture = null;
        }
        super.onPause();
    }

    private void startPreview(SurfaceTexture surfaceTexture) {
        if (previewTexture == null && isResumed()) {
            previewTexture = surfaceTexture;
            openCamera(surfaceTexture);
        }
    }

    /**
     * Degrees the recorded video must be turned to play upright, from the sensor orientation
     * and the display rotation.
     */
    protected int getOrientationHint(int sensorOrientation, boolean isFront) {
        int degrees = 0;
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        return isFront ? (sensorOrientation + degrees) % 360
                : (sensorOrientation - degrees + 360) % 360;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
