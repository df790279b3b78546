/*
 * Shows a live camera preview through a GPUImage view with a transform filter, and zooms it with
 * on-screen buttons. Each onResume builds a fresh GPUImageView and filter group inside the preview
 * container, then the inner CameraController opens the camera and hands it to that view; onPause
 * releases the camera and onStop detaches the view. Zoom requests go through setZoomLevel, which
 * clamps the value, and applyZoom splits it into a hardware zoom step picked from the camera's
 * zoom ratios plus a leftover scale applied as a GPU transform matrix.
 */
package com.app.micaihu.view.camera.activity;

import android.graphics.Typeface;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.view.camera.view.LongClickImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import lib.mvp.BaseActivity;

/**
 * 自定义拍摄页面
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    private LongClickImageView zoomInButton, zoomOutButton;
    private TextView zoomText, zoomTextX;
    private ImageView closeButton;
    private GPUImageView gpuView;
    private FrameLayout previewContainer;
    /**
     * Scale applied by the GPU transform; 1 when the hardware step covers the request, larger when
     * zoomLevel exceeds the camera's top ratio.
     */
    private float scale = 1.0f;
    /**
     * Requested overall zoom, kept between 1 and 50 by setZoomLevel and kept across pause and
     * resume so onResume can reapply it.
     */
    private float zoomLevel = 1.0f;
    /**
     * Display orientation computed in startCamera and passed to GPUImage together with the camera.
     */
    private int cameraOrientation;
    private GPUImageFilterGroup filterGroup;
    private GPUImageTransformFilter filter;
    private jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper cameraLoader;
    private CameraController cameraController;

    /**
     * 获取合适的变焦索引
     */
    private int findZoomIndex(List<Integer> zoomRatios) {
        // Ratios are in hundredths, so 150 means 1.5x. Scans adjacent pairs and returns the lower
        // index of the first pair bracketing zoomLevel: with ratios 100, 150, 200 and zoomLevel
        // 1.7, index 1 is returned. A level above every pair falls through to the last index, and
        // a one-element list skips the loop and returns 0.
        for (int i = 0; i < zoomRatios.size() - 1; ++i) {
            if ((double)zoomRatios.get(i) / 100 <= zoomLevel && zoomLevel <= (double)zoomRatios.get(i+1) / 100) {
                return i;
            }
        }
        return zoomRatios.size() - 1;
    }

    private void initGpuImage() {
        // Helper and controller are rebuilt on each call; startCamera reads gpuView, so this must
        // run before cameraController.start().
        cameraLoader = new jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper(this);
        cameraController = new CameraController();
        gpuView = new GPUImageView(this);
        previewContainer.addView(gpuView);
        // The transform filter is the only member of the group and is kept in a field so applyZoom
        // can update its matrix later.
        filter = new GPUImageTransformFilter();
        List<GPUImageFilter> list = new LinkedList<>();
        list.add(filter);
        filterGroup = new GPUImageFilterGroup(list);
        gpuView.setFilter(filterGroup);
    }
    private void initViews() {
        previewContainer = (FrameLayout) findViewById(R.id.flGpu);
        zoomInButton = (LongClickImageView) findViewById(R.id.ivZoomUp);
        zoomOutButton = (LongClickImageView) findViewById(R.id.ivZoomDown);
        zoomText = (TextView) findViewById(R.id.tvZoomNum);
        zoomTextX = (TextView) findViewById(R.id.tvZoomNumX);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        // Both zoom buttons use the same interval of 80.
        zoomInButton.setIntervalTime(80);
        zoomOutButton.setIntervalTime(80);
        // The font is loaded once from assets and shared by both zoom labels.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Digital.ttf");
        zoomText.setTypeface(tf);
        zoomTextX.setTypeface(tf);
    }

    private void applyZoom() {
        try {
            // getCamera() returns null if the camera failed to open; the resulting exception is
            // caught below and scale keeps the value setZoomLevel gave it.
            Camera.Parameters params = cameraController.getCamera().getParameters();
            if (params.isZoomSupported()) {
                List<Integer> zoomRatios = params.getZoomRatios();
                if (null != zoomRatios) {
                    zoomRatios.size();
                } else {
                    // Without reported ratios, a single 1x entry makes findZoomIndex return 0.
                    zoomRatios = new ArrayList<>();
                    zoomRatios.add(100);
                }
                int zoom_index = findZoomIndex(zoomRatios);
                // Parameters are pushed to the camera only when the zoom step changes.
                if (params.getZoom() != zoom_index) {
                    params.setZoom(zoom_index);
                    cameraController.getCamera().setParameters(params);
                }

                // Within the hardware range the camera's step provides the zoom and the GPU adds
                // none. At the last index the GPU scales the remainder: with a top ratio of 400
                // and zoomLevel 6, scale is 6 / 4 = 1.5.
                if (zoom_index < zoomRatios.size() - 1) {
                    scale = 1.0f;
                } else {
                    float ratio = (float)zoomRatios.get(zoom_index) / 100;
                    scale = zoomLevel / ratio;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When zoom is unsupported or an exception was caught, scale still equals zoomLevel, so
        // the whole zoom comes from this matrix.
        float[] mtx = new float[16];

        Matrix.setIdentityM(mtx, 0);
        Matrix.scaleM(mtx, 0, scale, scale, scale);
        // 通过变换矩阵在GPU上完成最终的变焦效果
        if (filter != null) {
            filter.setTransform3D(mtx);
        }
        // Levels above 1 are shown multiplied by 1.5, so zoomLevel 2.0 displays as 3.0.
        if (zoomLevel <= 1){
            zoomText.setText(String.format(Locale.US, "%.1f", zoomLevel));
        }else {
            zoomText.setText(String.format(Locale.US, "%.1f", zoomLevel * 1.5));
        }
    }

    @Override
    public void initListener() {
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * 使用状态栏
     */
    @Override
    protected void setFullScreen(boolean full_screen) {
        // The argument is ignored and false is always passed on.
        super.setFullScreen(false);
    }

    @Override
    protected void initView() {
        // previewContainer, looked up by initViews here, must exist before onResume calls
        // initGpuImage.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    /**
     * Returns 1 whenever the controller, camera, parameters or ratio list is missing; otherwise
     * the top ratio in whole times, rounded, so 350 gives 4.
     */
    public float getMaxZoom() {
        if (cameraController == null) {
            return 1;
        }
        Camera camera = cameraController.getCamera();
        if (camera == null) {
            return 1;
        }
        Camera.Parameters params = camera.getParameters();
        if (params == null) {
            return 1;
        }
        List<Integer> zoomRatios = params.getZoomRatios();
        if (null == zoomRatios) {
            return 1;
        }
        return Math.round((float)zoomRatios.get(zoomRatios.size() - 1) / 100);
    }

    public void setZoomLevel(float value) {
        zoomLevel = value;
        // Clamped to the range 1 to 50; scale starts equal to the level so that, if applyZoom
        // cannot reach the camera parameters, the GPU matrix alone applies it.
        if (zoomLevel > 50) {
            zoomLevel = 50;
        } else if (zoomLevel < 1.0f) {
            zoomLevel = 1.0f;
        }
        scale = zoomLevel;
        applyZoom();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivZoomUp:
                HashMap<String, String> zoomUpMap = new HashMap<>();
                zoomUpMap.put("focus_big", "放大");
                // Each tap changes the level by 0.5 before clamping.
                setZoomLevel(zoomLevel + 0.5f);
                break;
            case R.id.ivZoomDown:
                HashMap<String, String> zoomDownMap = new HashMap<>();
                zoomDownMap.put("focus_small", "缩小");
                setZoomLevel(zoomLevel - 0.5f);
                break;
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.camera_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The view is paused and detached before the camera is released.
        if (gpuView != null) {
            gpuView.onPause();
            previewContainer.removeView(gpuView);
        }
        if (cameraController != null) {
            cameraController.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing here frees the camera so onResume can open it again.
        if (cameraController != null) {
            cameraController.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A view left in the container from an earlier resume is removed before a new one is
        // created, so only one GPUImageView stays attached.
        if (gpuView != null) {
            previewContainer.removeView(gpuView);
        }
        initGpuImage();
        cameraController.start();

        if (gpuView != null) {
            gpuView.onResume();
        }

        // The stored zoomLevel is reapplied only when the camera actually opened.
        if (cameraController.getCamera() != null) {
            if (gpuView != null) {
                setZoomLevel(zoomLevel);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pauses rendering and detaches the view; onResume attaches a new one.
        if (gpuView != null) {
            gpuView.onPause();
            previewContainer.removeView(gpuView);
        }
    }


    private class CameraController {
        /**
         * Null until startCamera succeeds, and again after releaseCamera.
         */
        private Camera camera;
        // 当前摄像头编号
        private int cameraId = 0;

        /**
         * Returns null instead of throwing when the helper fails to open the camera.
         */
        private Camera openCamera(int id) {
            Camera camera = null;
            try {
                camera = cameraLoader.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return camera;
        }

        private void releaseCamera() {
            if (camera != null) {
                try {
                    // The preview callback is cleared and the preview stopped before release; the
                    // field is then nulled so getCamera reports no camera.
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        private void startCamera(int id) {
            camera = openCamera(id);
            if (camera == null) {
                return;
            }
            Camera.Parameters params = camera.getParameters();
            if (params == null) {
                return;
            }

            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous picture focus is chosen only when the device lists it.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            camera.setParameters(params);

            // Orientation and facing are read for cameraId, and a front camera is mirrored
            // horizontally in the GPU preview.
            cameraOrientation = cameraLoader.getCameraDisplayOrientation(CameraActivity.this, cameraId);
            jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper.CameraInfo2 cameraInfo =
                    new jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper.CameraInfo2();
            cameraLoader.getCameraInfo(cameraId, cameraInfo);
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (gpuView.getGPUImage() != null) {
                gpuView.getGPUImage().setUpCamera(camera, cameraOrientation, flipHorizontal, false);
            }
        }

        public int getCameraId() {
            return cameraId;
        }

        public Camera getCamera() {
            return camera;
        }

        public void stop() {
            releaseCamera();
        }

        public void start() {
            startCamera(cameraId);
        }

        public void switchCamera() {
            releaseCamera();
            // Cycles through the cameras: with two cameras the id goes 0, 1, 0.
            cameraId = (cameraId + 1) % cameraLoader.getNumberOfCameras();
            startCamera(cameraId);
        }
    }

}
