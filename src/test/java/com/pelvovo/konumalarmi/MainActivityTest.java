/*
 * Runs MainActivity in Robolectric through its launcher intent and checks four behaviours. The
 * first launch opens the intro and asks for fine location, and a later launch does neither. Start
 * turns the fields and check boxes into the service intent, and a field that does not parse starts
 * nothing. The screen shows the saved alarm state and the position from the service's broadcast.
 * Preferences persist within each test, so what one launch writes, a later launch reads.
 */
package com.pelvovo.konumalarmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches the app's launcher activity as Android does. */
    private MainActivity launch() {
        // Resolving the launch intent from the manifest shows that MainActivity is the launcher.
        // setup() runs the activity through create and resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private MainActivity launchAfterFirstStart() {
        // Committing the flag as false before the launch keeps the intro from opening, so it
        // cannot disturb these tests.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_first_start", false).commit();
        return launch();
    }

    @Test
    public void firstStartOpensTheIntroOnceAndAsksForLocation() {
        // With neither the permission nor the first-start flag set, one launch both requests fine
        // location and starts the intro. Robolectric records the request as a started activity
        // with ACTION_REQUEST_PERMISSIONS, so two started activities are popped.
        MainActivity activity = launch();

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(IntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first launch committed is_first_start as false, and the permission is now granted.
        // So a second launch starts nothing and requests nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity second = launch();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void startSendsTheChosenAlarmToTheService() {
        MainActivity activity = launchAfterFirstStart();
        ((EditText) activity.findViewById(R.id.latitude)).setText("41.5");
        ((EditText) activity.findViewById(R.id.longitude)).setText("-29.25");
        ((EditText) activity.findViewById(R.id.warning_distance)).setText("750");
        ((CheckBox) activity.findViewById(R.id.vibrate_when_silent)).setChecked(true);

        activity.findViewById(R.id.start).performClick();

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(KontrolLocationAndWarn.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.pelvovo.konumalarmi.action.startforeground", intent.getAction());
        // Extras are read with get() and cast, so an extra put with another type, such as an int
        // latitude, fails the test.
        assertEquals(41.5, (double) intent.getExtras().get("secilen_latitute"), 0);
        assertEquals(-29.25, (double) intent.getExtras().get("secilen_longtitude"), 0);
        assertEquals(750, (int) intent.getExtras().get("uyari_mesafesi"));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(),
                intent.getStringExtra("alarm_sarki"));
        assertEquals(0, (int) intent.getExtras().get("vibrate"));
        assertEquals(1, (int) intent.getExtras().get("vibrate_when_silent"));
    }

    @Test
    public void emptyOrUnreadableFieldStartsNothing() {
        MainActivity activity = launchAfterFirstStart();
        ((EditText) activity.findViewById(R.id.latitude)).setText("41.5");
        ((EditText) activity.findViewById(R.id.longitude)).setText("29");

        // The first click has an empty distance and the second has "1.5", which is not an integer.
        // Each click shows one toast, and no service starts.
        activity.findViewById(R.id.start).performClick();
        ((EditText) activity.findViewById(R.id.warning_distance)).setText("1.5");
        activity.findViewById(R.id.start).performClick();

        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.fill_in_every_field), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void showsTheSavedAlarmAndTheBroadcastPosition() {
        // The state is saved before the launch, because onResume reads it. The expected text comes
        // from the alarm_active format with the saved point.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("is_alarm_active", true).putString("alarm_point", "41.0,29.0").commit();
        MainActivity activity = launchAfterFirstStart();

        assertEquals("Alarm active: 41.0,29.0",
                ((TextView) activity.findViewById(R.id.alarm_state)).getText().toString());

        // The broadcast uses the action the receiver filters on, and idling the looper lets
        // onReceive run before the check.
        app.sendBroadcast(new Intent("Hello World").setPackage(app.getPackageName())
                .putExtra("Latitude", 41.25).putExtra("Longitude", 29.5).putExtra("Provider", "gps"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The expected text is built from the same your_position format with the broadcast's
        // values.
        assertEquals(app.getString(R.string.your_position, 41.25, 29.5, "gps"),
                ((TextView) activity.findViewById(R.id.position)).getText().toString());
    }
}
