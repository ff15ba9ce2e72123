/*
 * Runs a full-screen camera screen that takes single photos or a timed series, stamps a
 * configurable text and a timestamp on each, writes it as JPEG to external storage and can upload
 * it by FTP. When the camera opens, the supported options and saved preferences are loaded into
 * the shared Comun object and applied to the camera and status icons. A capture follows one chain:
 * capturePhoto, then the camera listener, onPicture (resize and crop), saveImageExtPath (text,
 * write file), then optionally uploadTask and enviarTimelapse. The enAccion flag is raised at the
 * start of that chain and lowered at its end, and buttons and timer ticks check it so captures do
 * not overlap.
 */
package com.peltetra.jwcam;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltetra.jwcam.complementos.easyFTP;
import com.karan.churi.PermissionManager.PermissionManager;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.Hdr;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.WhiteBalance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    ImageButton btnConfig, btnHelp, btnHorizonte, btnPlay, btnPhoto;

    ImageView iconFlash, iconHDR, iconGrid, iconWB, iconTiempo, iconSave, iconCloud, iconSize, iconTimeLapse;

    TextView txtTiempo, txtJPEG, txtSize;

    /**
     * Local file name of the last saved picture; enviarTimelapse reuses it as the remote name for
     * the second upload.
     */
    String nombreTimeLapse;

    /**
     * 0 while idle, 1 while the timed series runs; modoPlay switches between them and the Play
     * button handler reads it.
     */
    Integer modoPrograma;

    /**
     * Timestamp text formatted in onPicture with the user's date format; drawTextToBitmap draws
     * it, so it must be set before any image reaches saveImageExtPath.
     */
    String date;

    /**
     * Full path of the last saved file, set only when cloud upload is on; uploadTask reads the
     * file from it and enviarTimelapse deletes it.
     */
    String bmpPath;

    CameraView camera;

    Comun c;

    PermissionManager permission;

    // Rotation vector sensor, null when the device has none
    Sensor rotationVectorSensor;

    // Para timelapses
    Timer t;
    /**
     * Seconds counted by the timer task since the last timed capture, reset to 0 when one is
     * taken.
     */
    Integer tiempoTranscurrido;
    Integer tiempoRestante;
    String strTiempo;

    //Para evitar que vuelva a pulsarse botones
    private boolean enAccion;

    // Barra de progreso
    private ProgressDialog prg;

    // Tamaño nativo de la captura
    Size mCaptureNativeSize;

    // Para dobleEnvio de imagenes
    Boolean dobleEnvio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("INFO_LOG", "onCreate() ------------------------------");

        // The application object, so values stored in it outlive this activity and are read again
        // by every method here through c.
        c = ((Comun) getApplicationContext());
        enAccion = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Esto es para comprobar si se han dado permisos correctos
        permission = new PermissionManager() {
        };
        // The permission request is made at creation, before onResume starts the camera and before
        // any file is written to external storage.
        permission.checkAndRequestPermissions(this);

        // Cargar iconos y textos
        txtTiempo = findViewById(R.id.txtTiempo);
        txtJPEG = findViewById(R.id.txtJPEG);
        txtSize = findViewById(R.id.txtSize);
        iconFlash = findViewById(R.id.iconFlash);
        iconGrid = findViewById(R.id.iconGrid);
        iconWB = findViewById(R.id.iconWB);
        iconHDR = findViewById(R.id.iconHDR);
        iconTiempo = findViewById(R.id.iconTiempo);
        iconTiempo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_time_off));
        iconSave = findViewById(R.id.iconSave);
        iconCloud = findViewById(R.id.iconCloud);
        iconSize = findViewById(R.id.iconSize);
        iconTimeLapse = findViewById(R.id.iconTimeLapse);


        // The series starts stopped, matching the play icon and the time-off icon set above.
        modoPrograma = 0;

        // Boton Play
        btnPlay = findViewById(R.id.btnPlay);

        // Boton Foto
        btnPhoto = findViewById(R.id.btnPhoto);

        // Boton Configuración
        btnConfig = findViewById(R.id.config);

        // Boton Ayuda
        btnHelp = findViewById(R.id.help);

        // Boton Horizonte artificial
        btnHorizonte = findViewById(R.id.horizonte);

        // Acciones al pulsar el botón PLAY
        btnPlay.setOnClickListener(v -> {
            Log.d("INFO_LOG", "btnPlay.setOnClickListener() ------------------------------");
            // While the series runs, Play always stops it, even during a pending capture, so the
            // user can halt it at any time; starting a series requires no capture in progress.
            if(modoPrograma == 0){
                if(enAccion == false) modoPlay();
                else Toast.makeText(MainActivity.this, "One moment please", Toast.LENGTH_SHORT).show();
            }else{
                modoPlay();
            }
        });


        // Acciones al pulsar el botón capturar foto
        btnPhoto.setOnClickListener(v -> {
            Log.d("INFO_LOG", "btnPhoto.setOnClickListener() ------------------------------");
            // A single photo is refused while an earlier capture is still being processed, saved
            // or uploaded.
            if(enAccion == false){
                capturePhoto();
            }else{
                Toast.makeText(MainActivity.this, "One moment please", Toast.LENGTH_SHORT).show();
            }
        });


        // Acciones al pulsar el botón de configuración
        btnConfig.setOnClickListener(v -> {
            if(enAccion == false) {
                Log.d("INFO_LOG", "btnConfig.setOnClickListener() ------------------------------");
                // This activity finishes, so coming back creates a new instance whose camera, once
                // opened, loads the preferences again.
                startActivity(new Intent(MainActivity.this, ConfigActivity.class));
                overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
                finish();
            }else{
                Toast.makeText(MainActivity.this, "One moment please", Toast.LENGTH_SHORT).show();
            }
        });


        // Acciones al pulsar el botón de ayuda
        btnHelp.setOnClickListener(v -> {
            if(enAccion == false) {
                Log.d("INFO_LOG", "btnHelp.setOnClickListener() ------------------------------");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://camapp.example/help/"));
                startActivity(i);
            }else{
                Toast.makeText(MainActivity.this, "One moment please", Toast.LENGTH_SHORT).show();
            }
        });


        // Acciones al pulsar el botón horizonte artificial
        btnHorizonte.setOnClickListener(v -> {
            if(enAccion == false) {
                Log.d("INFO_LOG", "btnHorizonte.setOnClickListener() ------------------------------");
                startActivity(new Intent(MainActivity.this, HorizonteActivity.class));
                overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
                finish();
            }else{
                Toast.makeText(MainActivity.this, "One moment please", Toast.LENGTH_SHORT).show();
            }
        });

        // Vinculamos la variable CameraView con el elemento en el Layout
        camera = findViewById(R.id.camera);

        // Cargamos los listener de la camara, para que la actividad nos informe su estado
        camera.addCameraListener(new CameraListener() {

            @Override
            public void onCameraOpened(CameraOptions options) {
                Log.d("INFO_LOG", "onCameraOpened");
                // Camera options can only be read once the camera is open, so configuration waits
                // for this callback.
                onOpened();
            }

            @Override
            public void onCameraClosed() {
                Log.d("INFO_LOG", "onCameraClosed");
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                Log.d("INFO_LOG", "onCameraError");
            }

            @Override
            public void onPictureTaken(byte[] picture) {
                Log.d("INFO_LOG", "onPictureTaken");
                // Every captured picture, single or timed, enters processing here.
                onPicture(picture);
            }

            @Override
            public void onVideoTaken(File video) {
                Log.d("INFO_LOG", "onVideoTaken");
            }


            @Override
            public void onOrientationChanged(int orientation) {
                Log.d("INFO_LOG", "onOrientationChanged");
            }


            @Override
            public void onFocusStart(@NonNull PointF point) {
                Log.d("INFO_LOG", "onFocusStart");
            }


            @Override
            public void onFocusEnd(boolean successful, @NonNull PointF point) {
                Log.d("INFO_LOG", "onFocusEnd");
            }


            @Override
            public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                Log.d("INFO_LOG", "onZoomChanged");
            }


            @Override
            public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                Log.d("INFO_LOG", "onExposureCorrectionChanged");
            }

        });

        //Si el dispositivo no tiene sensor de rotación ocultamos el botón de horizonte artificial
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device lacks the sensor; the horizon screen needs
        // it, so its button is hidden.
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if(rotationVectorSensor == null){
            btnHorizonte.setVisibility(View.GONE);
        }else{
            btnHorizonte.setVisibility(View.VISIBLE);
        }


    }

    /*
    modoPlay()
    - Al pulsar el botón cambia su aspecto, de PLAY a STOP
    - Primer click: toma una fotografía e inicia el timer que toma una cada intervalo de segundos.
    - Segundo click: detiene el timer, volviendo a estado inicial.
     */
    private void modoPlay(){
        Log.d("INFO_LOG", "modoPlay()");
        // In mode 0 this starts the series; in mode 1 it stops it and restores the idle screen.
        if(modoPrograma == 0){
            // Primer click

            // Si no está activado el preview, ocultamos la cámara y bajamos el brillo de pantalla
            if(!c.getShowImagePreview()){
                // Without preview the camera view is hidden and the screen dimmed to brightness 0
                // while the series runs.
                camera.setVisibility(View.INVISIBLE);
                setBrillo(0);
            }

            // The mode is set before the first capture so the Play handler treats the next tap as
            // a stop.
            modoPrograma = 1;
            btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_stop));
            btnPhoto.setVisibility(View.INVISIBLE);
            btnConfig.setVisibility(View.INVISIBLE);
            btnHelp.setVisibility(View.INVISIBLE);
            btnHorizonte.setVisibility(View.INVISIBLE);
            txtTiempo.setText(String.valueOf(c.getIntervalo()));

            iconTiempo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_time_on));

            // A new Timer is created on each start because a cancelled Timer cannot schedule tasks
            // again.
            t = new Timer();
            tiempoTranscurrido = 0;

            // The first picture is taken at once; the counter starting at 0 makes the next capture
            // due one interval later.
            capturePhoto();

            // Delay 0 and period 1000 ms give one tick per second; the task runs on the Timer's
            // own thread, not the UI thread.
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // With an interval of 60 the first tick runs at once and sees 0, and the tick
                    // at 60 s sees 60, captures and resets. Captures then repeat every 60 s after
                    // the one taken at start. A capture that falls due while the previous one is
                    // still being saved or uploaded, or while the screen is paused and the camera
                    // stopped, waits for the first tick after that.
                    if(tiempoTranscurrido >= c.getIntervalo() && !enAccion && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                        capturePhoto();
                        tiempoTranscurrido = 0;
                    }
                    // The increment follows the reset, so right after a capture the counter reads
                    // 1.
                    tiempoTranscurrido++;
                    tiempoRestante = (c.getIntervalo() - tiempoTranscurrido);
                    strTiempo = String.valueOf(c.getIntervalo() - tiempoTranscurrido);

                }
            }, 0, 1000);

        }else if(modoPrograma==1){
            // Segundo click

            // Para el timer
            t.cancel();

            // Encendemos la cámara y reestablecemos el brillo de pantalla
            if(!c.getShowImagePreview()) camera.setVisibility(View.VISIBLE);
            // Brightness is set to 1, the maximum, whether or not the screen was dimmed.
            setBrillo(1);

            modoPrograma = 0;
            btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
            btnPhoto.setVisibility(View.VISIBLE);
            btnConfig.setVisibility(View.VISIBLE);
            btnHelp.setVisibility(View.VISIBLE);
            // The horizon button returns only where the rotation vector sensor exists, matching
            // onCreate.
            btnHorizonte.setVisibility(rotationVectorSensor == null ? View.GONE : View.VISIBLE);
            txtTiempo.setText(String.valueOf(c.getIntervalo()));
            iconTiempo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_time_off));
        }
    }


    /*
    loadConfig()
    - Cargar configuración desde archivo XML para posterior despliegue en pantalla.
    */
    private void loadConfig(){
        // Each value has a default, used on first run or when a key was never saved; the interval
        // is in seconds because the timer ticks once a second.
        Log.d("INFO_LOG", "loadConfig()");
        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);

        c.setCameraFlash(prefs.getString("cameraFlash", "Off"));
        c.setCameraGrid(prefs.getInt("cameraGrid",0));
        c.setCameraWB(prefs.getString("cameraWB", "Auto"));
        c.setCameraHDR(prefs.getString("cameraHDR", "Off"));
        c.setCameraPlaySound(prefs.getBoolean("cameraPlaySound", false));
        c.setIntervalo(prefs.getInt("intervalo", 60));
        c.setJpgQuality(prefs.getInt("jpgQuality", 100));
        c.setSaveImage(prefs.getBoolean("saveImage", false));

        c.setCloudUp(prefs.getBoolean("cloudUp", false));
        c.setAddress(prefs.getString("cloudAddress", ""));
        c.setUsername(prefs.getString("cloudUsername", ""));
        c.setPassword(prefs.getString("cloudPassword", ""));
        c.setPathServer(prefs.getString("cloudPathServer", ""));
        c.setFileName(prefs.getString("cloudFileName", "default.jpg"));

        // The default picture size is the camera's current one; onPicture splits this value at its
        // first "x" into width and height, so it must have that form.
        c.setPictureSizes(prefs.getString("pictureSizes", camera.getPictureSize().toString()));
        c.setUploadTimelapse(prefs.getBoolean("uploadTimelapse",false));
        c.setTextAdd(prefs.getString("textAdd", "Developed by camapp.example"));
        c.setTextDateFormat(prefs.getString("textDateFormat", "MM-dd-yyyy  hh:mm:ss"));
        c.setTextDateFormatPos(prefs.getInt("textDateFormatPos", 1));
        c.setTextIntegrado(prefs.getBoolean("textIntegrado", false));
        c.setShowImagePreview(prefs.getBoolean("showImagePreview", false));

    }


    /*
    loadOptions()
    - Cargar array de opciones disponibles en el dispositivo (cámara)
    */
    private void loadOptions(){
        Log.d("INFO_LOG", "loadOptions()");

        // Each supported set is turned into a list by taking its string form, dropping the first
        // and last characters (the brackets), removing spaces and splitting on commas; for example
        // "[OFF, ON, AUTO]" gives "OFF", "ON" and "AUTO". An empty set gives "[]", which becomes a
        // list holding a single empty string.
        CameraOptions options = camera.getCameraOptions();

        String lstFlash = options.getSupportedFlash().toString();
        lstFlash = lstFlash.substring(1,lstFlash.length()-1).replace(" ","");
        c.lstFlash = new ArrayList<String>(Arrays.asList(lstFlash.split(",")));

        String lstHdr = options.getSupportedHdr().toString();
        lstHdr = lstHdr.substring(1,lstHdr.length()-1).replace(" ","");
        c.lstHdr = new ArrayList<String>(Arrays.asList(lstHdr.split(",")));

        String lstWB = options.getSupportedWhiteBalance().toString();
        lstWB = lstWB.substring(1,lstWB.length()-1).replace(" ","");
        c.lstWB = new ArrayList<String>(Arrays.asList(lstWB.split(",")));

        String lstPictureSizes = options.getSupportedPictureSizes().toString();
        lstPictureSizes = lstPictureSizes.substring(1,lstPictureSizes.length()-1).replace(" ","");
        c.lstPictureSizes = new ArrayList<String>(Arrays.asList(lstPictureSizes.split(",")));

    }


    /*
    onOpened();
    - Se ejecuta cuando se abre la cámara
    - Debe utilizarse porque el funcionamiento es asíncrono y un método debe esperar al otro para evitar fallos.
    */
    private void onOpened(){
        Log.d("INFO_LOG", "onOpened");
        // The order matters: options first, then preferences (whose default size reads the open
        // camera), then applying them to camera and icons.
        loadOptions();
        loadConfig();
        establecerParametros();
    }

    /*
    onPicture();
    - Se ejecuta cuando se captura una imagen
    */
    private void onPicture(byte[] picture){Log.d("INFO_LOG", "onPicture()");


        // Timestamp
        date = DateFormat.format(c.getTextDateFormat(),  new Date()).toString();

        // Size
        mCaptureNativeSize = camera.getPictureSize();

        // Each side is capped at 10000 pixels when decoding; the processing below runs in the
        // callback once the bitmap is ready.
        CameraUtils.decodeBitmap(picture, 10000, 10000, bitmap -> {
            float captureWidth = mCaptureNativeSize.getWidth();
            float captureHeight = mCaptureNativeSize.getHeight();

            // Tamaño del archivo final
            String sPictureSizes = c.getPictureSizes();
            // The configured size "WxH" is split at "x"; for example "1280x720" gives width 1280
            // and height 720.
            String sFinalWidth = sPictureSizes.substring(0, sPictureSizes.indexOf("x"));
            String sFinalHeight = sPictureSizes.substring(sPictureSizes.indexOf("x") + 1);
            int finalWidth = Integer.parseInt(sFinalWidth);
            int finalHeight = Integer.parseInt(sFinalHeight);

            int finalQuality = c.getJpgQuality();

            // Timestamp
            String archivoDestino = DateFormat.format("yyyyMMdd_hhmmss", new Date()).toString();

            // When the configured size equals the capture size, the picture is saved without
            // scaling or cropping.
            if (mCaptureNativeSize.getWidth() == finalWidth && mCaptureNativeSize.getHeight() == finalHeight) {
                saveImageExtPath(bitmap, archivoDestino + ".jpg", "/jWCam");
            } else {

                // Each ratio says how much larger the capture is than the target on that side.
                float wScale = captureWidth / finalWidth;
                float hScale = captureHeight / finalHeight;

                int wFixed;
                int hFixed;

                // Dividing by the smaller ratio makes one side match its target and the other
                // equal or larger. For a 4000x3000 capture and 1920x1080 target, wScale is about
                // 2.083 and hScale about 2.778, so the image becomes 1920x1440.
                if (wScale < hScale) {
                    wFixed = Math.round(captureWidth / wScale);
                    hFixed = Math.round(captureHeight / wScale);
                } else {
                    wFixed = Math.round(captureWidth / hScale);
                    hFixed = Math.round(captureHeight / hScale);
                }

                // Scale the source bitmap so that one side matches the output and the other is equal or bigger.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, wFixed, hFixed, false);


                // Crop it to the output size.
                int xCrop = (wFixed - finalWidth) / 2;
                // Cropping is centered: in the example above xCrop is 0 and yCrop is (1440 - 1080)
                // / 2 = 180.
                int yCrop = (hFixed - finalHeight) / 2;
                Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xCrop, yCrop, finalWidth, finalHeight);


                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, finalQuality, blob);

                // The cropped bitmap, exactly the configured size, goes on to text stamping and
                // saving.
                saveImageExtPath(croppedBitmap, archivoDestino + ".jpg", "/jWCam");
            }


        });

    }



    /*
    capturePhoto()
    - Captura una imagen
    */
    private void capturePhoto(){
        // enAccion stays true until saveImageExtPath finishes without upload, a write error
        // occurs, or enviarTimelapse ends the upload chain; buttons and the timer check it. When a
        // tick from the series calls this method, it runs on the Timer thread.
        enAccion = true;
        Log.d("INFO_LOG", "capturePhoto() ****************");


            // The result arrives asynchronously through onPictureTaken.
            camera.capturePicture();

    }




    @Override
    protected void onResume() {
        super.onResume();
        Log.d("INFO_LOG", "onResume()");
        // The camera runs only while the activity is resumed; the timer task checks the resumed
        // state for this reason.
        camera.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("INFO_LOG", "onPause()");
        camera.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("INFO_LOG", "onDestroy()");
        // The timer thread would keep running after the activity is gone, so it is cancelled here
        // when a series was started.
        if(t != null) t.cancel();
        camera.destroy();
    }





    /*
    establecerParametros()
    - Establecer iconos en pantalla para que el usuario tenga presente el estado.
    */
    private void establecerParametros(){
        // Maps stored strings and numbers to camera settings and icons; a value matching no case
        // leaves that camera setting and its icon unchanged.
        Log.d("INFO_LOG", "establecerParametros()");

        // Flash
        String temp = c.getCameraFlash();
        switch(temp){
            case "OFF":
                camera.setFlash(Flash.OFF);
                iconFlash.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_flash_off));
                break;
            case "ON":
                camera.setFlash(Flash.ON);
                iconFlash.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_flash_on));
                break;
            case "AUTO":
                camera.setFlash(Flash.AUTO);
                iconFlash.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_flash_auto));
                break;
            case "TORCH":
                camera.setFlash(Flash.TORCH);
                iconFlash.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_torch));
                break;
        }

        // Grid
        switch(c.getCameraGrid()){
            case 0:
                camera.setGrid(Grid.OFF);
                iconGrid.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_grid_off));
                break;
            case 1:
                camera.setGrid(Grid.DRAW_3X3);
                iconGrid.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_grid_on));
                break;
            case 2:
                camera.setGrid(Grid.DRAW_4X4);
                iconGrid.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_grid_on));
                break;
            case 3:
                camera.setGrid(Grid.DRAW_PHI);
                iconGrid.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_grid_on));
                break;
        }

        // Balance de blancos
        temp = c.getCameraWB();
        switch(temp){
            case "AUTO":
                camera.setWhiteBalance(WhiteBalance.AUTO);
                iconWB.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_wb_auto));
                break;
            case "INCANDESCENT":
                camera.setWhiteBalance(WhiteBalance.INCANDESCENT);
                iconWB.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_wb_incandescent));
                break;
            case "FLUORESCENT":
                camera.setWhiteBalance(WhiteBalance.FLUORESCENT);
                iconWB.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_wb_fluorescent));
                break;
            case "DAYLIGHT":
                camera.setWhiteBalance(WhiteBalance.DAYLIGHT);
                iconWB.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_wb_daylight));
                break;
            case "CLOUDY":
                camera.setWhiteBalance(WhiteBalance.CLOUDY);
                iconWB.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_wb_cloudy));
                break;
        }

        // Alto rango dinámico (HDR)
        temp = c.getCameraHDR();
        switch(temp){
            case "OFF":
                camera.setHdr(Hdr.OFF);
                iconHDR.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_hdr_off));
                break;
            case "ON":
                camera.setHdr(Hdr.ON);
                iconHDR.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_hdr_on));
                break;
        }

        // Tamaño de imagen
        txtSize.setText(c.getPictureSizes());

        // The quality is an Integer object, hence toString rather than String.valueOf.
        txtJPEG.setText(c.getJpgQuality().toString());


        txtTiempo.setText(String.valueOf(c.getIntervalo()));

        // Calidad JPG
        camera.setJpegQuality(c.getJpgQuality());

        // Play sound
        camera.setPlaySounds(false);


        // Icono para guardar imagenes
        if(c.getSaveImage()){
            // The save and cloud icons only reflect settings; saveImageExtPath and enviarTimelapse
            // act on them.
            iconSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_save_on));
        }else{
            iconSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_save_off));
        }

        // Icono para subir imagenes
        if(c.getCloudUp()){
            iconCloud.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_cloud));
        }else{
            iconCloud.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_cloud_off));
        }

        // Icono para subir timelapses
        if(c.getUploadTimelapse()){
            iconTimeLapse.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_timelapse_on));
        }else{
            iconTimeLapse.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_timelapse_off));
        }

    }


    /*
    saveImageExtPath()
        - Guardar copia local de la imagen
    */
    public void saveImageExtPath(Bitmap image, String filename, String pathName){
        Log.d("INFO_LOG", "saveImageExtPath()");
        Bitmap bmpFinal;
        // When text is not integrated, a blank band is added so the text does not cover the
        // picture. Otherwise the text is drawn onto a mutable copy of the image, since the
        // decoded picture is immutable.
        if(!c.getTextIntegrado()){
            // Integración del texto. Se agrega una franja vacía en la parte superior.
            bmpFinal = addCanvasToBitmap(image);
        }else{
            // Integración del texto. Se escribe el texto sobre la imagen.
            bmpFinal = image.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Both branches give a mutable ARGB_8888 bitmap, which the Canvas in drawTextToBitmap
        // needs.
        bmpFinal = drawTextToBitmap(bmpFinal);


        // Valor para dobleEnvio de imagenes al servidor
        dobleEnvio = c.getUploadTimelapse();
        // Kept so the second upload in enviarTimelapse can send the picture under this timestamped
        // name.
        nombreTimeLapse = filename;

        // The folder lives under the external storage root; mkdirs also creates any missing parent
        // folders.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + pathName);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(dir, filename);
        try {
            FileOutputStream os = new FileOutputStream(file);
            // The same JPEG quality setting used by the camera is applied to the written file.
            bmpFinal.compress(Bitmap.CompressFormat.JPEG, c.getJpgQuality(), os);


            // The stream is flushed and closed before the media scan so the scanner reads a
            // complete file.
            os.flush();
            os.close();
            // The scan makes the new image visible to galleries.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);

            // The file is written in every case; this setting only decides whether the save
            // message is shown.
            if(c.getSaveImage()) Toast.makeText(this, getResources().getString(R.string.guardandoImagen) + pathName + "/" + filename, Toast.LENGTH_SHORT).show();


            // Subir a host de Internet
            if(c.getCloudUp()){
                bmpPath = dir + "/" + filename;
                // Arguments by index: 0 address, 1 user, 2 password, 3 remote folder, 4 local
                // path, 5 remote file name, which is the fixed configured name on this first
                // upload.
                new uploadTask().execute(c.getAddress(), c.getUsername(), c.getPassword(), c.getPathServer(), bmpPath, c.getFileName());
            }else{
                // Without upload the chain ends here, so new captures are allowed again.
                enAccion = false;
                Toast.makeText(this, this.getString(R.string.ready), Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed write also ends the chain, so the timer and buttons are not blocked.
            enAccion = false;
            Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            enAccion = false;
            Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    public void enviarTimelapse(){
        // Called after each upload completes, whether it succeeded or failed.
        Log.d("INFO_LOG", "enviarTimelapse()");
        // Si está activada la subida de timelapses, se envía también el archivo con su nombre local
        if(dobleEnvio){
            dobleEnvio = false;
            new uploadTask().execute(c.getAddress(), c.getUsername(), c.getPassword(), c.getPathServer(), bmpPath, nombreTimeLapse);
        }else{
            // Si no se guarda local, se debe borrar el archivo local
            if(!c.getSaveImage()){
                // Once all uploads are done, the local copy is removed when the user did not ask
                // to keep images.
                File fDelete = new File(bmpPath);
                if(fDelete.exists()){
                    fDelete.delete();
                    // Scanning the removed path lets the media index drop the deleted image.
                    MediaScannerConnection.scanFile(this, new String[]{fDelete.getPath()}, new String[]{"image/jpeg"}, null);
                }
            }
            // End of the upload chain: captures are allowed again.
            enAccion = false;
            Toast.makeText(this, this.getString(R.string.ready), Toast.LENGTH_SHORT).show();
        }
    }


    // Integración de texto, se agrega una franja vacía en la parte superior del Bitmap
    public Bitmap addCanvasToBitmap(Bitmap mbitmap) {
        Log.d("INFO_LOG", "addCanvasToBitmap()");
        // The band height is one twenty-fifth of the image height plus 15 pixels; for a 1080-pixel
        // image that is 43 + 15 = 58, giving a 1138-pixel result.
        int paddingTop = Math.round(mbitmap.getHeight() / 25f) + 15;
        Bitmap newBitmap = Bitmap.createBitmap(mbitmap.getWidth(), mbitmap.getHeight() + paddingTop, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The original is drawn below the band, so the top paddingTop rows hold only the band.
        canvas.drawBitmap(mbitmap, null, new RectF(0, paddingTop, mbitmap.getWidth(), mbitmap.getHeight() + paddingTop), null);
        // The input bitmap is recycled, so callers must use only the returned bitmap afterwards.
        mbitmap.recycle();
        return newBitmap;
    }

    // Escribe el texto configurado a la izquierda y la fecha a la derecha en la parte superior del Bitmap
    public Bitmap drawTextToBitmap(Bitmap bitmap) {
        // The date field must already hold the timestamp from onPicture.
        Log.d("INFO_LOG", "drawTextToBitmap()");
        String gText = c.getTextAdd();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        int height = bitmap.getHeight();

        // Tamaño del texto
        int textSize = Math.round(height / 25f);
        // Text size is one twenty-fifth of the bitmap height; for the 1138-pixel example this is
        // 46, so the baseline at 46 + 5 = 51 falls inside the 58-pixel band.
        paint.setTextSize(textSize);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        Rect textRectBounding = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), textRectBounding);
        // The left margin is half the text size.
        int textX = (int) paint.getTextSize()/2;
        float textY = (int) paint.getTextSize() + 5;

        canvas.drawText(gText, textX, textY, paint);

        // Integramos la fecha a la derecha
        float textWidth = paint.measureText(date);
        // The date ends half a text size from the right edge; with width 1920, date width 400 and
        // size 46, it starts at 1920 - 400 - 23 = 1497.
        int dateX = Math.round(bitmap.getWidth() - textWidth - paint.getTextSize()/2);
        canvas.drawText(date, dateX, textY, paint);

        return bitmap;
    }


    // Establecer el brillo requerido de la pantalla
    public void setBrillo(int brillo){
        Log.d("INFO_LOG", "setBrillo()");
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // The keep-screen-on flag is added on every call and never removed, so after first use the
        // screen stays on while this window is shown.
        layout.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Brightness is 0 for the dimmed series and 1 for full brightness.
        layout.screenBrightness = brillo;
        getWindow().setAttributes(layout);
    }




    /*
    uploadTask (easyFTP())
        - Conexión con el host de Internet
    */
    class uploadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("INFO_LOG", "easyFTP onPreExecute()");
            // The dialog is held in the prg field so onPostExecute can dismiss it.
            prg = new ProgressDialog(MainActivity.this, R.style.pDialogStyle);
            prg.setMessage("Uploading...");
            prg.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d("INFO_LOG", "easyFTP doInBackground()");
            try {


                easyFTP myftp = new easyFTP();

                // The local file is read from the bmpPath field, the path saved last by
                // saveImageExtPath.
                File source = new File(bmpPath);
                FileInputStream fis = new FileInputStream(source);
                myftp.connect(strings[0], strings[1], strings[2]);
                // An empty remote folder leaves the connection in the server's default directory.
                if(!strings[3].isEmpty()){
                    myftp.setWorkingDirectory(strings[3]);
                }
                myftp.uploadFile(fis, strings[5]);


                return getString(R.string.upload_ok);
            } catch (Exception e) {
                // Any failure becomes a message instead of an exception, so onPostExecute still
                // runs and the chain still ends.
                return getResources().getString(R.string.config_Toast_TestFailure) + ": " + e.getLocalizedMessage();
            }
        }
        @Override
        protected void onPostExecute(String msg) {
            Log.d("INFO_LOG", "easyFTP onPostExecute()");
            // Runs on the UI thread, so it can close the dialog, show the result and continue the
            // chain in enviarTimelapse.
            prg.dismiss();
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            enviarTimelapse();
        }

    }// uploadTask (easyFTP())




}
