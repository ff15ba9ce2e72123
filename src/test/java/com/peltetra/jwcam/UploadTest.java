/*
 * Runs the cloud upload and the server test against an embedded Apache FtpServer. The server's
 * user has its home in a temporary folder and writes into its up subfolder. A slow ftplet makes
 * each store outlast the one-second time-lapse interval. Tests start the camera screen with upload
 * settings stored and wait for its Ready toast or the test's result toast. They then check the
 * server folder, local photos, toasts and the progress dialog.
 */
package com.peltetra.jwcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;

/** Uploads to a real FTP server on this machine, at FTP's port as easyFTP uses it. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * The user's home; the up folder inside it is the server path the uploads use.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private FtpServer server;
    private File folder;

    @Before
    public void startServer() throws Exception {
        folder = home.newFolder("up");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // easyFTP connects without a port, so the server has to listen on FTP's standard port 21.
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("cam");
        user.setPassword("secret");
        user.setHomeDirectory(home.getRoot().getPath());
        // Without write permission every store would be refused.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        // Each store takes 1.5 s, longer than a one-second time-lapse interval.
        factory.getFtplets().put("slow", new DefaultFtplet() {
            @Override
            public FtpletResult onUploadStart(FtpSession session, FtpRequest request) {
                LockSupport.parkNanos(1_500_000_000L);
                return null;
            }
        });
        server = factory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping frees port 21 for the next test's server.
        server.stop();
    }

    /** The camera screen with cloud upload on; time-lapse upload replaces saving the image. */
    static MainActivity withUpload(String password, boolean timelapse) {
        App.config().putBoolean("cloudUp", true).putString("cloudAddress", "localhost")
                .putString("cloudUsername", "cam").putString("cloudPassword", password)
                .putString("cloudPathServer", "up").putBoolean("uploadTimelapse", timelapse)
                .putBoolean("saveImage", !timelapse).putInt("intervalo", 1).commit();
        return App.main();
    }

    /** Takes a photo with cloud upload on and waits for the camera screen to be ready again. */
    static void photoWithUpload(String password, boolean timelapse) {
        withUpload(password, timelapse).findViewById(R.id.btnPhoto).performClick();
        App.waitFor(() -> ShadowToast.showedToast("Ready"));
    }

    @Test
    public void captureIsUploadedUnderBothNamesAndLocalCopyDeleted() {
        photoWithUpload("secret", true);

        String[] names = folder.list();
        assertEquals(2, names.length);
        assertTrue(new File(folder, "default.jpg").length() > 0);
        assertEquals(0, MainActivityTest.photos().length);
        assertTrue(ShadowToast.showedToast("Upload complete"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue((names[0] + names[1]).matches(".*\\d{8}_\\d{6}\\.jpg.*"));
    }

    @Test
    public void timelapseWaitsForThePreviousPhotosUploadsBeforeTheNext() {
        MainActivity a = withUpload("secret", true);
        a.findViewById(R.id.btnPlay).performClick();
        App.waitFor(() -> ShadowToast.showedToast("Ready"));
        a.findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Every photo's chain uploads its own file under both names and deletes it.
        App.waitFor(() -> MainActivityTest.photos().length == 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(folder.list().length >= 2);
    }

    @Test
    public void refusedLoginEndsTheChainAndKeepsTheSavedImage() {
        photoWithUpload("wrong", false);

        assertEquals(0, folder.list().length);
        assertFalse(ShadowToast.showedToast("Upload complete"));
        // Saved, then the failure, then ready.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(1, MainActivityTest.photos().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverTestNeedsEveryFieldAndKeepsValuesOnlyAfterLogin() {
        ConfigActivity a = App.settings();
        App.section(a, R.id.nav_cloud);

        a.findViewById(R.id.btnTestCon).performClick();
        assertEquals("Enter the server address and its password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) a.findViewById(R.id.etAddress)).setText("localhost");
        a.findViewById(R.id.btnTestCon).performClick();
        assertEquals("Enter the user name", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.etUsername)).setText("cam");
        ((EditText) a.findViewById(R.id.etPassword)).setText("wrong");
        ((EditText) a.findViewById(R.id.etPathServer)).setText("up");
        a.findViewById(R.id.btnTestCon).performClick();
        App.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Connection failed"));
        assertEquals("", App.comun().getAddress());

        ((EditText) a.findViewById(R.id.etPassword)).setText("secret");
        a.findViewById(R.id.btnTestCon).performClick();
        App.waitFor(() -> ShadowToast.showedToast("Connection OK"));
        Comun c = App.comun();
        assertEquals("localhost", c.getAddress());
        assertEquals("cam", c.getUsername());
        assertEquals("secret", c.getPassword());
        assertEquals("up", c.getPathServer());
        assertEquals("default.jpg", c.getFileName());
    }
}
