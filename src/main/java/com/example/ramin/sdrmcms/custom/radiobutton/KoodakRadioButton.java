/*
 * RadioButton whose label uses the Bkoodak typeface from the application object. Each constructor
 * chains to the matching RadioButton constructor and then calls setupTextView, so every creation
 * path ends with the same font.
 */
package com.example.ramin.sdrmcms.custom.radiobutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.example.ramin.sdrmcms.custom.MyApplication;

/**
 * Super Call every constructor with setup method
 */
public class KoodakRadioButton extends RadioButton{

    public KoodakRadioButton(Context context) {
        super(context);
        // The layout preview does not run MyApplication, so the cast is skipped there and the
        // default font stays.
        if (!isInEditMode()) {
            setupTextView(context);
        }
    }

    public KoodakRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupTextView(context);
        }
    }

    public KoodakRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setupTextView(context);
        }
    }

    /**
     * TargetApi only silences lint; the super constructor still needs API 21, so callers must
     * avoid it on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KoodakRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            setupTextView(context);
        }
    }

    /**
     * setup typeface here
     */
    public void setupTextView(Context context){
        // Throws ClassCastException when the application context is not MyApplication.
        MyApplication application = (MyApplication)context.getApplicationContext();
        setTypeface(application.getBkoodak());
    }

}
