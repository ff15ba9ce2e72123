/*
 * Drives the settings screen under Robolectric. It opens the screen through the camera screen's
 * settings button. It then checks what each control writes to the shared Comun object, the
 * preferences and the visible labels. Small helpers click views and toolbar items, read a label's
 * left icon and play drawer slides to their end by hand. Tests that need stored values write the
 * preferences before opening the screen, because the screens load them when they start.
 */
package com.peltetra.jwcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltetra.jwcam.fragments.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * Index 0 of getCompoundDrawables is the left drawable; the shadow reports the resource it was
     * made from.
     */
    static int leftIcon(ConfigActivity a, int id) {
        return shadowOf(((TextView) a.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Runs the toolbar item's action directly, the same path a tap on the item would take.
     */
    static void menu(ConfigActivity a, int item) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static void click(ConfigActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs the drawer's slide to its end, as its frames would. */
    static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms advance a second of looper time. computeScroll moves the drawer
        // one frame each time, so it ends fully open or closed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerSectionsShowTheirFragmentAndTitle() {
        ConfigActivity a = App.settings();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertEquals("Settings: General", a.getSupportActionBar().getTitle());
        assertTrue(a.findViewById(R.id.txtInterval) != null);

        int[][] sections = {{R.id.nav_camera, R.id.lvExpandable}, {R.id.nav_cloud, R.id.etAddress},
                {R.id.nav_text, R.id.etTxtAdd}, {R.id.nav_general, R.id.txtInterval}};
        String[] titles = {"Camera", "Server", "Text", "General"};
        for (int i = 0; i < sections.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            App.section(a, sections[i][0]);
            settle(drawer);
            assertEquals("Settings: " + titles[i], a.getSupportActionBar().getTitle());
            assertTrue(a.findViewById(sections[i][1]) != null);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        App.section(a, R.id.nav_about);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.contenido_config) instanceof AboutFragment);
        assertEquals("Settings: About", a.getSupportActionBar().getTitle());

        // With the drawer open, back only closes the drawer and the activity stays.
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());
    }

    @Test
    public void exitLeavesWithoutSavingAndSaveWritesEveryValue() {
        ConfigActivity a = App.settings();
        click(a, R.id.btnMasIntervalo);
        menu(a, R.id.salir);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.getSharedPreferences("config", Context.MODE_PRIVATE).contains("intervalo"));

        a = App.settings();
        click(a, R.id.btnMasIntervalo);
        click(a, R.id.btnShowImagePreview);
        menu(a, R.id.guardar);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(61, a.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("intervalo", 0));
        assertTrue(a.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("showImagePreview", false));
        assertEquals("61", App.text(App.main(), R.id.txtTiempo));
    }

    @Test
    public void generalStepsWithinBoundsAndTogglesNeedAServer() {
        // Address, user and password are stored so that cloud upload can be switched on.
        App.config().putInt("intervalo", 11).putString("cloudAddress", "localhost")
                .putString("cloudUsername", "cam").putString("cloudPassword", "secret").commit();
        ConfigActivity a = App.settings();
        Comun c = App.comun();

        click(a, R.id.btnMenosIntervalo);
        click(a, R.id.btnMenosIntervalo);
        assertEquals("10", App.text(a, R.id.txtInterval));
        click(a, R.id.btnMasJPEG);
        click(a, R.id.btnMenosJPEG);
        assertEquals(99, (int) c.getJpgQuality());
        assertEquals("99", App.text(a, R.id.txtJPEG));

        click(a, R.id.btnSaveImage);
        assertTrue(c.getSaveImage());
        assertEquals("Yes", App.text(a, R.id.txtSave));
        assertEquals(R.drawable.ic_action_save_on, leftIcon(a, R.id.txtSave));
        assertEquals(R.drawable.ic_action_check_on_b, App.image(a, R.id.btnSaveImage));

        // Cloud upload and time-lapse upload are both switched on. Switching cloud off also clears
        // time-lapse upload, resets its label and disables its button.
        click(a, R.id.btnCloudUp);
        click(a, R.id.btnTimeLapseUp);
        assertTrue(c.getCloudUp() && c.getUploadTimelapse());
        click(a, R.id.btnCloudUp);
        assertFalse(c.getCloudUp() || c.getUploadTimelapse());
        assertEquals("No", App.text(a, R.id.txtTimeLapseUp));
        assertFalse(a.findViewById(R.id.btnTimeLapseUp).isEnabled());

        // With an empty password, cloud upload refuses to switch on and says why.
        c.setPassword("");
        click(a, R.id.btnCloudUp);
        assertFalse(c.getCloudUp());
        assertEquals("Fill in the server address, user and password first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPicksSetValueLabelAndIcon() {
        ConfigActivity a = App.settings();
        Comun c = App.comun();
        // A single HDR option, set before the section opens so that the list is built with it.
        c.lstHdr = Arrays.asList("OFF");
        App.section(a, R.id.nav_camera);
        ExpandableListView list = a.findViewById(R.id.lvExpandable);

        list.expandGroup(0);
        list.performItemClick(null, 2, 0);
        assertEquals("ON", c.getCameraFlash());
        assertEquals("On", App.text(a, R.id.txtFlash));
        assertEquals(R.drawable.ic_action_flash_on, leftIcon(a, R.id.txtFlash));
        assertFalse(list.isGroupExpanded(0));

        list.expandGroup(1);
        list.expandGroup(4);
        assertFalse(list.isGroupExpanded(1));
        list.performItemClick(null, 6, 0);
        assertEquals("320x240", c.getPictureSizes());
        assertEquals("320x240", App.text(a, R.id.txtSize));

        list.expandGroup(3);
        list.performItemClick(null, 4, 0);
        assertEquals("Off", c.getCameraHDR());
        assertEquals("Off", App.text(a, R.id.txtHDR));
        assertFalse(list.isGroupExpanded(3));
    }

    @Test
    public void serverFieldsClearPasteRestoreAndReset() {
        App.config().putString("cloudAddress", "a").putString("cloudUsername", "u").putString("cloudPassword", "p")
                .putString("cloudPathServer", "f").putString("cloudFileName", "n.jpg").commit();
        ConfigActivity a = App.settings();
        App.section(a, R.id.nav_cloud);
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "pasted"));
        int[] fields = {R.id.etAddress, R.id.etUsername, R.id.etPassword, R.id.etFileName, R.id.etPathServer};
        int[] clear = {R.id.btnTestClear1, R.id.btnTestClear2, R.id.btnTestClear3, R.id.btnTestClear4, R.id.btnTestClear5};
        int[] paste = {R.id.btnTestCopy1, R.id.btnTestCopy2, R.id.btnTestCopy3, R.id.btnTestCopy4, R.id.btnTestCopy5};
        String[] stored = {"a", "u", "p", "n.jpg", "f"};

        for (int i = 0; i < fields.length; i++) {
            assertEquals(stored[i], App.text(a, fields[i]));
            click(a, clear[i]);
            assertEquals("", App.text(a, fields[i]));
            click(a, paste[i]);
            assertEquals("pasted", App.text(a, fields[i]));
        }
        click(a, R.id.btnTestSaved);
        for (int i = 0; i < fields.length; i++) assertEquals(stored[i], App.text(a, fields[i]));

        click(a, R.id.btnTestReset);
        assertEquals("", App.comun().getAddress());
        assertEquals("default.jpg", App.comun().getFileName());
        assertEquals("", App.text(a, R.id.etPassword));
        assertEquals("default.jpg", App.text(a, R.id.etFileName));
    }

    @Test
    public void textIsStoredAsTypedWithDateFormatAndIntegration() {
        ConfigActivity a = App.settings();
        Comun c = App.comun();
        App.section(a, R.id.nav_text);
        EditText text = a.findViewById(R.id.etTxtAdd);
        Spinner format = a.findViewById(R.id.spDateFormat);
        assertEquals("MM-dd-yyyy  hh:mm:ss", format.getSelectedItem());

        text.setText("Roof cam");
        assertEquals("Roof cam", c.getTextAdd());
        click(a, R.id.btnTextClear1);
        assertEquals("", c.getTextAdd());

        format.setSelection(2);
        // Spinner selection reaches its listener through the main looper, so the looper is run
        // before Comun is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yyyy-MM-dd  HH:mm:ss", c.getTextDateFormat());
        assertEquals(2, (int) c.getTextDateFormatPos());

        // Turning integration on sets the flag and swaps the button to its checked image.
        click(a, R.id.btnTextInt);
        assertTrue(c.getTextIntegrado());
        assertEquals(R.drawable.ic_action_check_on_b, App.image(a, R.id.btnTextInt));
    }
}
