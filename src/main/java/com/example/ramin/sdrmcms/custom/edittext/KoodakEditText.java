/*
 * EditText whose typed and hint text use the Bkoodak typeface from the application object. Each
 * constructor runs the EditText constructor it matches and then setupEditTextFont, so inflated and
 * code-built fields look the same.
 */
package com.example.ramin.sdrmcms.custom.edittext;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.ramin.sdrmcms.custom.MyApplication;

/**
 * Super Call every constructor with setup method
 */
public class KoodakEditText extends EditText{


    public KoodakEditText(Context context) {
        super(context);
        // In the layout editor the MyApplication cast would throw, so the preview keeps the
        // default font.
        if (!isInEditMode()){
            setupEditTextFont(context);
        }
    }

    public KoodakEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
            setupEditTextFont(context);
        }
    }

    public KoodakEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()){
            setupEditTextFont(context);
        }
    }

    /**
     * Requires API 21, where this four-argument super constructor was added.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KoodakEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()){
            setupEditTextFont(context);
        }
    }

    /**
     * setup typeface here
     */
    public void setupEditTextFont(Context context){
        // Relies on MyApplication being the registered Application class; otherwise this throws
        // ClassCastException.
        MyApplication application =  (MyApplication)context.getApplicationContext() ;
        // If this runs before MyApplication.onCreate, the getter returns null and setTypeface
        // falls back to the default font.
        setTypeface(application.getBkoodak());
    }

}
