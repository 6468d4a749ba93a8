/*
 * Loads the app's custom typefaces from assets once, when the process starts, and hands them out
 * through getters. The font widgets in this document reach these getters by casting the
 * application context. That way every view reuses a Typeface object that is already loaded instead
 * of reading a font file itself. The class also keeps a static reference to itself and passes a
 * connectivity listener into a static field of ConnectivityReceiver. Getters return null until
 * onCreate has run.
 */
package com.example.ramin.sdrmcms.custom;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {

    /**
     * Holds null until the end of onCreate, so getInstance called before the application is
     * created returns null.
     */
    public static MyApplication mInstance;
    Typeface iranSansB , yekan , casablanca , bkoodak, broya, iranSansRegular, robotoBold,robotoRegular, vazir , sans , auto , bello, vafa , yekanBold;


    @Override
    public void onCreate() {
        super.onCreate();

        // setup fonts
        casablanca = Typeface.createFromAsset(getAssets() , "fonts/casablanca.ttf");
        yekan  = Typeface.createFromAsset(getAssets() , "fonts/yekan.ttf");
        yekanBold = Typeface.createFromAsset(getAssets() , "fonts/yekan_bold.ttf");
        bkoodak = Typeface.createFromAsset(getAssets() , "fonts/bkoodakbold.ttf");
        broya = Typeface.createFromAsset(getAssets() , "fonts/broya.ttf");
        iranSansRegular = Typeface.createFromAsset(getAssets() , "fonts/iraniansans.ttf");
        robotoBold = Typeface.createFromAsset(getAssets() ,"fonts/robotobold.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets() ,"fonts/robotoregular.ttf");
        vazir = Typeface.createFromAsset(getAssets() ,"fonts/vazirregular.ttf");
        sans = Typeface.createFromAsset(getAssets() ,"fonts/iransans.ttf");
        auto = Typeface.createFromAsset(getAssets() ,"fonts/auto.ttf");
        bello = Typeface.createFromAsset(getAssets() ,"fonts/bello.ttf");
        vafa = Typeface.createFromAsset(getAssets(),"fonts/vafa.ttf");

        // Assigned only after the font fields above are loaded, so an instance obtained here
        // already has those typefaces set.
        mInstance = this;

    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Overwrites the single static listener slot in ConnectivityReceiver, so only the most recent
     * caller's listener is kept.
     */
    public void setConnectivityReceiver(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }


    // methods for getting fonts
    public Typeface getBello() {
        return bello;
    }

    public Typeface getVafa() {
        return vafa;
    }

    public Typeface getAuto() {
        return auto;
    }

    public Typeface getYekan() {
        return yekan;
    }

    public Typeface getSans() {
        return sans;
    }

    public Typeface getCasablanca() {
        return casablanca;
    }

    public Typeface getBkoodak() {
        return bkoodak;
    }

    public Typeface getIranSansB() {
        return iranSansB;
    }

    public Typeface getIranSansRegular() {
        return iranSansRegular;
    }

    public Typeface getRobotoBold(){
        return robotoBold;
    }

    public Typeface getRobotoRegular(){
        return robotoRegular;
    }

    public Typeface getVazir(){
        return vazir;
    }

}
