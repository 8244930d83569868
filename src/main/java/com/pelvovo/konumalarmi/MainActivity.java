/*
 * Reads a target latitude, longitude and warning distance and hands them, with the default alarm
 * sound and two vibration flags, to KontrolLocationAndWarn. onCreate wires the views, opens
 * IntroActivity only on the first start and asks for fine location on Android 6 and later.
 * onResume reads the alarm state from the default shared preferences and registers the position
 * receiver, and onPause removes it, so the position line changes only while this screen is in
 * front.
 */
package com.pelvovo.konumalarmi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Launcher: opens the intro on the first start, starts the alarm service with the chosen point
 * and shows the saved alarm state and the position that the service broadcasts.
 */
public class MainActivity extends Activity {

    /**
     * Same preference keys that KontrolLocationAndWarn writes, as its tests show: it stores true
     * and a point such as "41.0,29.0" on start and false when destroyed.
     */
    private String firstStartKey = "is_first_start";
    private String alarmActiveKey = "is_alarm_active";
    private String alarmPointKey = "alarm_point";

    private EditText latitudeText;
    private EditText longitudeText;
    private EditText warnDistanceText;
    private CheckBox vibrateBox;
    private CheckBox vibrateWhenSilentBox;
    private TextView alarmStateText;
    private TextView positionText;

    /**
     * Set in onCreate and read in onResume, which Android always calls after onCreate, so it is
     * not null there.
     */
    SharedPreferences prefs;

    // Receives the "Hello World" broadcast that KontrolLocationAndWarn sends for each location.
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing coordinates show as 0, and a missing provider is formatted as "null".
            positionText.setText(getString(R.string.your_position,
                    intent.getDoubleExtra("Latitude", 0),
                    intent.getDoubleExtra("Longitude", 0),
                    intent.getStringExtra("Provider")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        latitudeText = findViewById(R.id.latitude);
        longitudeText = findViewById(R.id.longitude);
        warnDistanceText = findViewById(R.id.warning_distance);
        vibrateBox = findViewById(R.id.vibrate);
        vibrateWhenSilentBox = findViewById(R.id.vibrate_when_silent);
        alarmStateText = findViewById(R.id.alarm_state);
        positionText = findViewById(R.id.position);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAlarm();
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag defaults to true, so a fresh install opens the intro. It is committed before
        // the intro starts, so every later launch skips it.
        if (prefs.getBoolean(firstStartKey, true)) {
            prefs.edit().putBoolean(firstStartKey, false).commit();
            startActivity(new Intent(this, IntroActivity.class));
        }

        // Runtime permissions exist only from API 23, where this check matters; on older versions
        // the manifest grant is enough. onCreate goes on without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a change the service saved while this screen was hidden shows
        // on return. An active alarm with no saved point shows an empty point.
        if (prefs.getBoolean(alarmActiveKey, false))
            alarmStateText.setText(getString(R.string.alarm_active, prefs.getString(alarmPointKey, "")));
        else
            alarmStateText.setText(R.string.alarm_inactive);
        // Registration here and removal in onPause keep the two calls paired. Broadcasts sent
        // while the screen is paused are not received.
        registerReceiver(locationReceiver, new IntentFilter("Hello World"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(locationReceiver);
        super.onPause();
    }

    /**
     * Any field that does not parse shows one toast and starts nothing. For example, an empty
     * field, or "1.5" in the integer distance field, throws NumberFormatException.
     */
    private void startAlarm() {
        double latitude;
        double longitude;
        int warnDistance;
        try {
            latitude = Double.parseDouble(latitudeText.getText().toString());
            longitude = Double.parseDouble(longitudeText.getText().toString());
            warnDistance = Integer.parseInt(warnDistanceText.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.fill_in_every_field, Toast.LENGTH_SHORT).show();
            return;
        }

        // The action and the extra keys, spelling included, must match what KontrolLocationAndWarn
        // reads. The tests start it with these same keys.
        Intent startIntent = new Intent(this, KontrolLocationAndWarn.class);
        startIntent.setAction("com.pelvovo.konumalarmi.action.startforeground");
        startIntent.putExtra("secilen_latitute", latitude);
        startIntent.putExtra("secilen_longtitude", longitude);
        startIntent.putExtra("uyari_mesafesi", warnDistance);
        startIntent.putExtra("alarm_sarki", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        // The service receives the vibration options as the ints 1 and 0, not as booleans.
        startIntent.putExtra("vibrate", vibrateBox.isChecked() ? 1 : 0);
        startIntent.putExtra("vibrate_when_silent", vibrateWhenSilentBox.isChecked() ? 1 : 0);
        startService(startIntent);
    }
}
