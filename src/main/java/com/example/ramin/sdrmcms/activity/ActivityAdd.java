/*
 * Lets the user register a named device with a phone number and lists the stored devices in a
 * RecyclerView. The device list is kept as one JSON array under the "device" key in the default
 * SharedPreferences, read through getSharePref and rewritten in full by addSharePref. A tap on the
 * add button checks the name, then the number, then compares both against every stored entry
 * before addDevice appends the new one. After that the recycler gets a fresh DeviceAdapter. The
 * back key and the Up button leave for another activity and finish this one.
 */
package com.example.ramin.sdrmcms.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.adapter.DeviceAdapter;
import com.example.ramin.sdrmcms.model.Device;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityAdd extends AppCompatActivity implements View.OnClickListener {

    EditText etDeviceNumber,etDeviceName;
    DeviceAdapter adapter ;
    SharePref sharePref ;
    Button btnAdd ;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        // setStatusBarColor is only available from Lollipop on, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.blue));
        }

        // setupViews must run before the locale call below, because that is where etDeviceNumber
        // is assigned.
        setupToolbar();
        setupViews();
        setupRecycler();



        etDeviceNumber.setTextLocale(languageLocale());

    }

    /**
     * Shows a toast and returns false when the number field holds fewer than 13 characters; for
     * example "+98912345678" (12 characters) is refused and "+989123456789" (13) passes.
     */
    private Boolean checkDeviceNumber ()
    {
        Boolean returnValue ;
        if (etDeviceNumber.getText().equals(null)||etDeviceNumber.getText().equals("+989")||etDeviceNumber.getText().length() <13)
        {
            Toast.makeText(ActivityAdd.this,R.string.remote_number_not_saved,Toast.LENGTH_SHORT).show();
            returnValue = false ;
        }
        else
        {
            returnValue = true ;
        }
        return returnValue ;
    }

    /**
     * Changes the process-wide default Locale to English as a side effect, and returns that locale
     * for the number field's text.
     */
    private Locale languageLocale ()
    {
        String languageToLoad  = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        return locale;
    }

    private void setupRecycler ()
    {
        recyclerView = (RecyclerView) findViewById(R.id.rv_device);
        // The adapter is built from the list read from preferences at creation time, so it shows
        // what was stored before this screen opened.
        adapter = new DeviceAdapter(getSharePref(),ActivityAdd.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void setupViews ()
    {
        etDeviceName = (EditText)findViewById(R.id.et_device_name);
        etDeviceNumber = (EditText)findViewById(R.id.et_device_phone);
        btnAdd = (Button)findViewById(R.id.btn_add_device);
        sharePref = new SharePref();
        btnAdd.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The launching intent must carry a "context" string extra, since it is dereferenced here.
     * "MainActivity.this" leads back to MainActivity; any other value opens ActivityMainFragment
     * with id "5".
     */
    protected void exitByBackKey()
    {
        if (getIntent().getStringExtra("context").equals("MainActivity.this"))
        {
            Intent intent = new Intent(ActivityAdd.this, MainActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, ActivityMainFragment.class);
            intent.putExtra("id", "5");
            startActivity(intent);
        }
        // Finishing keeps this screen off the back stack beneath the activity just started.
        finish();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The Up arrow shown here is handled in onOptionsItemSelected through android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent(this, ActivityMainFragment.class);
                intent.putExtra("id","5");
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    if (view.getId()==R.id.btn_add_device)
    {
        // A new device is rejected if its number or its name exactly matches a stored entry
        // (case-sensitive). If both match, the toast is shown twice. An empty name is refused.
        if (!checkEditText(etDeviceName))
            Toast.makeText(ActivityAdd.this, R.string.device_name_empty, Toast.LENGTH_SHORT).show();
        else if (checkDeviceNumber()==true)
            if (getSharePref()!=null)
            {
                // Any match clears the flag. The loop is not broken, so every stored entry is
                // compared, and each getSharePref call re-reads and re-parses the stored JSON.
                Boolean check = true;
                for (int i = 0; i < getSharePref().size(); i++)
                {
                        if (etDeviceNumber.getText().toString().equals(getSharePref().get(i).getNumber())) {
                        Toast.makeText(ActivityAdd.this, R.string.Device_Already_exist, Toast.LENGTH_SHORT).show();
                        check = false;
                    }


                    if (etDeviceName.getText().toString().equals(getSharePref().get(i).getName())) {
                        Toast.makeText(ActivityAdd.this, R.string.Device_Already_exist, Toast.LENGTH_SHORT).show();
                        check = false;
                    }


                }
                    // The device is saved only when no stored entry matched either field.
                    if (check)
                    {
                        addDevice(etDeviceName.getText().toString(),etDeviceNumber.getText().toString());
                        // A fresh adapter over the reloaded list replaces the old one, so the new
                        // entry shows up.
                        adapter = new DeviceAdapter(getSharePref(), ActivityAdd.this);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                }


            }
            else
            {
                // A null list means nothing is stored yet, so there is nothing to compare against.
                addDevice(etDeviceName.getText().toString(),etDeviceNumber.getText().toString());
                adapter = new DeviceAdapter(getSharePref(), ActivityAdd.this);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Appends to the stored list, or to a new empty list when none is stored, and leaves the
     * writing to addSharePref.
     */
    private void addDevice (String deviceName,String deviceNumber)
    {
        Device device =  new Device();
        device.setName(deviceName);
        device.setNumber(deviceNumber);
        if (getSharePref()!=null)
        addSharePref(getSharePref(), device);
        else {
            List<Device> devices= new ArrayList<>();
        addSharePref(devices,device);
        }
    }

    /**
     * Returns null when no "device" key exists, because Gson returns null for null JSON input. The
     * TypeToken keeps the generic element type, so the entries come back as Device objects.
     */
    private List<Device> getSharePref ()
    {
        List<Device> myDevice;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityAdd.this);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("device",null);
        Type type = new TypeToken<ArrayList<Device>>() {}.getType();
        myDevice  = gson.fromJson(json, type);
        return myDevice;
    }

    /**
     * Mutates the passed list, serializes the whole of it and replaces the stored string. commit
     * writes synchronously before the adapter is notified.
     */
    private void addSharePref (List<Device> myDevice,Device device)
    {

        myDevice.add(device);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityAdd.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(myDevice);
        editor.putString("device",json);
        editor.commit();
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Only an empty string fails, so a name made only of spaces is accepted.
     */
    private boolean checkEditText(EditText editText) {
        return !editText.getText().toString().isEmpty();
    }
}
