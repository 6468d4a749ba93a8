/*
 * Drives the channel list in section "1" on a phone-sized layout. It checks the SMS each button
 * sends and the button's progress while the device's answer is pending. It also checks what the
 * answer changes: the stored state, a notification and that notification's target.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.example.ramin.sdrmcms.fragment.ChannelFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChannelsTest extends AppTestCase {

    private RecyclerView channels() {
        RecyclerView list = section("1").findViewById(R.id.rv_channel);
        layout(list);
        return list;
    }

    private static ActionProcessButton button(RecyclerView list, int position) {
        layout(list);
        // Lays the list out again first so the holder for that position exists;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_channel);
    }

    @Test
    public void tapOnChannelThreeWaitsForTheDeviceThenShowsItOn() {
        saveNumber();
        RecyclerView list = channels();
        // Position 2 is channel three. The command is "os0", the channel number, then "p", so
        // channel three gives os03p and position 7, channel eight, gives os08p.
        button(list, 2).performClick();
        assertEquals("Xy,1234,os03p", lastSms());
        assertEquals(20, button(list, 2).getProgress());

        // A second tap before the answer arrives only shows the wait toast.
        button(list, 2).performClick();
        assertEquals("در حال ارسال پیامک برای دستگاه می باشیم لطفا صبور باشید!", toast());

        assertEquals("Channel x 3 ON", device.answer());
        assertEquals(100, button(list, 2).getProgress());
        assertTrue(pref.getBoolean(app, "channel3", false));
        assertEquals(1, notifications());
        assertTrue(tapNotification() instanceof ChannelFragment);
    }

    @Test
    public void withAirConditionOutputButtonEightIsEightAcAndSendsChannelEight() {
        saveNumber();
        // This flag relabels button eight as "8ac" without changing the command it sends.
        pref.setBoolean(app, "ll_chanell8", true);
        RecyclerView list = channels();
        assertEquals("8ac", button(list, 7).getText().toString());
        button(list, 7).performClick();
        assertEquals("Xy,1234,os08p", lastSms());
    }

    @Test
    public void withoutAValidNumberNothingIsSentAndTheButtonCanBeTappedAgain() {
        pref.setString(app, "phone_number", "+98912");
        RecyclerView list = channels();
        button(list, 0).performClick();
        assertEquals(string(R.string.pleaseInsertCorrectNumber), toast());
        assertNull(lastSms());
        assertEquals(0, button(list, 0).getProgress());
        saveNumber();
        button(list, 0).performClick();
        assertEquals("Xy,1234,os01p", lastSms());
    }

    @Test
    public void longPressThenDeleteRemovesThatChannelAndTheRestKeepTheirStates() {
        saveNumber();
        pref.setBoolean(app, "channel3", true);
        RecyclerView list = channels();
        button(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        // Thirteen channels minus the deleted one. The old fourth row now sits at position 2 and
        // sends channel four. It is unlit even though channel3 was stored as on, because each row
        // keeps its own channel's state.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("4", button(list, 2).getText().toString());
        assertEquals(0, button(list, 2).getProgress());
        button(list, 2).performClick();
        assertEquals("Xy,1234,os04p", lastSms());
    }
}
