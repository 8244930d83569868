/*
 * Tracks the device's location in a started service and raises an alarm near a chosen point.
 * onStartCommand takes the destination, warning distance, alarm sound and vibration flags from the
 * intent extras, rebuilds and connects the GoogleApiClient, and schedules a one-second network and
 * GPS check; onConnected then requests fused location updates. Each onLocationChanged broadcasts
 * the position, updates the ongoing notification with distances, and, once per instance, plays the
 * sound or vibrates and shows a dialog over the lock screen. The active flag and point sit in
 * default shared preferences, set on each start and cleared when the dialog is answered and in
 * onDestroy.
 */
package com.pelvovo.konumalarmi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class KontrolLocationAndWarn extends Service
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private final String appTag = "MyAwesomeApp";


    /**
     * Preference keys written by saveAlarmState: a boolean for whether an alarm is running and a
     * string holding its point as "lat,lng", or empty once cleared.
     */
    private String alarmActiveKey = "is_alarm_active";
    private String alarmPointKey = "alarm_point";


    /**
     * Assigned in onStartCommand, not onCreate, so the timer task and the alarm code rely on a
     * start command having run first.
     */
    private Vibrator vibrator;
    private AudioManager audioManager;

    /**
     * Created once in onCreate and reused for every location broadcast; each putExtra overwrites
     * the previous Latitude, Longitude and Provider values.
     */
    Intent broadcastIntent;
    /**
     * Replaced with a new client on every onStartCommand, so the request made in onConnected and
     * the removal in stopLocationUpdates both use whichever client is current.
     */
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;

    /**
     * Destination in degrees and warning distance in metres; they keep their current values, the
     * zero defaults in a fresh instance, when a start arrives without extras.
     */
    double destLatitude = 0;
    double destLongitude = 0;
    int warnDistance = 0;
    /**
     * Parsed from the alarm_sarki extra and handed to the MediaPlayer when the alarm fires.
     */
    Uri alarmSong = null;

    /**
     * Flags compared with 1: vibrate makes the alarm vibrate in any ringer mode, while
     * vibrateWhenSilent swaps the sound for vibration when the ringer is silent or on vibrate.
     */
    int vibrate = 0;
    int vibrateWhenSilent = 0;
    /**
     * Set to true when the alarm fires and never reset, so each service instance raises the alarm
     * at most once while later fixes keep refreshing the notification.
     */
    Boolean alarmTriggered = false;


    /**
     * Default shared preferences of the application; the editor is kept and reused by
     * saveAlarmState.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Runs the connectivity checks scheduled in onStartCommand; cancelled in onDestroy.
     */
    private final Timer timer = new Timer();

    /**
     * Taken when the alarm fires (the wake lock only on SDK levels above FROYO) and released or
     * re-enabled in onDestroy; both stay null if the alarm never fired.
     */
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyLock;

    /**
     * commit() writes synchronously. prefsEditor is assigned in onCreate.
     */
    private void saveAlarmState(Boolean alarm, String point)
    {
        prefsEditor.putBoolean(alarmActiveKey, alarm);
        prefsEditor.putString(alarmPointKey, point);
        prefsEditor.commit();
    }


    /**
     * Returning null means the service cannot be bound; it is driven only through start intents
     * and stopService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // setPackage limits delivery of the location broadcast to receivers inside this app's
        // package.
        broadcastIntent = new Intent("Hello World");
        broadcastIntent.setPackage(getPackageName());

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        //Location servisi burada başlatılıyor.
        apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

        // connect() is asynchronous; onConnected runs later, and only then are location updates
        // requested.
        apiClient.connect();

    }

    @Override
    public void onDestroy() {
        //Google Play Services bağlantısı burada kapatılıyor.
        apiClient.disconnect();
        // Cancelling stops every scheduled connectivity check, so no notification is posted after
        // the service is gone.
        timer.cancel();
        // The locks are non-null only if the alarm fired, so these checks let destruction proceed
        // when it did not.
        if (wakeLock != null) wakeLock.release();
        if (keyLock != null) keyLock.reenableKeyguard();
        // Clearing the saved state here covers every stop path, including the notification's close
        // action.
        saveAlarmState(false, "");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Cihazın vibratörüne erişmek için bir objemiz olmalı.
        vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The client from onCreate or from an earlier command is disconnected and a new one built,
        // so every start command leads to a fresh onConnected and a new location request.
        apiClient.disconnect();
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        apiClient.connect();


        // The notification's close button sends this action; START_NOT_STICKY keeps the system
        // from recreating the service, and stopSelf leads to onDestroy, which clears the saved
        // state.
        if(intent != null && "com.pelvovo.konumalarmi.action.stopforeground".equals(intent.getAction())){
            Toast.makeText(this, getResources().getString(R.string.alarm_disabled),Toast.LENGTH_SHORT).show();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // A restart under START_STICKY can deliver a null intent, hence the null check before
        // reading extras.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if(extras != null)
        {
            // The casts unbox the extras, so a start that carries extras must hold a Double under
            // both coordinate keys and an Integer under uyari_mesafesi.
            destLatitude = (double)extras.get("secilen_latitute");
            destLongitude = (double)extras.get("secilen_longtitude");
            warnDistance = (int)extras.get("uyari_mesafesi");
            alarmSong = Uri.parse(extras.getString("alarm_sarki"));

            // getInt returns 0 for a missing key, which leaves both vibration options off.
            vibrate = extras.getInt("vibrate");
            vibrateWhenSilent = extras.getInt("vibrate_when_silent");
        }

        // Her saniye internet ve GPS durumu kontrol edilip gerekirse bildirim güncelleniyor
        final Handler handler = new Handler();
        // The TimerTask runs on the Timer's own thread, so its work is posted to a Handler created
        // here on the main thread, where the notification and vibration calls run.
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        // While network or GPS is missing, the notification lists each missing one
                        // under a general heading and is refreshed on every tick until both
                        // return.
                        if(!isNetworkAvailable() || !isGpsEnabled())
                        {
                            String str = getResources().getString(R.string.internet_ve_gps_aktif_olmalidir) + "\n\n";
                            if(!isNetworkAvailable())
                                str = str + getResources().getString(R.string.notification_waiting_for_internet) + "\n";
                            if(!isGpsEnabled())
                                str = str + getResources().getString(R.string.notification_waiting_for_gps) + "\n";
                            // The 3000 ms vibration happens once per outage; the else branch
                            // re-arms firstWarning as soon as network and GPS are both back.
                            if(firstWarning){
                                vibrator.vibrate(3000);
                                firstWarning = false;
                            }
                            showForegroundNotification(str);
                        }
                        else
                        {
                            firstWarning = true;
                        }
                    }
                });
            }
        };
        // First run after 100 ms, then every 1000 ms; each start command adds one more task to the
        // same timer.
        timer.schedule(doAsynchronousTask, 100, 1000);

        // Marks the alarm active with its point as text, for example 41.0 and 29.0 stored as
        // "41.0,29.0".
        saveAlarmState(true, destLatitude + "," + destLongitude);

        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the intent can arrive null.
        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs once connect succeeds; the request asks for high accuracy with a one-second update
        // interval.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        //Atamış olduğunuz süre de servisin konum bilgisini işlemesini isteyemsiniz.
        locationRequest.setInterval(1000L);


        // Updates are requested only when fine or coarse location permission is granted and
        // apiClient.isConnected() returns true.
        if ( (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                &&apiClient.isConnected()){
            // Fixes from this request are delivered to this service's onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,locationRequest,this);
        }

    }

    /**
     * Left empty: a suspension or a failed connection triggers no action in this service.
     */
    @Override
    public void onConnectionSuspended(int cause) {       }

    @Override
    public void onConnectionFailed(ConnectionResult result) {     }


    /**
     * Shared across timer runs; it is only touched inside the posted Runnable, so it is read and
     * written on the main thread.
     */
    private boolean firstWarning = true;
    @Override
    public void onLocationChanged(final Location location) {

        // Fixes that arrive while network or GPS is off are dropped: no broadcast, no distance
        // check and no notification update.
        if(isNetworkAvailable() && isGpsEnabled())
        {
            broadcastIntent.putExtra("Latitude",location.getLatitude());
            broadcastIntent.putExtra("Longitude",location.getLongitude());
            broadcastIntent.putExtra("Provider",location.getProvider());
            this.sendBroadcast(broadcastIntent);

            // This Location only holds the destination coordinates; distanceTo returns the
            // distance in metres as a float.
            Location destination = new Location("");
            destination.setLatitude(destLatitude);
            destination.setLongitude(destLongitude);
            float distance = location.distanceTo(destination);
            // Remaining distance is how far the user is outside the warning radius, truncated to
            // whole metres. Example: 1200 m away with warnDistance 1000 gives 200, under 250, so
            // the alarm fires; with warnDistance 500 it gives 700 and nothing fires. The alarm
            // thus goes off within about warnDistance + 250 m.
            int remainingDistance = (int)distance - warnDistance;
            if(remainingDistance < 250 && !alarmTriggered)
            {
                alarmTriggered = true;
                final MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // With maxLevel 100, log(100 - 99) = log(1) = 0, so level works out to 1 - 0 =
                // 1.0, the player's full volume.
                float maxLevel = 100;

                // Logaritmik ses seviyesi
                float level = (float) (1 - Math.log(maxLevel - 99) / Math.log(maxLevel));
                mediaPlayer.setVolume(level, level);
                Log.i("alarm sarki", alarmSong.toString());

                // songReady drops to false if setDataSource or prepare throws IOException;
                // playback is then skipped while vibration and the dialog still happen.
                boolean songReady = true;
                try {
                    mediaPlayer.setDataSource(getApplicationContext(), alarmSong);
                } catch (IOException e) {
                    e.printStackTrace();
                    songReady = false;
                }

                try {
                    if (songReady) mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    songReady = false;
                }

                // With vibrateWhenSilent, the silent and vibrate ringer modes vibrate instead of
                // playing the song; any other mode plays the song if it is ready.
                if(vibrateWhenSilent == 1){
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // The pattern alternates off and on times in milliseconds, starting with a 50
                    // ms wait; repeat index 3 loops from the 250 ms pulse onward until
                    // vibrator.cancel().
                    long[] pattern = { 50, 100, 100, 250, 150, 350 };
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            //vibrate
                            vibrator.vibrate(pattern, 3);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            vibrator.vibrate(pattern, 3);
                            break;
                        default:
                            if (songReady) mediaPlayer.start();
                            break;
                    }
                }
                else if (songReady){
                    mediaPlayer.start();
                }


                // This vibration does not depend on the ringer mode and can run alongside the
                // song; the OK handler stops it with vibrator.cancel().
                if(vibrate == 1 ){
                    long[] pattern = { 50, 100, 100, 250, 150, 350 };
                    vibrator.vibrate(pattern, 3); // ikinci değer tekrarın başlayacağı indeks
                }


                // setCancelable(false) stops the back key and outside touches from cancelling the
                // dialog, leaving the OK button and the key listener to end the alarm; both stop
                // updates, clear the saved state and stop the service.
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.warn_time_to_awake_header))
                        .setMessage(getResources().getString(R.string.warn_time_to_awake_content))
                        .setCancelable(false)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                stopLocationUpdates();
                                saveAlarmState(false, "");
                                // stopService selects the service by component, so the action set
                                // on this intent does not affect which service is stopped.
                                Intent stopservice = new Intent(KontrolLocationAndWarn.this,KontrolLocationAndWarn.class);
                                stopservice.setAction("com.pelvovo.durakalarmi.action.startforeground");
                                stopService(stopservice);
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Any key event reaching the dialog ends the alarm; returning
                                // false lets the dialog handle the key as well.
                                stopLocationUpdates();
                                saveAlarmState(false, "");
                                Intent stopservice = new Intent(KontrolLocationAndWarn.this,KontrolLocationAndWarn.class);
                                stopservice.setAction("com.pelvovo.durakalarmi.action.startforeground");
                                stopService(stopservice);
                                return false;
                            }
                        }).create();

                // Locked screen activity close etmeme
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    keyLock = keyguardManager.newKeyguardLock("KonumAlarmi");
                    keyLock.disableKeyguard();
                } else {
                    final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    keyLock = keyguardManager.newKeyguardLock("KonumAlarmi");
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    keyLock.disableKeyguard();
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken and
                    // ON_AFTER_RELEASE keeps it on briefly after release; acquire() has no
                    // timeout, so the release in onDestroy ends it.
                    wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "KonumAlarmi");
                    wakeLock.acquire();
                }
                // A service has no activity window to attach a dialog to, so the window is typed
                // as a system alert; the flags then keep the screen on and show the dialog above
                // the lock screen.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

                // OK stops and releases the player, cancels vibration, removes location updates,
                // clears the saved state and stops the service, whose onDestroy then releases the
                // wake lock and re-enables the keyguard.
                dialog.setButton(getResources().getString(R.string.btn_general_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // stop() is called only while playing, but release() runs either
                                // way, freeing the player even when the song never started.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                mediaPlayer.release();
                                if(vibrate == 1 || vibrateWhenSilent == 1){
                                    vibrator.cancel();
                                }
                                stopLocationUpdates();
                                saveAlarmState(false, "");
                                Intent stopservice = new Intent(KontrolLocationAndWarn.this,KontrolLocationAndWarn.class);
                                stopservice.setAction("com.pelvovo.durakalarmi.action.startforeground");
                                stopService(stopservice);
                            }
                        });
                dialog.show();
            }

            // Runs on every accepted fix, including the one that fires the alarm. Example: 1534 m
            // away with warnDistance 1000 shows 1.5 km, 1.0 km and 534 m.
            showForegroundNotification(getResources().getString(R.string.notification_kalan_mesafe) + " " + formatDistance((int)distance)
                    + "\n" + getResources().getString(R.string.notification_uyari_mesafesi) + " " + formatDistance(warnDistance)
                    + "\n" + getResources().getString(R.string.notification_uyariya_kalan_mesafe) + " " + formatDistance(remainingDistance));
        }
    }

    /**
     * Values up to three characters, such as 0 to 999, are shown in metres. Longer ones are
     * divided by 1000 and cut to one decimal; for example, 12345 becomes "12.3 km".
     */
    private String formatDistance(int distance)
    {
        String str = "";

        // The length includes a minus sign, so a negative remaining distance such as -50 prints as
        // "-50 m", while -1200 takes the km branch and prints "-1.2 km".
        if(String.valueOf(distance).length() <= 3)
            str = String.valueOf(distance + " m");
        else{
            str = String.valueOf(((float)distance/1000f));
            // Keeps one digit after the point by cutting, not rounding: 1999 gives 1.999 and then
            // "1.9 km".
            str = str.substring(0, str.indexOf('.') + 2) + " km";
        }

        return str;
    }

    /**
     * Makes the service foreground with an ongoing notification showing contentText, both as the
     * short text and as expanded big text.
     */
    private void showForegroundNotification(String contentText) {
        // Create intent that will bring our app to the front, as if it was tapped in the app
        // launcher
        Intent showTaskIntent = new Intent(this,MainActivity.class);
        showTaskIntent.setAction("com.pelvovo.konumalarmi.action.main");
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, clearing any
        // existing one first.
        showTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showTaskIntent, 0);

        Intent stopIntent = new Intent(this,KontrolLocationAndWarn.class);
        stopIntent.setAction("com.pelvovo.konumalarmi.action.stopforeground");
        // The close button sends the stopforeground action back to this service, where the top of
        // onStartCommand handles it.
        PendingIntent penStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);


        // The launcher icon is decoded and scaled to 128 by 128 pixels for the large icon on every
        // call.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_header))
                .setTicker(getResources().getString(R.string.notification_ticker))
                .setContentText(contentText)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .addAction(R.drawable.ic_close_box, getResources().getString(R.string.notification_close_button), penStopIntent)
                .build();

        // Reusing id 101 on every call replaces the same notification, so the one-second checks
        // and location updates never stack notifications.
        startForeground(101,
                notification);

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which counts as
     * unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
    /**
     * Only the GPS provider is checked, so network-based location alone does not count as enabled.
     */
    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) this.getSystemService( Context.LOCATION_SERVICE );
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    /**
     * Requires fine or coarse location permission; it calls connect() on the current client and
     * then removes this service as the update listener.
     */
    protected void stopLocationUpdates() {
        if((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
            apiClient.connect();
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }
}
