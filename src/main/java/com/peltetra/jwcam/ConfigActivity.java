/*
 * Shows the settings screen: a navigation drawer swaps section fragments into one container, and
 * the toolbar title shows the current section. The sections edit values in the shared Comun
 * instance. The "guardar" menu item copies those values into the private "config"
 * SharedPreferences, shows a toast and returns to MainActivity. "salir" and the back key go back
 * to MainActivity without saving. The general section is shown first on every start.
 */
package com.peltetra.jwcam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.peltetra.jwcam.fragments.AboutFragment;
import com.peltetra.jwcam.fragments.CameraConfigFragment;
import com.peltetra.jwcam.fragments.CloudConfigFragment;
import com.peltetra.jwcam.fragments.GeneralConfigFragment;
import com.peltetra.jwcam.fragments.TextConfigFragment;

/**
 * Registers itself as the drawer's item listener, so onNavigationItemSelected handles every drawer
 * selection.
 */
public class ConfigActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    EditText etTxtAdd;
    /**
     * Shared settings holder, set in onCreate. guardar reads it, so guardar must not run before
     * onCreate.
     */
    Comun comun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast works only if the manifest names Comun as the application class; otherwise it
        // throws ClassCastException.
        comun = (Comun) getApplicationContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        etTxtAdd = findViewById(R.id.etTxtAdd);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's home button, and syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Shows the general section first. Like the drawer transactions, it is not added to the
        // back stack, so the back key never steps back through earlier sections.
        Fragment fragment = new GeneralConfigFragment();
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.contenido_config, fragment).commit();

        // Title is the action_settings text, then ": ", then the section name.
        // onNavigationItemSelected builds the same pattern for each section.
        String titulo = getResources().getString(R.string.action_settings) + ": " + getResources().getString(R.string.config_general);
        getSupportActionBar().setTitle(titulo);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press and only closes. Only when the drawer is
        // closed does the activity finish.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // super.onBackPressed() finishes this activity, and salir then starts MainActivity, so
            // back always leads to MainActivity, not to whatever screen was below.
            super.onBackPressed();
            salir();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Leaves without saving; values already changed in Comun stay in memory but are not
        // written to preferences.
        if (id == R.id.salir) {
            salir();
            return true;
        }

        // guardar saves and then calls salir itself, so this branch also leaves the screen.
        if (id == R.id.guardar) {
            guardar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch replaces the container's fragment with a new one, using the same left-side
        // animations, and updates the title. An id that matches no branch changes nothing, but the
        // drawer still closes.
        if (id == R.id.nav_camera) {
            Fragment fragment = new CameraConfigFragment();
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            transaction.replace(R.id.contenido_config, fragment).commit();
            String titulo = getResources().getString(R.string.action_settings) + ": " + getResources().getString(R.string.camera);
            getSupportActionBar().setTitle(titulo);
        } else if (id == R.id.nav_general) {
            Fragment fragment = new GeneralConfigFragment();
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            transaction.replace(R.id.contenido_config, fragment).commit();
            String titulo = getResources().getString(R.string.action_settings) + ": " + getResources().getString(R.string.config_general);
            getSupportActionBar().setTitle(titulo);
        } else if (id == R.id.nav_cloud) {
            Fragment fragment = new CloudConfigFragment();
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            transaction.replace(R.id.contenido_config, fragment).commit();
            String titulo = getResources().getString(R.string.action_settings) + ": " + getResources().getString(R.string.servidor);
            getSupportActionBar().setTitle(titulo);
        } else if (id == R.id.nav_text) {
            Fragment fragment = new TextConfigFragment();
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            transaction.replace(R.id.contenido_config, fragment).commit();
            String titulo = getResources().getString(R.string.action_settings) + ": " + getResources().getString(R.string.config_texto);
            getSupportActionBar().setTitle(titulo);
        } else if (id == R.id.nav_about) {
            Fragment fragment = new AboutFragment();
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            transaction.replace(R.id.contenido_config, fragment).commit();
            String titulo = getResources().getString(R.string.action_settings) + ": " + getResources().getString(R.string.acerca_de);
            getSupportActionBar().setTitle(titulo);
        }

        // Runs for every selection, so the drawer closes even for ids that no branch handles.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Starts a new MainActivity instead of returning to an existing one, then finishes this
     * screen. The transition must be set after startActivity for the top animations to apply.
     */
    private void salir() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.top_enter, R.anim.top_exit);
        finish();
    }

    /**
     * Copies every scalar setting from Comun into preferences in one editor. Any Integer or
     * Boolean still null there makes unboxing throw NullPointerException before anything is saved.
     * The picture-size and option lists are not stored.
     */
    private void guardar() {
        //Almacen de datos en local
        SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("cameraFlash", comun.getCameraFlash());
        editor.putInt("cameraGrid", comun.getCameraGrid());
        editor.putString("cameraWB", comun.getCameraWB());
        editor.putString("cameraHDR", comun.getCameraHDR());
        editor.putBoolean("cameraPlaySound", comun.getCameraPlaySound());
        editor.putInt("intervalo", comun.getIntervalo());
        editor.putInt("jpgQuality", comun.getJpgQuality());
        editor.putBoolean("saveImage", comun.getSaveImage());
        editor.putBoolean("cloudUp", comun.getCloudUp());
        // Cloud keys use a "cloud" prefix that the field names lack; code that reads these values
        // back must use the same keys.
        editor.putString("cloudAddress", comun.getAddress());
        editor.putString("cloudUsername", comun.getUsername());
        editor.putString("cloudPassword", comun.getPassword());
        editor.putString("cloudPathServer", comun.getPathServer());
        editor.putString("cloudFileName", comun.getFileName());
        editor.putString("pictureSizes", comun.getPictureSizes());
        editor.putBoolean("uploadTimelapse", comun.getUploadTimelapse());
        editor.putString("textAdd", comun.getTextAdd());
        editor.putString("textDateFormat", comun.getTextDateFormat());
        editor.putInt("textDateFormatPos", comun.getTextDateFormatPos());
        editor.putBoolean("textIntegrado", comun.getTextIntegrado());
        editor.putBoolean("showImagePreview", comun.getShowImagePreview());
        // apply() updates the preferences in memory at once and writes the file in the background,
        // so the toast and salir do not wait for the disk write.
        editor.apply();

        // Shown with this activity as context before salir finishes it; a toast still shows after
        // the activity closes.
        Toast.makeText(this, getResources().getString(R.string.configuracionGuardada), Toast.LENGTH_SHORT).show();
        salir();
    }
}
