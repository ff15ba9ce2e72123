/*
 * Checks the horizon screen against a rotation vector sensor added to Robolectric's sensor
 * manager. The camera screen shows its horizon button once the sensor exists and finishes when the
 * button opens the horizon. One sensor event with a 30 degree roll sets the label and the line.
 * Pausing removes the listener, and back returns to the camera screen.
 */
package com.peltetra.jwcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class HorizonteActivityTest {

    @Test
    public void horizonShowsTheRollWhileOpenAndBackReturns() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The sensor must exist before the camera screen starts, or the horizon button stays
        // hidden.
        shadowOf(sensors).addSensor(rotation);
        MainActivity main = App.main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.horizonte).getVisibility());

        main.findViewById(R.id.horizonte).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        ActivityController<HorizonteActivity> controller = Robolectric.buildActivity(HorizonteActivity.class, open).setup();
        HorizonteActivity h = controller.get();

        // A 30 degree roll: rotation about the device's y axis, as a unit quaternion.
        double half = Math.toRadians(30) / 2;
        // Values are x, y, z and w: sin 15° on y with cos 15° as w is a 30 degree turn about y,
        // which getOrientation reports as roll.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0f, (float) Math.sin(half), 0f, (float) Math.cos(half)}).build());
        assertEquals("30°", App.text(h, R.id.txtAngulo));
        assertEquals(-30f, h.findViewById(R.id.lineaHorizonte).getRotation(), 0.01f);

        controller.pause();
        // After pause no listener remains, so no further events reach the screen.
        assertFalse(shadowOf(sensors).hasListener(h));
        h.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertTrue(h.isFinishing());
    }
}
