/*
 * Tests the device list in ActivityAdd. It covers adding named numbers, choosing the one whose
 * number goes to phone_number, deleting rows, refusing bad entries, and where Back leads. Each
 * screen built reads the list that earlier ones saved.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ramin.sdrmcms.activity.ActivityAdd;
import com.example.ramin.sdrmcms.activity.ActivityMainFragment;
import com.example.ramin.sdrmcms.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DevicesTest extends AppTestCase {

    private ActivityAdd open(String from) {
        // The "context" extra decides Back's target: "MainSetting" leads to the grid section, and
        // "MainActivity.this" leads to the home screen.
        return Robolectric.buildActivity(ActivityAdd.class, new Intent(app, ActivityAdd.class).putExtra("context", from)).setup().get();
    }

    private static void add(ActivityAdd screen, String name, String number) {
        ((EditText) screen.findViewById(R.id.et_device_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_device_phone)).setText(number);
        screen.findViewById(R.id.btn_add_device).performClick();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Lays the list out first so the holder exists; otherwise findViewHolderForAdapterPosition
        // can return null.
        layout(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void addSelectAndDeleteDevices() {
        ActivityAdd screen = open("MainSetting");
        add(screen, "Gate", "+989111111111");
        add(screen, "Garden", "+989122222222");
        RecyclerView list = screen.findViewById(R.id.rv_device);
        assertEquals(2, list.getAdapter().getItemCount());

        // Selecting row 1 writes its number to phone_number, the number that lastSms expects
        // commands to go to. It also marks that row selected and leaves the other row's label
        // empty.
        row(list, 1).itemView.findViewById(R.id.btn_select_divces_recycler).performClick();
        assertEquals("+989122222222", pref.getString(app, "phone_number", ""));
        assertEquals(string(R.string.selected),
                ((TextView) row(list, 1).itemView.findViewById(R.id.tv_selected_device_recycler)).getText().toString());
        assertEquals("", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_selected_device_recycler)).getText().toString());

        // After row 0 is deleted, the remaining device moves up to position 0. A freshly opened
        // screen also lists one device, so the deletion was saved.
        row(list, 0).itemView.findViewById(R.id.btn_delete_divces_recycler).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Garden", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_device_name_recycler)).getText().toString());
        assertEquals(1, open("MainSetting").<RecyclerView>findViewById(R.id.rv_device).getAdapter().getItemCount());
    }

    @Test
    public void emptyNamesShortNumbersAndRepeatedNamesAreRefused() {
        ActivityAdd screen = open("MainSetting");
        add(screen, "", "+989111111111");
        assertEquals(string(R.string.device_name_empty), toast());
        // A six-character number gets the same refusal toast as the SIM screen.
        add(screen, "Gate", "+98911");
        assertEquals(string(R.string.remote_number_not_saved), toast());
        add(screen, "Gate", "+989111111111");
        // A second "Gate" is refused by its name even with a different number, leaving one device
        // in the list.
        add(screen, "Gate", "+989133333333");
        assertEquals(string(R.string.Device_Already_exist), toast());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_device)).getAdapter().getItemCount());
    }

    @Test
    public void backReturnsToTheScreenThatOpenedIt() {
        ActivityAdd fromHome = open("MainActivity.this");
        fromHome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), started(fromHome).getComponent().getClassName());

        ActivityAdd fromSettings = open("MainSetting");
        fromSettings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = started(fromSettings);
        assertEquals(ActivityMainFragment.class.getName(), back.getComponent().getClassName());
        assertEquals("5", back.getStringExtra("id"));
    }
}
