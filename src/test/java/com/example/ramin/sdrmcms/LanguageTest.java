/*
 * Checks the language screen: each language button must send the app home with
 * FLAG_ACTIVITY_CLEAR_TOP, and the first home tile and the resources' locale must then show the
 * chosen language. A second test stores the Persian choice before launch. It expects the home
 * screen to start itself once on the first launch and not again on the next.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.ramin.sdrmcms.activity.ActivityLanguage;
import com.example.ramin.sdrmcms.activity.MainActivity;

import org.junit.Test;

public class LanguageTest extends AppTestCase {

    /**
     * Returns the first tile's text from a newly started home screen, so callers see which
     * language took effect. The CLEAR_TOP check masks the flags, so other flags on the intent
     * don't fail it.
     */
    private String pick(int button) {
        ActivityLanguage language = start(ActivityLanguage.class);
        language.findViewById(button).performClick();
        Intent home = started(language);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return firstTile(start(MainActivity.class));
    }

    private static String firstTile(MainActivity home) {
        RecyclerView tiles = home.findViewById(R.id.rv_items);
        layout(tiles);
        return ((TextView) tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item)).getText().toString();
    }

    @Test
    public void persianThenEnglish() {
        assertEquals("کانال", pick(R.id.btn_persian_language));
        assertEquals("fa", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Channel", pick(R.id.btn_english_language));
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void aStoredPersianChoiceIsAppliedOnceWhenTheAppStarts() {
        pref.setBoolean(app, "language_fa", true);
        assertEquals(1, restarts(start(MainActivity.class)));
        MainActivity home = start(MainActivity.class);
        assertEquals("کانال", firstTile(home));
        assertEquals(0, restarts(home));
    }

    /** How many times the home screen started itself (the permission request aside). */
    private static int restarts(MainActivity home) {
        int count = 0;
        // Drains intents until started returns null and counts only those aimed at MainActivity.
        // The null component check lets intents with no component pass without a
        // NullPointerException.
        for (Intent next = started(home); next != null; next = started(home)) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                count++;
            }
        }
        return count;
    }
}
