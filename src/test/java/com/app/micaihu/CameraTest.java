/*
 * Opens CameraActivity directly by intent under Robolectric, with one back-facing camera
 * registered in ShadowCamera and a reported OpenGL ES 2.0 device. It then checks that the zoom
 * buttons step the shown zoom and that the close button finishes the screen.
 */
package com.app.micaihu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.widget.TextView;

import com.app.micaihu.view.camera.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen, which nothing in the app opens: launched by its manifest entry, on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void theZoomButtonsChangeTheZoomShown() {
        // Registered as camera 0, facing back and rotated 90 degrees, so the screen finds a back
        // camera to open under Robolectric.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 reports OpenGL ES
        // 2.0 to callers of ActivityManager's device configuration.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        // setup() takes the activity through create, start and resume, so its views and camera
        // set-up exist before the clicks.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup();
        CameraActivity camera = controller.get();
        TextView zoom = camera.findViewById(R.id.tvZoomNum);
        // Zoom starts at 1.0; two steps up show 2.3 and then 3.0, and three steps down from 3.0
        // bring it back to 1.0.
        assertEquals("1.0", zoom.getText().toString());

        camera.findViewById(R.id.ivZoomUp).performClick();
        assertEquals("2.3", zoom.getText().toString());
        camera.findViewById(R.id.ivZoomUp).performClick();
        assertEquals("3.0", zoom.getText().toString());
        camera.findViewById(R.id.ivZoomDown).performClick();
        camera.findViewById(R.id.ivZoomDown).performClick();
        camera.findViewById(R.id.ivZoomDown).performClick();
        assertEquals("1.0", zoom.getText().toString());

        camera.findViewById(R.id.ivClose).performClick();
        // Closing only marks the activity as finishing; the controller then runs pause, stop and
        // destroy so the screen's teardown runs too.
        assertTrue(camera.isFinishing());
        controller.pause().stop().destroy();
    }
}
