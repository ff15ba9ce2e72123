package com.peltetra.jwcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static int drawableOf(MainActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startOpensCameraAndShowsLoadedSettings() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Comun c = (Comun) a.getApplication();

        assertEquals(Arrays.asList("640x480", "320x240"), c.lstPictureSizes);
        assertEquals(Arrays.asList("OFF", "ON", "AUTO", "TORCH"), c.lstFlash);
        assertEquals("60", ((TextView) a.findViewById(R.id.txtTiempo)).getText().toString());
        assertEquals("100", ((TextView) a.findViewById(R.id.txtJPEG)).getText().toString());
        assertEquals("640x480", ((TextView) a.findViewById(R.id.txtSize)).getText().toString());
        assertEquals(R.drawable.ic_action_save_off, drawableOf(a, R.id.iconSave));
        assertEquals(R.drawable.ic_action_cloud_off, drawableOf(a, R.id.iconCloud));
        assertEquals(R.drawable.ic_action_grid_off, drawableOf(a, R.id.iconGrid));
    }
}
