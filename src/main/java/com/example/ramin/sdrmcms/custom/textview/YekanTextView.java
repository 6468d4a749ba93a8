/*
 * A TextView that sets its typeface to the application's Yekan font as soon as any of its
 * constructors runs. The font comes from MyApplication, so the context's application object must
 * be a MyApplication. Each constructor calls setupTextViewFont after super, except in edit mode.
 */
package com.example.ramin.sdrmcms.custom.textview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.ramin.sdrmcms.custom.MyApplication;

/**
 * Super Call every constructor with setup method
 */
public class YekanTextView extends TextView {


    public YekanTextView(Context context) {
        super(context);
        // Edit mode means the layout preview, where the font lookup through the running
        // application is skipped.
        if (!isInEditMode()){
            setupTextViewFont(context);
        }
    }

    public YekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
            setupTextViewFont(context);
        }
    }

    public YekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()){
            setupTextViewFont(context);
        }
    }

    /**
     * The four-argument TextView constructor exists only from Lollipop on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public YekanTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()){
            setupTextViewFont(context);
        }
    }

    /**
     * setup typeface here
     */
    public void setupTextViewFont(Context context){
        // The application context is cast, so another Application subclass throws
        // ClassCastException here.
        MyApplication application =  (MyApplication)context.getApplicationContext() ;
        setTypeface(application.getYekan());
    }

}
