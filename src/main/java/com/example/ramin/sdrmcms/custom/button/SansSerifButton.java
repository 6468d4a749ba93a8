/*
 * Button that shows its text in the typeface loaded from fonts/iransans.ttf, read through getSans.
 * Each constructor calls the matching Button constructor first and then setupButtonText, so the
 * font is set after the base attributes are applied.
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
public class SansSerifButton extends Button {
    public SansSerifButton(Context context) {
        super(context);
        // The edit-mode check stops the layout preview from reaching the MyApplication cast, which
        // would throw there.
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    /**
     * This is the constructor used when the button is inflated from XML.
     */
    public SansSerifButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    public SansSerifButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    /**
     * Only callable on API 21 and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SansSerifButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            setupButtonText(context);
        }
    }

    /**
     * setup typeface here
     */
    public void setupButtonText(Context context){
        // Needs the application context to be MyApplication; any other class throws
        // ClassCastException.
        MyApplication application = (MyApplication)context.getApplicationContext();
        setTypeface(application.getSans());
    }
}
