/*
 * Main screen activity of the app. onCreate applies a stored language choice, colours the status
 * bar, asks for SMS and alarm permissions, and shows the stored device name in the drawer header.
 * It then starts the title shimmer and builds the item grid, toolbar drawer toggle and navigation
 * menu. Drawer items and header icons open other screens, mostly ActivityMainFragment with a
 * string "id" extra. While the activity is resumed, an SMS receiver watches for "power is
 * connected" or "power is not connected" from the stored phone number. A match updates the shared
 * "power" preference, refreshes the power icon and posts a notification.
 */
package com.example.ramin.sdrmcms.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.ramin.sdrmcms.DataGenerator;
import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.adapter.AdapterItemsRecycler;
import com.example.ramin.sdrmcms.custom.textview.YekanTextView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    RotateAnimation ra;
    TranslateAnimation ta;
    /**
     * ivLogin, ivAntena, ivPower and ivRequest are the drawer icons wired in setupImageView, and
     * ivPower also shows the stored power state; imv is the logo animated in onStart.
     */
    ImageView ivLogin,ivAntena,ivPower,ivRequest,imv;
    RecyclerView recyclerView;
    TextView tvDeviceName;
    Shimmer shimmer;
    ShimmerTextView tvMcms;
    LinearLayout llTimer,llChannel,llSecurity,llAutoDoor;
    YekanTextView tvChannelTitle,tvAutoDoorTitle,tvSecurityTitle,tvTimerTitle;
    /**
     * Assigned in onCreate before setupLanguage, which reads preferences through it.
     */
    SharePref sharePref;

    /**
     * The back key is consumed by returning true, so the default back handling never finishes the
     * activity; the confirmation dialog decides instead. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitByBackKey();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a Yes/No dialog. Only Yes closes anything; No leaves everything open.
     */
    protected void exitByBackKey() {

        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    // close every activity of the app
                    public void onClick(DialogInterface arg0, int arg1) {
                        ActivityMainFragment main =new ActivityMainFragment();
                        main.finish();

                        // finishAffinity finishes this activity and every activity below it in the
                        // current task that shares its affinity.
                        ActivityCompat.finishAffinity(MainActivity.this);

                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    // An empty handler, so No only dismisses the dialog.
                    public void onClick(DialogInterface arg0, int arg1) {


                    }
                })
                .show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call in the setup methods below, or
        // those lookups return null.
        setContentView(R.layout.activity_main);
        // Created before setupLanguage because that method reads the language flags through it.
        sharePref=new SharePref();
        setupLanguage();
        // setStatusBarColor exists only from API 21, so older devices keep the theme's default
        // status bar.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
        {
            Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.blue));
        }
        setupImageView();
        // Request code 1 is the one matched in onRequestPermissionsResult. The call returns at
        // once and the result arrives later, so setup continues whether or not the permissions are
        // granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, "com.android.alarm.permission.SET_ALARM"}, 1);
        // The default is a single space, which is not empty. With no name stored, the header still
        // gets the device_name label followed by two spaces.
        String deviceNameC=sharePref.getString(MainActivity.this,"current_device_name"," ");
        if (!deviceNameC.isEmpty()){
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_menu);
            // Index 0 is the first header view of the NavigationView, which holds
            // tv_device_name_navigation.
            View headerView = navigationView.getHeaderView(0);
          tvDeviceName = (TextView)headerView.findViewById(R.id.tv_device_name_navigation);
            deviceNameC=getResources().getString(R.string.device_name)+" "+deviceNameC;
            tvDeviceName.setText(deviceNameC);

        }
        imv = (ImageView) findViewById(R.id.ivsdr);

        tvMcms= (ShimmerTextView) findViewById(R.id.tv_mcms);
        shimmer=new Shimmer();
        // Repeats forever: a 5000 ms sweep after a 1000 ms delay.
        shimmer.setRepeatCount(ValueAnimator.INFINITE).setDuration(5000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setStartDelay(1000).start(tvMcms);
        // These run after setContentView; setupToolbar needs the toolbar and drawer from the
        // layout, and setupNavMenu needs the navigation view.
        setupRecycler();
        setupToolbar();
        setupNavMenu();
        // Tapping the title sends an ACTION_VIEW intent with a web address, which the system hands
        // to a browser.
        tvMcms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/"));
                startActivity(intent);

            }
        });


    }

    /**
     * All four icons share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void setupImageView() {
        ivAntena=(ImageView)findViewById(R.id.iv_antena_navigation);
        ivLogin=(ImageView)findViewById(R.id.iv_login_navigation);
        ivPower=(ImageView)findViewById(R.id.iv_power_navigation);
        ivRequest=(ImageView)findViewById(R.id.iv_request_navigation);
        ivAntena.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        ivPower.setOnClickListener(this);
        ivRequest.setOnClickListener(this);
    }


   /**
    * Only grantResults[0] is checked, the SEND_SMS entry, since it is first in the request. A
    * denied READ_SMS or RECEIVE_SMS alone shows no toast.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
         case 1: {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, R.string.PermissionDenide, Toast.LENGTH_SHORT).show();
            }
            // Any other request code falls through the switch and nothing happens.
            return;
         }

          }


         }
    private void setupLanguage() {
        // A branch runs only when its language is stored (the language buttons store one) and the
        // resources do not use it yet, so the restarted activity does not restart again. With
        // nothing stored, neither runs.
        String current = getResources().getConfiguration().locale.getLanguage();
        // current is read once before both branches. If both flags are stored and current is "en",
        // the first branch runs and the second is skipped.
        if (sharePref.getBoolean(MainActivity.this,"language_fa",false)&&!current.equals("fa")){
            String languageToLoad  = "fa";
            java.util.Locale locale = new java.util.Locale(languageToLoad);
            java.util.Locale.setDefault(locale);
            // A fresh Configuration carrying only the new locale is passed to updateConfiguration,
            // which changes the strings the resources return from here on.
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            Intent intent=new Intent(MainActivity.this,MainActivity.class);
            // With CLEAR_TOP and the standard launch mode, this instance is cleared and a new one
            // is created, so its onCreate inflates text in the new language.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        if (sharePref.getBoolean(MainActivity.this,"language_en",false)&&!current.equals("en")){
            String languageToLoad  = "en";
            java.util.Locale locale = new java.util.Locale(languageToLoad);
            java.util.Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            Intent intent=new Intent(MainActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
}
    /**
     * Plays a 2000 ms swing on the logo each time the activity becomes visible, including on
     * return from other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        YoYo.with(Techniques.Swing)
                .duration(2000)
                .playOn(imv);
    }


    /**
     * Each menu item opens ActivityMainFragment with a string "id": channel "1", security "2",
     * auto door "3", water "4" and setting "5". About us opens ActivityAboutUs with "6". Header
     * icons use "10" and "11" in onClick.
     */
    private void setupNavMenu() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_menu);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nave_menu_channel:
                        Intent i=new Intent(MainActivity.this,ActivityMainFragment.class);
                        i.putExtra("id","1");
                        startActivity(i);

                        break;
                    case R.id.nave_menu_security:
                        Intent i2=new Intent(MainActivity.this,ActivityMainFragment.class);
                        i2.putExtra("id","2");
                        startActivity(i2);
                        break;
                    case R.id.nave_menu_auto_door:
                        Intent i3=new Intent(MainActivity.this,ActivityMainFragment.class);
                        i3.putExtra("id","3");
                        startActivity(i3);
                        break;
                    case R.id.nave_menu_water:
                        Intent i4=new Intent(MainActivity.this,ActivityMainFragment.class);
                        i4.putExtra("id","4");
                        startActivity(i4);
                        break;
                    case R.id.nave_menu_setting:
                        Intent i5=new Intent(MainActivity.this,ActivityMainFragment.class);
                        i5.putExtra("id","5");
                        startActivity(i5);
                        break;
                    case R.id.nave_menu_about_us:
                        Intent i6=new Intent(MainActivity.this,ActivityAboutUs.class);
                        i6.putExtra("id","6");
                        startActivity(i6);
                        break;
                }

                // Returning false leaves the tapped item not shown as selected, and nothing here
                // closes the drawer.
                return false;
            }
        });
    }
    /**
     * Sets the toolbar as the action bar and ties an ActionBarDrawerToggle to the drawer, so the
     * toolbar's home icon opens and closes it. The two 0 arguments are the open and close
     * description resource ids.
     */
    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            final DrawerLayout drawerLayout;
           drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);

            ActionBar actionBar = getSupportActionBar();


            // حالت تعاملی دکمه بازگشت
            actionBar.setDisplayHomeAsUpEnabled(true);

            // حالت فعال شدن دکمه بازگشت
            actionBar.setHomeButtonEnabled(true);

            // همگام سازی وضعیت دارز شونده با نمایشگر
            mDrawerToggle.syncState();

            // An empty title leaves only the drawer icon in the action bar.
            actionBar.setTitle("");

            // الصاق شنونده رویداد به دارز شونده
            drawerLayout.addDrawerListener(mDrawerToggle);
        }catch (Exception e){
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            startActivity(intent);
        }


    }
    /**
     * Fills the item list from DataGenerator through AdapterItemsRecycler.
     */
    public void setupRecycler() {
        AdapterItemsRecycler adapterItemsRecycler = new AdapterItemsRecycler(this, DataGenerator.getDataGenerator(this));
        recyclerView =(RecyclerView) findViewById(R.id.rv_items) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // This call replaces the linear manager set just above, so the grid is in effect: two
        // vertical staggered columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapterItemsRecycler);

    }
    /**
     * Reads the stored "power" flag and picks the matching icon. The default is true, so before
     * any SMS arrives the icon shows connected.
     */
    private void powerChanged() {
        SharePref sharePref=new SharePref();
        boolean power =sharePref.getBoolean(MainActivity.this,"power",true);
        if(power==true)
        ivPower.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.powerconnected, null));
        if(power==false)
            ivPower.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.powerdesconnected, null));

    }
    /**
     * Uses notification id 10, the same id as notif, so each new notification replaces the one
     * shown before. Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and
     * updates its extras. Tapping the notification reopens this activity class.
     */
    public void notifpower(String text)
    {
        Intent i=new Intent(this,this.getClass());
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notif2=new NotificationCompat.Builder(this).setContentText(text).
                setContentTitle("SDR").setSmallIcon(R.drawable.splash).setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker(text).setContentIntent(pendingIntent);
        NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(10,notif2.build());

    }
    /**
     * For id "1" the text becomes "4 Channel" plus text, with no space; notif("1", " on") shows "4
     * Channel on". Every other id gives "Theft System is " plus text. Both use id 10, so each
     * notification replaces the one before.
     */
    public void notif(String id,String text)
    {
        Intent i=new Intent(this,this.getClass());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,i, PendingIntent.FLAG_UPDATE_CURRENT);
        if(id.equals("1"))
        {
            NotificationCompat.Builder notif=new NotificationCompat.Builder(this).setContentText("4 Channel"+text).
                    setContentTitle("SDR").setSmallIcon(R.drawable.splash).setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                    .setTicker("4 Channel"+text).setContentIntent(pendingIntent);

            NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);


            notificationManager.notify(10,notif.build());
        }
        else {
            NotificationCompat.Builder notif2=new NotificationCompat.Builder(this).setContentText("Theft System is "+text).
                    setContentTitle("SDR").setSmallIcon(R.drawable.splash).setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                    .setTicker("Theft System Is "+text).setContentIntent(pendingIntent);
            NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(10,notif2.build());
        }

    }
    /**
     * Built when the activity is constructed, and used to register the receiver in onResume.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    // Updates the power state when the configured device reports it by SMS
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // The receiver keeps its own SharePref instance for reading the phone number and writing
        // the power flag.
        SharePref sharePref=new SharePref();
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;

            if (bundle != null) {
                // "pdus" holds one raw PDU per message part. Each part is decoded and checked on
                // its own, so a phrase split across parts is not matched.
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // The sender must equal the stored "phone_number" exactly; "+989" is used when
                    // none is stored.
                    if (originalAddress.equals(sharePref.getString(MainActivity.this,"phone_number","+989"))) {
                        String message=msgs[i].getMessageBody();
                        String lowerCaseMessage=message.toLowerCase();


                        // The body is lowercased and split on single spaces, and only the leading
                        // words are checked, so trailing words are allowed. "Power is NOT
                        // connected" becomes [power, is, not, connected] and matches only the
                        // second branch. "power is connected now" matches the first.
                        String[] MessageParts = lowerCaseMessage.split(" ");
                        if(MessageParts.length>=3&&MessageParts[0].equals("power")&&MessageParts[1].equals("is")&&MessageParts[2].equals("connected"))
                        {
                            // The flag is stored before powerChanged because that method reads it
                            // back from preferences.
                            sharePref.setBoolean(MainActivity.this,"power",true);
                            powerChanged();

                            // A failure while posting the notification is caught and printed, so
                            // the stored state and icon update still stand.
                            try {
                                notifpower(lowerCaseMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Needs at least four words; a three-word "power is not" matches neither
                        // branch.
                        if(MessageParts.length>=4&&MessageParts[0].equals("power")&&MessageParts[1].equals("is")&&MessageParts[2].equals("not")&&MessageParts[3].equals("connected"))
                        {
                            sharePref.setBoolean(MainActivity.this,"power",false);
                            powerChanged();

                            try {
                                notifpower(lowerCaseMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }
            }
        }
    };
    @Override
    public void onResume() {
        // Only broadcasters holding BROADCAST_SMS can deliver to this receiver. It is registered
        // only between onResume and onPause, so SMS arriving in the background are not handled
        // here.
        registerReceiver(receiver, filter, Manifest.permission.BROADCAST_SMS, null);
        // Refreshes the icon from the stored flag, which may have changed while this activity was
        // paused.
        powerChanged();
        super.onResume();
    }
    @Override
    public void onPause() {
        // Matches the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Dispatches the drawer icons by id. Login opens ActivityAdd with a "context" string extra.
     * Request and power open ActivityMainFragment with "11" and "10".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_login_navigation:
                Intent intent=new Intent(MainActivity.this,ActivityAdd.class);
                intent.putExtra("context","MainActivity.this");
                startActivity(intent);
                break;
            case R.id.iv_request_navigation:

                Intent i=new Intent(MainActivity.this,ActivityMainFragment.class);
                i.putExtra("id","11");

                startActivity(i);

                break;

            case R.id.iv_power_navigation:
                Intent power = new Intent(MainActivity.this, ActivityMainFragment.class);
                power.putExtra("id", "10");
                startActivity(power);
                break;

            case R.id.iv_antena_navigation:
                // The antenna icon opens nothing and only shows a fixed Persian toast.
                Toast.makeText(MainActivity.this, "در ورژن های بعدی خواهید دید!", Toast.LENGTH_SHORT).show();

                break;

        }
    }
}
