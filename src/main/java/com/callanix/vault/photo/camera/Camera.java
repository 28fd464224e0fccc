package com.callanix.vault.photo.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The intruder selfie (Camera2). ClockActivity keeps the front camera open while it is resumed,
 * previewing into its tiny textureView, and ClockFragment calls takePicture on a wrong code; the
 * JPEG goes into the vault's INTRUDER folder, where SpyActivity lists it. Without a camera or the
 * CAMERA permission nothing is opened and takePicture does nothing.
 */
public class Camera {

    public static final String TAG = Camera.class.getCanonicalName();
    public static Camera instance;

    public Activity activity;
    public volatile CameraDevice cameraDevice;
    public volatile CameraCaptureSession captureSession;
    public ImageReader imageReader;
    public SurfaceTexture surfaceTexture;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public String cameraId;
    public int sensorOrientation;
    public boolean frontFacing;
    public Size previewSize;
    public Size pictureSize;
    /**
     * False once closeCamera was called, so a camera that finishes opening afterwards is closed.
     */
    public volatile boolean wanted;

    public static Camera getInstance(Activity activity) {
        if (instance == null) {
            instance = new Camera();
        }
        instance.activity = activity;
        return instance;
    }

    public final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
            surfaceTexture = texture;
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
            surfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
        }
    };

    public final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraDevice = camera;
            if (!wanted) {
                cameraDevice = null;
                camera.close();
                return;
            }
            createCaptureSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Log.d(TAG, "camera error " + error);
            camera.close();
            cameraDevice = null;
        }
    };

    public void startBackgroundThread() {
        if (backgroundThread != null) {
            return;
        }
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public void stopBackgroundThread() {
        if (backgroundThread == null) {
            return;
        }
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            Log.d(TAG, e.toString());
        }
        backgroundThread = null;
        backgroundHandler = null;
    }

    /**
     * Opens the front camera (or the first one) for a preview of about width x height.
     */
    public void openCamera(int width, int height) {
        if (activity == null || cameraDevice != null
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            if (!chooseCamera(manager, width, height)) {
                return;
            }
            wanted = true;
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        }
    }

    public boolean chooseCamera(CameraManager manager, int width, int height) throws CameraAccessException {
        String[] ids = manager.getCameraIdList();
        if (ids.length == 0) {
            return false;
        }
        cameraId = ids[0];
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                cameraId = id;
                break;
            }
        }
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        frontFacing = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        sensorOrientation = orientation == null ? 0 : orientation;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return false;
        }
        pictureSize = largestUpTo(map.getOutputSizes(ImageFormat.JPEG), 1920, 1080);
        previewSize = largestUpTo(map.getOutputSizes(SurfaceTexture.class), Math.max(width, 640), Math.max(height, 480));
        if (pictureSize == null) {
            return false;
        }
        if (previewSize != null) {
            View view = activity.findViewById(R.id.textureView);
            if (view instanceof ViewAutoFitTexture) {
                activity.runOnUiThread(() -> ((ViewAutoFitTexture) view).setAspectRatio(previewSize.getHeight(), previewSize.getWidth()));
            }
        }
        return true;
    }

    /**
     * The largest size (by area) within maxWidth x maxHeight in either orientation, else the
     * smallest offered.
     */
    public static Size largestUpTo(Size[] sizes, int maxWidth, int maxHeight) {
        if (sizes == null || sizes.length == 0) {
            return null;
        }
        int longMax = Math.max(maxWidth, maxHeight), shortMax = Math.min(maxWidth, maxHeight);
        Size best = null, smallest = sizes[0];
        for (Size size : sizes) {
            long area = (long) size.getWidth() * size.getHeight();
            if (area < (long) smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
            int longSide = Math.max(size.getWidth(), size.getHeight()), shortSide = Math.min(size.getWidth(), size.getHeight());
            if (longSide <= longMax && shortSide <= shortMax
                    && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    /**
     * One session with the preview (when the texture is there, so exposure settles) and the
     * JPEG reader that takePicture captures into.
     */
    public void createCaptureSession() {
        CameraDevice device = cameraDevice;
        if (device == null) {
            return;
        }
        try {
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(reader -> {
                try {
                    Image image = reader.acquireNextImage();
                    if (image != null) {
                        saveImage(image);
                    }
                } catch (IllegalStateException e) {
                    Log.d(TAG, e.toString());
                }
            }, backgroundHandler);
            List<Surface> surfaces = new ArrayList<>();
            Surface previewSurface = null;
            SurfaceTexture texture = surfaceTexture;
            if (texture != null && previewSize != null) {
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                previewSurface = new Surface(texture);
                surfaces.add(previewSurface);
            }
            surfaces.add(imageReader.getSurface());
            final Surface preview = previewSurface;
            device.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    if (cameraDevice == null) {
                        session.close();
                        return;
                    }
                    captureSession = session;
                    if (preview == null) {
                        return;
                    }
                    try {
                        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(preview);
                        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                        session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.d(TAG, e.toString());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Log.d(TAG, "capture session not configured");
                }
            }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException | IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Captures one still into the INTRUDER folder; does nothing while the camera is not open.
     */
    public void takePicture() {
        CameraDevice device = cameraDevice;
        CameraCaptureSession session = captureSession;
        if (device == null || session == null || imageReader == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation());
            session.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.d(TAG, e.toString());
        }
    }

    public int jpegOrientation() {
        int degrees = 0;
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
        }
        if (frontFacing) {
            degrees = -degrees;
        }
        return (sensorOrientation + degrees + 360) % 360;
    }

    public void saveImage(Image image) {
        try {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            File folder = new File(Constants.IMAGE_INTRUDER_ACCESS_PATH);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, "intruder_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        } finally {
            image.close();
        }
    }

    public void closeCamera() {
        wanted = false;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
