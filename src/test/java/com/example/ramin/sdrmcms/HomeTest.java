/*
 * Tests the home screen and the section host: tile and drawer counts and titles, the section ids
 * they start, and the fragment each id shows. It also tests power reports. Reports from the stored
 * number change the home icon, the power section and the stored "power" flag, and they post a
 * notification. Other senders and incomplete texts change nothing.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ramin.sdrmcms.activity.ActivityMainFragment;
import com.example.ramin.sdrmcms.activity.MainActivity;
import com.example.ramin.sdrmcms.fragment.AboutFragment;
import com.example.ramin.sdrmcms.fragment.AutoDoorFragment;
import com.example.ramin.sdrmcms.fragment.PowerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import controller.ControllerDevice;

public class HomeTest extends AppTestCase {

    private static int shown(ImageView view) {
        // Identifies a drawable by the resource id it was created from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsFourTilesAndSixDrawerItems() {
        MainActivity home = start(MainActivity.class);
        RecyclerView tiles = home.findViewById(R.id.rv_items);
        layout(tiles);
        assertEquals(4, tiles.getAdapter().getItemCount());
        String[] titles = {"Channel", "Security", "Auto Door", "Timer"};
        for (int i = 0; i < 4; i++) {
            TextView title = tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item);
            assertEquals(titles[i], title.getText().toString());
        }
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_menu)).getMenu();
        assertEquals(6, menu.size());
        assertEquals("About us", menu.getItem(5).getTitle().toString());
        // The home screen asks for four permissions when it starts.
        assertEquals(4, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);

        // Back on home leaves the screen open and shows a dialog instead.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tilesAndDrawerItemsOpenTheirSections() {
        MainActivity home = start(MainActivity.class);
        RecyclerView tiles = home.findViewById(R.id.rv_items);
        layout(tiles);
        // Tile position 2, Auto Door, starts section id "3", which shows AutoDoorFragment below.
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("3", started(home).getStringExtra("id"));
        ((NavigationView) home.findViewById(R.id.nav_menu)).getMenu().performIdentifierAction(R.id.nave_menu_setting, 0);
        assertEquals("5", started(home).getStringExtra("id"));

        ActivityMainFragment section = section("3");
        assertTrue(section.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AutoDoorFragment);
        ((NavigationView) section.findViewById(R.id.nav_menu)).getMenu().performIdentifierAction(R.id.nave_menu_about_us, 0);
        Intent about = started(section);
        assertEquals(ActivityMainFragment.class.getName(), about.getComponent().getClassName());
        assertEquals("6", about.getStringExtra("id"));
        assertTrue(section("6").getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AboutFragment);
    }

    @Test
    public void powerReportsFromTheDeviceChangeTheIconsAndTextOthersAreIgnored() {
        saveNumber();
        MainActivity home = start(MainActivity.class);
        ImageView icon = home.findViewById(R.id.iv_power_navigation);
        // Tapping the home power icon opens section "10", the power section; the icon starts out
        // showing connected.
        icon.performClick();
        assertEquals("10", started(home).getStringExtra("id"));
        ActivityMainFragment section = section("10");
        assertTrue(section.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PowerFragment);
        assertEquals(R.drawable.powerconnected, shown(icon));

        // The device's power-lost report updates the home icon, the section's text and icon, and
        // the power flag, and it posts one notification.
        device.reportPower(false);
        assertEquals(R.drawable.powerdesconnected, shown(icon));
        assertEquals(string(R.string.power_is_not_connected),
                ((TextView) section.findViewById(R.id.tv_power_state)).getText().toString());
        assertEquals(R.drawable.powerdesconnected, shown((ImageView) section.findViewById(R.id.iv_power_connected)));
        assertFalse(pref.getBoolean(app, "power", true));
        assertEquals(1, notifications());

        // The same kind of text from another number is ignored, and neither the icon nor the flag
        // changes.
        ControllerDevice.deliver("+989000000000", "Power is connected");
        assertEquals(R.drawable.powerdesconnected, shown(icon));
        assertFalse(pref.getBoolean(app, "power", true));
    }

    @Test
    public void aRotatedPowerSectionShowsOneScreenThatFollowsTheDeviceAndShortSmsAreIgnored() {
        saveNumber();
        ActivityController<ActivityMainFragment> power = Robolectric.buildActivity(ActivityMainFragment.class,
                new Intent(app, ActivityMainFragment.class).putExtra("id", "10")).setup();
        power.recreate();
        ActivityMainFragment section = power.get();
        assertEquals(1, section.getSupportFragmentManager().getFragments().size());
        // The recreated screen still receives reports, so its own view shows the new text.
        device.reportPower(false);
        assertEquals(string(R.string.power_is_not_connected),
                ((TextView) section.findViewById(R.id.tv_power_state)).getText().toString());
        // Texts that stop short of a full power report leave the stored flag false.
        ControllerDevice.deliver(NUMBER, "Power");
        ControllerDevice.deliver(NUMBER, "Power is not");
        assertFalse(pref.getBoolean(app, "power", true));
    }

    @Test
    public void aSectionThatCannotOpenGoesHome() {
        // With no id extra and only create() run, the section starts the home screen and finishes
        // itself.
        ActivityMainFragment section = Robolectric.buildActivity(ActivityMainFragment.class).create().get();
        assertEquals(MainActivity.class.getName(), started(section).getComponent().getClassName());
        assertTrue(section.isFinishing());
    }
}
