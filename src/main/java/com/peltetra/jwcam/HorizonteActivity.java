/*
 * Keeps a horizon line level on screen and prints the device's roll while the screen is in front.
 * onCreate finds the two views and the rotation vector sensor. onResume adds this activity as that
 * sensor's listener and onPause removes it. Each event passes through the two shared arrays to an
 * angle in degrees, which turns the line and fills the label. Back starts the camera screen again
 * and closes this one.
 */
package com.peltetra.jwcam;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Artificial horizon: while open, the line turns against the device's roll read from the rotation
 * vector sensor, so it stays level with the real horizon, and the angle is shown in degrees.
 */
public class HorizonteActivity extends AppCompatActivity implements SensorEventListener {

    SensorManager sensorManager;
    Sensor sensorRotacion;
    View lineaHorizonte;
    TextView txtAngulo;

    /**
     * Nine floats, so getRotationMatrixFromVector writes a 3x3 rotation matrix; both arrays are
     * reused on every event rather than allocated.
     */
    float[] matrizRotacion = new float[9];
    /**
     * Azimuth, pitch and roll in radians, in that order, as getOrientation writes them.
     */
    float[] orientacion = new float[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizonte);
        Log.d("INFO_LOG", "HorizonteActivity onCreate() ------------------------------");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lineaHorizonte = findViewById(R.id.lineaHorizonte);
        txtAngulo = findViewById(R.id.txtAngulo);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorRotacion = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("INFO_LOG", "HorizonteActivity onResume()");
        // Paired with the unregister in onPause, so the sensor reports only while this screen is
        // resumed.
        sensorManager.registerListener(this, sensorRotacion, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("INFO_LOG", "HorizonteActivity onPause()");
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(matrizRotacion, event.values);
        SensorManager.getOrientation(matrizRotacion, orientacion);
        // orientacion[2] is the roll, in radians.
        float angulo = (float) Math.toDegrees(orientacion[2]);
        // The line turns opposite to the device to stay level: a 30 degree roll gives a view
        // rotation of -30 and the label 30°.
        lineaHorizonte.setRotation(-angulo);
        txtAngulo.setText(Math.round(angulo) + "°");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        Log.d("INFO_LOG", "HorizonteActivity onBackPressed()");
        // The camera screen finishes when it opens this one, so back has to start it again rather
        // than only finish.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.top_enter, R.anim.top_exit);
        finish();
    }
}
