package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.example.ramin.sdrmcms.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsFourTilesAndSixDrawerItems() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView tiles = activity.findViewById(R.id.rv_items);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        assertEquals(4, tiles.getAdapter().getItemCount());
        String[] titles = {"Channel", "Security", "Auto Door", "Timer"};
        for (int i = 0; i < 4; i++) {
            TextView title = tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item);
            assertEquals(titles[i], title.getText().toString());
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_menu)).getMenu();
        assertEquals(6, menu.size());
        assertEquals("About us", menu.getItem(5).getTitle().toString());
    }
}
