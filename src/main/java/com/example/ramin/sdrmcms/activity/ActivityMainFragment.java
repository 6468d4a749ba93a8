/*
 * Hosts one app section, picked by the string "id" extra of the launching Intent, parsed to an
 * integer from 1 to 11 that selects which fragment is added into frame_layout. onCreate colours
 * the status bar, starts the logo and shimmer animations, adds the section fragment only on a
 * fresh start, then wires the toolbar drawer toggle and the navigation menu. The menu does not
 * swap fragments in place: each item starts a new instance of this same activity with a different
 * id. Back clears the fragment back stack and opens MainActivity, and any exception thrown during
 * setup, such as a non-numeric id, also leads back to MainActivity.
 */
package com.example.ramin.sdrmcms.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.fragment.AboutFragment;
import com.example.ramin.sdrmcms.fragment.AutoDoorFragment;
import com.example.ramin.sdrmcms.fragment.AutoDoorSettingFragment;
import com.example.ramin.sdrmcms.fragment.ChannelFragment;
import com.example.ramin.sdrmcms.fragment.MainSetting;
import com.example.ramin.sdrmcms.fragment.OtherSettingFragment;
import com.example.ramin.sdrmcms.fragment.PowerFragment;
import com.example.ramin.sdrmcms.fragment.RequestAllState;
import com.example.ramin.sdrmcms.fragment.SecurityFragment;
import com.example.ramin.sdrmcms.fragment.SecuritySettingFragment;
import com.example.ramin.sdrmcms.fragment.WaterFragment;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class ActivityMainFragment extends AppCompatActivity {
    /**
     * Logo image view; it gets a single rubber-band animation in onCreate.
     */
    ImageView im;
    ShimmerTextView tvMcmsmf;
    /**
     * Kept as a field because it repeats forever once started on tvMcmsmf.
     */
    Shimmer shimmer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Intent i = new Intent(ActivityMainFragment.this, MainActivity.class);
        startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);

        try {
            // setStatusBarColor exists only from API 21, and the colour only shows once the
            // translucent-status flag is cleared and the draws-system-bar-backgrounds flag is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.blue));
            }

            im = (ImageView) findViewById(R.id.ivsdr1);
            // One rubber-band pass over 1000 ms, played when the screen opens.
            YoYo.with(Techniques.RubberBand)
                    .duration(1000)
                    .playOn(im);
            tvMcmsmf = (ShimmerTextView) findViewById(R.id.tv_mcms_mf);
            shimmer = new Shimmer();
            // Endless left-to-right sweeps of 5000 ms each, with the first one starting after a
            // 1000 ms delay.
            shimmer.setRepeatCount(ValueAnimator.INFINITE)
                    .setDuration(5000)
                    .setStartDelay(1000)
                    .setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
            shimmer.start(tvMcmsmf);
            // Tapping the shimmering text opens the web page in whatever app handles ACTION_VIEW
            // for that URI.
            tvMcmsmf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                    startActivity(browserIntent);
                }
            });


            // These six are built on every onCreate even though at most one is added; cases 1 to 4
            // use them, while cases 5 to 11 construct their own fragment.
            final SecurityFragment securityFragment = new SecurityFragment();
            final SecuritySettingFragment securitySettingFragment = new SecuritySettingFragment();
            final ChannelFragment channelFragment = new ChannelFragment();
            final AutoDoorFragment autoDoorFragment = new AutoDoorFragment();
            final AboutFragment aboutFragment = new AboutFragment();
            final WaterFragment waterFragment = new WaterFragment();

            // Example: extra "3" parses to 3 and case 3 adds AutoDoorFragment. A null or
            // non-numeric extra throws NumberFormatException into the catch below, and a number
            // outside 1 to 11 matches no case, so the frame stays empty while the toolbar and menu
            // are still set up.
            int i = Integer.parseInt(getIntent().getStringExtra("id"));
            // A recreated activity (after a rotation) already has its section restored.
            if (savedInstanceState == null) switch (i) {
                // Channel section; it is the target of the air-conditioning buttons in
                // ActivitySetting.
                case 1:
                    FragmentManager fragmentManagers = getSupportFragmentManager();
                    FragmentTransaction transactions = fragmentManagers.beginTransaction();
                    // add rather than replace is enough because on a fresh start frame_layout
                    // holds no fragment yet.
                    transactions.add(R.id.frame_layout, channelFragment);
                    if (securityFragment.isVisible()) {
                        transactions.remove(securityFragment);
                    }

                    if (securityFragment.isVisible()) {
                        transactions.remove(securitySettingFragment);
                    }
                    if (autoDoorFragment.isVisible()) {
                        transactions.remove(autoDoorFragment);
                    }
                    if (waterFragment.isVisible()) {
                        transactions.remove(waterFragment);
                    }
                    if (aboutFragment.isVisible()) {
                        transactions.remove(aboutFragment);
                    }
                    // commit is asynchronous; the fragment is attached on a later pass of the main
                    // thread, after onCreate returns.
                    transactions.commit();
                    break;
                case 2:
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.frame_layout, securityFragment);
                    transaction.commit();
                    break;
                case 3:
                    FragmentManager fragmentManager2 = getSupportFragmentManager();
                    FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                    transaction2.add(R.id.frame_layout, autoDoorFragment);
                    transaction2.commit();
                    break;
                case 4:
                    FragmentManager fragmentManager3 = getSupportFragmentManager();
                    FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                    transaction3.add(R.id.frame_layout, waterFragment);
                    transaction3.commit();
                    break;
                case 5:
                    FragmentManager fragmentManager4 = getSupportFragmentManager();
                    FragmentTransaction transaction4 = fragmentManager4.beginTransaction();
                    transaction4.add(R.id.frame_layout, new MainSetting());
                    transaction4.commit();
                    break;
                case 6:
                    FragmentManager fragmentManager5 = getSupportFragmentManager();
                    FragmentTransaction transaction5 = fragmentManager5.beginTransaction();
                    transaction5.add(R.id.frame_layout, new AboutFragment());
                    transaction5.commit();
                    break;
                case 7:
                    FragmentManager fragmentManager6 = getSupportFragmentManager();
                    FragmentTransaction transaction6 = fragmentManager6.beginTransaction();
                    transaction6.add(R.id.frame_layout, new AutoDoorSettingFragment());
                    transaction6.commit();
                    break;
                case 8:
                    FragmentManager fragmentManager7 = getSupportFragmentManager();
                    FragmentTransaction transaction7 = fragmentManager7.beginTransaction();
                    transaction7.add(R.id.frame_layout, new OtherSettingFragment());
                    transaction7.commit();
                    break;
                case 9:
                    FragmentManager fragmentManager8 = getSupportFragmentManager();
                    FragmentTransaction transaction8 = fragmentManager8.beginTransaction();
                    transaction8.add(R.id.frame_layout, new SecuritySettingFragment());
                    transaction8.commit();
                    break;
                case 10:
                    FragmentManager fragmentManager9 = getSupportFragmentManager();
                    FragmentTransaction transaction9 = fragmentManager9.beginTransaction();
                    transaction9.add(R.id.frame_layout, new PowerFragment());
                    transaction9.commit();
                    break;
                case 11:
                    FragmentManager fragmentManager10 = getSupportFragmentManager();
                    FragmentTransaction transaction10 = fragmentManager10.beginTransaction();
                    transaction10.add(R.id.frame_layout, new RequestAllState());
                    transaction10.commit();
                    break;
            }


            // Runs only after the section is chosen; when parsing throws, both calls are skipped
            // because the activity is leaving.
            setupToolbar();
            setupNavMenu();
        } catch (Exception e) {
            // A section that cannot open (no "id") returns home instead of restarting itself.
            e.printStackTrace();
            Intent j = new Intent(this, MainActivity.class);
            startActivity(j);
            // Finishing keeps the failed instance off the back stack once MainActivity is shown.
            finish();
        }
    }

    /**
     * Each of the six menu items starts a new ActivityMainFragment with ids "1" to "6", and the
     * current instance is not finished, so instances stack up as the user navigates. Ids 7 to 11
     * cannot be reached from this menu.
     */
    private void setupNavMenu() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_menu);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nave_menu_channel:
                        Intent channelMenu = new Intent(ActivityMainFragment.this, ActivityMainFragment.class);
                        channelMenu.putExtra("id", "1");
                        startActivity(channelMenu);
                        break;
                    case R.id.nave_menu_security:
                        Intent securityMenu = new Intent(ActivityMainFragment.this, ActivityMainFragment.class);
                        securityMenu.putExtra("id", "2");
                        startActivity(securityMenu);

                        break;
                    case R.id.nave_menu_auto_door:
                        Intent autoDoorMenu = new Intent(ActivityMainFragment.this, ActivityMainFragment.class);
                        autoDoorMenu.putExtra("id", "3");
                        startActivity(autoDoorMenu);
                        break;
                    case R.id.nave_menu_water:
                        Intent waterMenu = new Intent(ActivityMainFragment.this, ActivityMainFragment.class);
                        waterMenu.putExtra("id", "4");
                        startActivity(waterMenu);
                        break;
                    case R.id.nave_menu_setting:
                        Intent settingMenu = new Intent(ActivityMainFragment.this, ActivityMainFragment.class);
                        settingMenu.putExtra("id", "5");
                        startActivity(settingMenu);
                        break;
                    case R.id.nave_menu_about_us:
                        Intent aboutUsMenu = new Intent(ActivityMainFragment.this, ActivityMainFragment.class);
                        aboutUsMenu.putExtra("id", "6");
                        startActivity(aboutUsMenu);
                        break;
                }
                // Returning false means the tapped item is not shown as the selected menu entry.
                return false;
            }

        });
    }

    /**
     * Makes toolbar_main the action bar and links it to the dl_main drawer through a toggle whose
     * two description string resources are passed as 0.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // syncState sets the drawer indicator to match the drawer's current open or closed state;
        // the drawer listener added below keeps it updated afterwards.
        drawerToggle.syncState();
        // The empty title leaves only the toolbar layout's own views visible.
        actionBar.setTitle("");
        drawerLayout.addDrawerListener(drawerToggle);

    }

}
