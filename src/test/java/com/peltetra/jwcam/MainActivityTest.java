/*
 * Exercises the camera screen under Robolectric: loading settings at start, taking and saving a
 * photo, drawing text, the time-lapse timer and the buttons that open other screens. Photos are
 * read back from the jWCam folder on external storage and decoded, so size, pixels and file size
 * can be checked. Time-lapse tests use a one-second interval and count toasts as photos taken. The
 * timer runs on a real thread, so they wait in real time.
 */
package com.peltetra.jwcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Native graphics let BitmapFactory and getPixel work on real pixels, which the photo checks rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    static Bitmap decode(File file) throws IOException {
        byte[] jpeg = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    static File[] photos() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "jWCam").listFiles();
        // listFiles gives null when the folder does not exist yet, which counts as no photos.
        return files == null ? new File[0] : files;
    }

    /** Brightest pixel (sum of R, G and B) in rows top..bottom-1. */
    static int brightest(Bitmap b, int top, int bottom) {
        int max = 0;
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                max = Math.max(max, Color.red(p) + Color.green(p) + Color.blue(p));
            }
        return max;
    }

    @Test
    public void startOpensCameraAndShowsLoadedSettings() {
        App.config().putInt("jpgQuality", 80).commit();
        MainActivity a = App.main();
        Comun c = App.comun();

        assertEquals(Arrays.asList("640x480", "320x240"), c.lstPictureSizes);
        assertEquals(Arrays.asList("OFF", "ON", "AUTO", "TORCH"), c.lstFlash);
        assertEquals("60", App.text(a, R.id.txtTiempo));
        assertEquals("80", App.text(a, R.id.txtJPEG));
        assertEquals(80, (int) c.getJpgQuality());
        assertEquals("640x480", App.text(a, R.id.txtSize));
        assertEquals(R.drawable.ic_action_save_off, App.image(a, R.id.iconSave));
        assertEquals(R.drawable.ic_action_cloud_off, App.image(a, R.id.iconCloud));
        assertEquals(R.drawable.ic_action_grid_off, App.image(a, R.id.iconGrid));
        assertEquals(View.GONE, a.findViewById(R.id.horizonte).getVisibility());
    }

    @Test
    public void photoIsScaledCroppedBandedStampedAndSaved() throws IOException {
        App.config().putString("pictureSizes", "320x180").putBoolean("saveImage", true).putInt("jpgQuality", 20).commit();
        MainActivity a = App.main();

        a.findViewById(R.id.btnPhoto).performClick();
        a.findViewById(R.id.btnPhoto).performClick();
        assertEquals("One moment please", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        File[] files = photos();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
        assertTrue(ShadowToast.showedToast("Image saved in /jWCam/" + files[0].getName()));
        assertEquals("Ready", ShadowToast.getTextOfLatestToast());
        Bitmap saved = decode(files[0]);
        // 320x240 after scaling, cropped to 320x180, plus a band of round(180/25)+15 = 22 px.
        assertEquals(320, saved.getWidth());
        assertEquals(202, saved.getHeight());
        assertTrue("text drawn in the band", brightest(saved, 0, 20) > 600);
        int picture = saved.getPixel(160, 120);
        assertTrue(Color.blue(picture) > Color.red(picture) + 60);
        ByteArrayOutputStream best = new ByteArrayOutputStream();
        saved.compress(Bitmap.CompressFormat.JPEG, 100, best);
        assertTrue("written at the configured quality", files[0].length() * 2 < best.size());
    }

    @Test
    public void integratedTextIsDrawnOnThePictureAtCameraSize() throws IOException {
        App.config().putBoolean("textIntegrado", true).commit();
        MainActivity a = App.main();

        a.findViewById(R.id.btnPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = decode(photos()[0]);
        assertEquals(640, saved.getWidth());
        assertEquals(480, saved.getHeight());
        assertTrue("text drawn on the picture", brightest(saved, 0, 30) > 600);
        assertTrue(brightest(saved, 100, 480) < 450);
    }

    @Test
    public void playTakesPhotosEveryIntervalUntilStopped() throws InterruptedException {
        App.config().putInt("intervalo", 1).commit();
        MainActivity a = App.main();
        View play = a.findViewById(R.id.btnPlay);

        play.performClick();
        assertEquals(R.drawable.ic_action_stop, App.image(a, R.id.btnPlay));
        assertEquals(R.drawable.ic_action_time_on, App.image(a, R.id.iconTiempo));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnPhoto).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.config).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.camera).getVisibility());
        assertEquals(0f, a.getWindow().getAttributes().screenBrightness, 0f);
        App.waitFor(() -> ShadowToast.shownToastCount() >= 2);

        play.performClick();
        assertEquals(R.drawable.ic_action_play, App.image(a, R.id.btnPlay));
        assertEquals(R.drawable.ic_action_time_off, App.image(a, R.id.iconTiempo));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnPhoto).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera).getVisibility());
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
        // Work already posted is run before counting, so only photos after stop would change the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        int taken = ShadowToast.shownToastCount();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(taken, ShadowToast.shownToastCount());
    }

    @Test
    public void timelapseTakesNoPhotoWhilePausedAndEndsWithTheScreen() throws InterruptedException {
        App.config().putInt("intervalo", 1).commit();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.btnPlay).performClick();
        App.waitFor(() -> ShadowToast.shownToastCount() >= 2);

        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        int taken = ShadowToast.shownToastCount();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(taken, ShadowToast.shownToastCount());

        screen.resume();
        App.waitFor(() -> ShadowToast.shownToastCount() > taken);
        Thread[] timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).toArray(Thread[]::new);
        assertTrue(timers.length > 0);
        screen.pause().stop().destroy();
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void settingsAndHelpButtonsStartTheirScreens() {
        MainActivity a = App.main();

        a.findViewById(R.id.help).performClick();
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertNotNull(help.getData());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.config).performClick();
        assertEquals(ConfigActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
