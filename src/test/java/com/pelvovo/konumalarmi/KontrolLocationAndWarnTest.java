/*
 * Tests KontrolLocationAndWarn in Robolectric. Each test starts it with the extras MainActivity
 * sends, feeds simulated GPS fixes through ShadowLocationManager, and checks the saved
 * preferences, the position broadcast, the foreground notification and the alarm: dialog,
 * MediaPlayer, vibration, wake lock and keyguard. Other tests cover the GPS outage warning and the
 * notification's close action. setUp grants fine location, enables GPS, registers the default
 * alarm URI with ShadowMediaPlayer and records each MediaPlayer the service creates, so the tests
 * can inspect the player.
 */
package com.pelvovo.konumalarmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KontrolLocationAndWarnTest {

    private Application app;
    private ShadowLocationManager locationManager;
    private Vibrator vibrator;
    private SharedPreferences prefs;
    /**
     * Filled by the create listener in setUp, so players.get(0) is the first player the service
     * made during the test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ServiceController<KontrolLocationAndWarn> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Media info with a 1000 ms duration and no preparation delay lets a player given this URI
        // be prepared in Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Null when a test never started the service or has already destroyed it itself, which
        // avoids a second destroy.
        if (controller != null) controller.destroy();
    }

    /** Starts the service as MainActivity does: point 41.0, 29.0 and warning distance 500 m. */
    private KontrolLocationAndWarn start(int vibrate, int vibrateWhenSilent) {
        Intent intent = new Intent(app, KontrolLocationAndWarn.class)
                .setAction("com.pelvovo.konumalarmi.action.startforeground")
                .putExtra("secilen_latitute", 41.0)
                .putExtra("secilen_longtitude", 29.0)
                .putExtra("uyari_mesafesi", 500)
                .putExtra("alarm_sarki", Settings.System.DEFAULT_ALARM_ALERT_URI.toString())
                .putExtra("vibrate", vibrate)
                .putExtra("vibrate_when_silent", vibrateWhenSilent);
        // create() then startCommand(flags 0, startId 1) follows the order the system uses,
        // onCreate before onStartCommand.
        controller = Robolectric.buildService(KontrolLocationAndWarn.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    /**
     * Only the latitude changes; the longitude stays at the target's 29.0, so the distance runs
     * along a meridian. For example, 41.1 is 0.1 degree of latitude, about 11.1 km, from 41.0.
     */
    private void moveTo(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(29.0);
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
        // Location callbacks are posted to the main looper, so idling it makes them run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String notificationText(KontrolLocationAndWarn service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Gives an empty string while no foreground notification has been posted.
        return notification == null ? "" : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Lets the one-second connectivity check, which runs on a real timer, reach the main thread. */
    private void runChecksFor(long millis) throws InterruptedException {
        // Wall-clock loop: it sleeps 50 ms at a time and idles the main looper each time, so work
        // posted by the timer runs. Waiting 1300 ms leaves margin over one one-second tick.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startSavesTheAlarmAndListensForLocations() {
        start(0, 0);

        assertTrue(prefs.getBoolean("is_alarm_active", false));
        assertEquals("41.0,29.0", prefs.getString("alarm_point", ""));
        // Exactly one listener must be registered with the location manager.
        assertEquals(1, locationManager.getLocationUpdateListeners().size());
    }

    @Test
    public void startWithoutIntentOrExtrasKeepsTheServiceRunning() {
        // Covers a null intent, which Android passes when it recreates a sticky service, and then
        // an intent with no action or extras. Neither may throw, and the alarm is still saved as
        // active.
        controller = Robolectric.buildService(KontrolLocationAndWarn.class).create();
        controller.get().onStartCommand(null, 0, 1);
        controller.withIntent(new Intent(app, KontrolLocationAndWarn.class)).startCommand(0, 2);

        assertTrue(prefs.getBoolean("is_alarm_active", false));
    }

    @Test
    public void farLocationIsBroadcastAndShownInTheNotification() {
        KontrolLocationAndWarn service = start(0, 0);

        moveTo(41.1);

        // Index 0 relies on no other broadcast having been sent since the service started.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("Hello World", broadcast.getAction());
        assertEquals(41.1, broadcast.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(29.0, broadcast.getDoubleExtra("Longitude", 0), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, broadcast.getStringExtra("Provider"));
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        // 0.1 degree of latitude gives 11.1 km left. Minus the 500 m warning distance, that leaves
        // 10.6 km until the warning.
        assertEquals("Kalan mesafe: 11.1 km\nUyarı mesafesi: 500 m\nUyarıya kalan mesafe: 10.6 km",
                notificationText(service));
        // No player is created while the user is still far away.
        assertTrue(players.isEmpty());
    }

    @Test
    public void tappingTheNotificationOpensMainActivity() throws PendingIntent.CanceledException {
        KontrolLocationAndWarn service = start(0, 0);
        moveTo(41.1);

        // Firing the notification's content intent must record a start of MainActivity.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();

        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearLocationWakesTheUserOnceAndOkStopsTheAlarm() {
        KeyguardManager keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        start(1, 0);

        // A second, even nearer fix must not open a second dialog or restart the alarm.
        moveTo(41.005);
        moveTo(41.004);

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        // While the alarm rings, a wake lock is held and the keyguard is disabled. Both are
        // checked again after destroy.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf(keyguardManager.newKeyguardLock("test")).isEnabled());

        // OK is clicked and the main looper idled, so any work the click posts has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(player.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(prefs.getBoolean("is_alarm_active", true));
        // After OK the listener is gone and the service has asked to stop itself.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertEquals(KontrolLocationAndWarn.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // destroy is called here, and controller cleared so tearDown does not destroy it twice.
        // Only after onDestroy must the wake lock be released and the keyguard enabled again.
        controller.destroy();
        controller = null;
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(keyguardManager.newKeyguardLock("test")).isEnabled());
    }

    @Test
    public void songThatCannotBeOpenedStillShowsTheAlarm() {
        // setDataSource for this URI now throws IOException. The dialog must still appear, and the
        // player never plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new IOException());
        start(1, 0);

        moveTo(41.005);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void silentRingerVibratesInsteadOfPlayingAndOkStopsIt() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Sound is off (vibrate 0) but vibrate_when_silent is 1, and the ringer is silent, so the
        // alarm must vibrate without playing.
        start(0, 1);

        moveTo(41.005);

        assertFalse(players.get(0).isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void gpsOutageIsShownAndVibratesOncePerOutage() throws InterruptedException {
        KontrolLocationAndWarn service = start(0, 0);

        // GPS is turned off and the test waits 1300 ms, so at least one one-second check sees the
        // outage.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        runChecksFor(1300);

        assertTrue(notificationText(service).contains("Waiting for GPS"));
        assertFalse(notificationText(service).contains("Waiting for internet"));
        // The outage gives a single 3000 ms vibration.
        assertEquals(3000, shadowOf(vibrator).getMilliseconds());
        // Advancing the looper clock by 4 s outlasts that vibration. Further checks during the
        // same outage must not vibrate again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        runChecksFor(1200);
        assertFalse(shadowOf(vibrator).isVibrating());

        // GPS back on and then off again counts as a new outage, which vibrates once more.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        runChecksFor(1200);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        runChecksFor(1200);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void closeActionStopsTheServiceAndDestroySavesTheAlarmOff() throws InterruptedException {
        KontrolLocationAndWarn service = start(0, 0);
        moveTo(41.1);
        // actions[0] is the close button. Its saved intent is delivered to the service through
        // onStartCommand, as the system does when the action is tapped.
        PendingIntent close = shadowOf(service).getLastForegroundNotification().actions[0].actionIntent;

        controller.withIntent(shadowOf(close).getSavedIntent()).startCommand(0, 2);

        assertEquals("Alarm disabled", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(prefs.getBoolean("is_alarm_active", true));

        // The connectivity check ends with the service.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        runChecksFor(1300);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
