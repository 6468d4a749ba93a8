/*
 * Base for the screens opened from the settings grid. Subclasses call it from onCreate after
 * super.onCreate: setupScreen with their own layout, or showFragment to use the shared holder
 * layout. The Back key and toolbar Up both go through exitByBackKey, which starts the grid section
 * and finishes this screen instead of popping the back stack.
 */
package com.example.ramin.sdrmcms.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.example.ramin.sdrmcms.R;

/**
 * A screen opened from the settings grid: status-bar colour, toolbar with Up, and Back and Up both
 * return to the grid (ActivityMainFragment with id "5"), as in ActivitySpeaker.
 */
public abstract class ActivitySettingScreen extends AppCompatActivity {

    protected void setupScreen(int layout) {
        setContentView(layout);
        // The status-bar colour calls exist only from API 21; older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        // Every layout passed in is expected to hold a view with id toolbar, which becomes the
        // action bar configured below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
    }

    /**
     * Shows the fragment under the toolbar, once: a recreated screen keeps the one it had.
     */
    protected void showFragment(Bundle savedInstanceState, Fragment fragment) {
        setupScreen(R.layout.activity_holder);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back on key down, so the activity's default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * finish() removes this screen, so each trip out leaves only the grid on top rather than
     * stacking screens. The tests check both the "5" extra and isFinishing.
     */
    protected void exitByBackKey() {
        Intent i = new Intent(this, ActivityMainFragment.class);
        i.putExtra("id", "5");
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitByBackKey();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
