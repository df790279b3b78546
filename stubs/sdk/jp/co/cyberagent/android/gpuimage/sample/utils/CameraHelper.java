/*
 * Stand-in for CameraHelper of the GPUImage sample app (jp.co.cyberagent.android.gpuimage.sample.utils), which
 * the app had copied in (R8 name jp.co.cyberagent.android.gpuimage.o2.a) and which no published artifact contains.
 * Written from the app's calls only, on android.hardware.Camera.
 */
package jp.co.cyberagent.android.gpuimage.sample.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraHelper {
    private final Activity activity;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * 预览画面需要旋转的角度，使其与屏幕方向一致
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 0;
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
            default:
                break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
