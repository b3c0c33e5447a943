// Stand-in for com.budiyev.android.codescanner.CodeScanner (QR scanner library, not served): opens the
// platform camera (android.hardware.Camera), takes its NV21 preview frames and decodes them with zxing core.
// Callbacks run on the thread that delivers the preview frames (the one that called startPreview()).
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CodeScanner {
    public static final int CAMERA_BACK = -1;
    public static final int CAMERA_FRONT = -2;
    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    private final CodeScannerView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private int camera = CAMERA_BACK;
    private List<BarcodeFormat> formats = ALL_FORMATS;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled = false;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;

    private Camera device;
    private int frameWidth;
    private int frameHeight;
    private boolean previewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        this.view = view;
        setFormats(ALL_FORMATS);
        view.getPreviewView().getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                attachDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                stopPreview();
            }
        });
    }

    public int getCamera() {
        return camera;
    }

    /** CAMERA_BACK, CAMERA_FRONT or a camera id; takes effect when the camera is opened next. */
    public void setCamera(int camera) {
        this.camera = camera;
    }

    @NonNull
    public List<BarcodeFormat> getFormats() {
        return formats;
    }

    public void setFormats(@NonNull List<BarcodeFormat> formats) {
        this.formats = formats;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    @NonNull
    public AutoFocusMode getAutoFocusMode() {
        return autoFocusMode;
    }

    public void setAutoFocusMode(@NonNull AutoFocusMode autoFocusMode) {
        this.autoFocusMode = autoFocusMode;
        applyParameters();
    }

    @NonNull
    public ScanMode getScanMode() {
        return scanMode;
    }

    public void setScanMode(@NonNull ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
        applyParameters();
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
        applyParameters();
    }

    @Nullable
    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void setDecodeCallback(@Nullable DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Nullable
    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(@Nullable ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /** Opens the camera if needed and starts delivering preview frames to the decoder. */
    public void startPreview() {
        try {
            if (device == null) {
                open();
            }
            if (!previewActive) {
                device.setPreviewCallback(this::onPreviewFrame);
                device.startPreview();
                previewActive = true;
                if (autoFocusEnabled && autoFocusMode == AutoFocusMode.SAFE
                        && Camera.Parameters.FOCUS_MODE_AUTO.equals(device.getParameters().getFocusMode())) {
                    device.autoFocus((success, camera) -> { });
                }
            }
        } catch (RuntimeException | IOException e) {
            releaseResources();
            reportError(e);
        }
    }

    /** Stops the preview and releases the camera; startPreview() opens it again. */
    public void releaseResources() {
        stopPreview();
        if (device != null) {
            device.release();
            device = null;
        }
    }

    private void stopPreview() {
        if (device != null && previewActive) {
            device.setPreviewCallback(null);
            device.stopPreview();
        }
        previewActive = false;
    }

    private void open() throws IOException {
        int id = findCameraId();
        if (id < 0) {
            throw new RuntimeException("Camera not found");
        }
        device = Camera.open(id);
        if (device == null) {
            throw new RuntimeException("Camera " + id + " could not be opened");
        }
        Camera.Parameters parameters = device.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        device.setParameters(parameters);
        Camera.Size size = device.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        applyParameters();
        SurfaceHolder holder = view.getPreviewView().getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            device.setPreviewDisplay(holder);
        }
    }

    private int findCameraId() {
        if (camera >= 0) {
            return camera < Camera.getNumberOfCameras() ? camera : -1;
        }
        int facing = camera == CAMERA_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private void attachDisplay(SurfaceHolder holder) {
        if (device == null) {
            return;
        }
        try {
            device.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            releaseResources();
            reportError(e);
        }
    }

    private void applyParameters() {
        if (device == null) {
            return;
        }
        Camera.Parameters parameters = device.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        String focusMode = !autoFocusEnabled ? null : autoFocusMode == AutoFocusMode.CONTINUOUS
                ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        device.setParameters(parameters);
    }

    private void onPreviewFrame(byte[] data, Camera camera) {
        if (scanMode == ScanMode.PREVIEW || data == null || data.length < frameWidth * frameHeight) {
            return;
        }
        Result result;
        try {
            // This stub decodes the whole preview frame as it arrives, whereas the library first
            // rotates the frame to the display orientation and decodes only the rectangle under
            // the scanner view's frame.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, frameWidth, frameHeight, 0, 0, frameWidth, frameHeight, false))));
        } catch (ReaderException e) {
            return; // no code in this frame
        } catch (RuntimeException e) {
            reportError(e);
            return;
        } finally {
            reader.reset();
        }
        if (scanMode == ScanMode.SINGLE) {
            stopPreview();
        }
        DecodeCallback callback = decodeCallback;
        if (callback != null) {
            callback.onDecoded(result);
        }
    }

    private void reportError(Throwable error) {
        ErrorCallback callback = errorCallback;
        if (callback != null) {
            callback.onError(error);
        }
    }
}
