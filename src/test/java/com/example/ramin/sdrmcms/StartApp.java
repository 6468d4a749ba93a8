/*
 * Resolves the package's launcher activity through the package manager and starts it with
 * Robolectric. It then prints what the home screen shows: the toolbar title, each grid tile, each
 * drawer menu item, the drawer header and the power state. It asserts nothing, so its output is
 * meant to be read rather than checked.
 */
package com.example.ramin.sdrmcms;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as the launcher does (the host's part only) and prints the home screen. Not part
 * of the test suite: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match; if the package declares no launcher activity, get(0) throws.
        String name = launchers.get(0).activityInfo.name;
        android.app.Activity home = Robolectric.buildActivity(Class.forName(name).asSubclass(android.app.Activity.class),
                main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();

        System.out.println("Started " + name);
        System.out.println("Toolbar title: " + ((TextView) home.findViewById(R.id.tv_mcms)).getText());
        RecyclerView tiles = home.findViewById(R.id.rv_items);
        // RecyclerView binds its item views only during layout, so it is measured and laid out in
        // a fixed 1080 by 1920 box before view holders are read. Tiles that don't fit in that box
        // have no holder, and the loop would then throw on a null.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            TextView title = tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item);
            System.out.println("Tile " + (i + 1) + ": " + title.getText());
        }
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_menu)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer item: " + menu.getItem(i).getTitle());
        }
        TextView header = ((NavigationView) home.findViewById(R.id.nav_menu)).getHeaderView(0)
                .findViewById(R.id.tv_device_name_navigation);
        System.out.println("Drawer header: " + header.getText());
        boolean power = new SharePref().getBoolean(home, "power", true);
        ImageView powerIcon = home.findViewById(R.id.iv_power_navigation);
        System.out.println("Power icon: " + (power ? "connected" : "not connected")
                + (powerIcon.getDrawable() != null ? " (shown)" : ""));
    }
}
