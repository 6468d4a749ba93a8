/*
 * Button that draws its label in the Casablanca typeface taken from the shared application object.
 * Each constructor chains to the matching Button constructor and then calls setupButtonText, so
 * the font applies whether the view is inflated or built in code.
 */
package com.example.ramin.sdrmcms.custom.button;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.Button;

import com.example.ramin.sdrmcms.custom.MyApplication;

/**
 * Super Call every constructor with setup method
 */
public class CasablancaButton extends Button {
    public CasablancaButton(Context context) {
        super(context);
        // The layout editor preview builds views without this app's Application class, so the cast
        // would fail there; the preview keeps the default font.
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    public CasablancaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    public CasablancaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CasablancaButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    /**
     * setup typeface here
     */
    public void setupButtonText(Context context){
        // Assumes the manifest registers MyApplication; any other Application class throws
        // ClassCastException.
        MyApplication application = (MyApplication)context.getApplicationContext();
        setTypeface(application.getCasablanca());
    }
}
