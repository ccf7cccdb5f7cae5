package hr.bramerio.distancelocationradiusmapsareacalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric supplies the Android framework on the JVM, so the activity, its dialog and the
 * location service run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class COLLORFULLDAY_MainActivityTest {

    /**
     * The place every test simulates. Assertions compare it with a delta of 0, so these values
     * must reach the camera, marker and circle unchanged.
     */
    private static final double LAT = 45.815, LNG = 15.982;

    /**
     * granted grants ACCESS_FINE_LOCATION in the shadow application, and located simulates a fix.
     * Both happen before setup runs create, start and resume, so start(true, false) leaves the
     * activity with permission but no known place.
     */
    private COLLORFULLDAY_MainActivity start(boolean granted, boolean located) {
        Application application = RuntimeEnvironment.getApplication();
        if (granted)
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (located)
            locate();
        return Robolectric.buildActivity(COLLORFULLDAY_MainActivity.class).setup().get();
    }

    /**
     * Simulates a GPS fix stamped with the current time, which also becomes the provider's last
     * known location. It then idles the main looper, so callbacks posted there run before the
     * caller asserts, such as a single-update listener waiting for a fix.
     */
    private static void locate() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private COLLORFULLDAY_MainActivity start() {
        return start(true, true);
    }

    /** The one circle on the map, at the user's place, and its radius in metres. */
    private static double circleRadius(GoogleMap map) {
        // Requiring exactly one circle checks that a redraw replaces the old circle instead of
        // adding another.
        assertEquals(1, map.circles.size());
        Circle circle = map.circles.get(0);
        assertEquals(LAT, circle.getCenter().latitude, 0);
        assertEquals(LNG, circle.getCenter().longitude, 0);
        return circle.getRadius();
    }

    /**
     * The view expected after a fix or a clear. Any extra marker or circle fails the size checks.
     */
    private static void assertStartView(GoogleMap map) {
        assertEquals(LAT, map.getCameraPosition().target.latitude, 0);
        assertEquals(LNG, map.getCameraPosition().target.longitude, 0);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("I am here!", marker.getTitle());
        assertEquals(LAT, marker.getPosition().latitude, 0);
        assertEquals(LNG, marker.getPosition().longitude, 0);
        assertEquals(250, circleRadius(map), 0);
    }

    @Test
    public void startCentresTheMapOnTheUserWithMarkerAndCircle() {
        COLLORFULLDAY_MainActivity activity = start();
        int flags = activity.getWindow().getAttributes().flags;
        // Each flag is tested by bit mask, since other window flags may be set alongside it.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertStartView(activity.googleMapMain);
    }

    @Test
    public void withoutPermissionFineLocationIsAskedAndTheGrantBringsTheMap() {
        COLLORFULLDAY_MainActivity activity = start(false, true);
        // The activity asks for fine location and has no map while the answer is pending.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.googleMapMain);

        // Robolectric's permission checks read the shadow's grants, not the result array, so the
        // grant is set there before the callback is called with the request's own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling runs any location listener posted to the main looper before the map is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertStartView(activity.googleMapMain);
    }

    @Test
    public void withoutLastKnownLocationTheControlsWaitForAFreshFixThatBringsTheMap() {
        COLLORFULLDAY_MainActivity activity = start(true, false);
        // No fix was simulated, so the seek bar, clear and maps button are used while the map is
        // still absent.
        assertNull(activity.googleMapMain);
        activity.rangeSeekbar.setProgress(600);
        activity.clear.performClick();
        activity.maps.performClick();
        // This fix is the first the activity gets. The start view, with its 250 m circle, is
        // expected despite the earlier progress of 600.
        locate();
        assertStartView(activity.googleMapMain);
    }

    @Test
    public void seekBarRedrawsTheOneCircleAndWritesTheRadius() {
        COLLORFULLDAY_MainActivity activity = start();
        activity.rangeSeekbar.setProgress(600);
        assertEquals(600, circleRadius(activity.googleMapMain), 0);
        assertEquals("600", activity.radius.getText().toString());

        // An emptied field does not block the bar: 700 is still drawn and written back.
        activity.radius.setText("");
        activity.rangeSeekbar.setProgress(700);
        assertEquals(700, circleRadius(activity.googleMapMain), 0);
        assertEquals("700", activity.radius.getText().toString());
    }

    @Test
    public void typedRadiusMovesTheBarAndRedrawsTheCircle() {
        COLLORFULLDAY_MainActivity activity = start();
        // 400 fits on the bar, so the bar moves to it and the circle follows.
        activity.radius.setText("400");
        assertEquals(400, activity.rangeSeekbar.getProgress());
        assertEquals(400, circleRadius(activity.googleMapMain), 0);

        // Over the bar's maximum the text stays and the circle takes the typed value.
        activity.radius.setText("1500");
        assertEquals("1500", activity.radius.getText().toString());
        // SeekBar clamps any larger progress to its maximum, 1000 here.
        assertEquals(1000, activity.rangeSeekbar.getProgress());
        assertEquals(1500, circleRadius(activity.googleMapMain), 0);

        // Emptying the field changes neither the bar nor the circle, so the last number stays in
        // use.
        activity.radius.setText("");
        assertEquals(1000, activity.rangeSeekbar.getProgress());
        assertEquals(1500, circleRadius(activity.googleMapMain), 0);
    }

    @Test
    public void eachUnitRedrawsTheNumberInThatUnitAndShowsItsLabel() {
        COLLORFULLDAY_MainActivity activity = start();
        // Each unit choice redraws the circle at 500 of that unit, in metres. For example, 500 ft
        // × 0.3048 = 152.4 m.
        activity.radius.setText("500");
        int[] choices = {R.id.kilometers, R.id.meters, R.id.feet, R.id.miles, R.id.nautical};
        String[] labels = {"Km.", "m.", "ft.", "mi.", "nm."};
        double[] metres = {500000, 500, 152.4, 804672.29, 926000.34};
        for (int i = 0; i < choices.length; i++) {
            activity.getOptions.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.layout).getLayoutParams();
            // Sized like COLLORFULLDAY_Help.setSize without keepShape: each side is scaled by its
            // own screen side, multiplied before the integer division. For example, a 720 x 1280
            // screen gives 720*375/1080 = 250 by 1280*840/1920 = 560.
            assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 375 / 1080, params.width);
            assertEquals(activity.getResources().getDisplayMetrics().heightPixels * 840 / 1920, params.height);

            dialog.findViewById(choices[i]).performClick();
            assertEquals(metres[i], circleRadius(activity.googleMapMain), 0.01);
            assertEquals(labels[i], activity.options.getText().toString());
            // Each choice closes the dialog, so the next pass opens a new one, found through
            // getLatestDialog.
            assertFalse(dialog.isShowing());
        }

        // The loop ends on nautical miles. With the field emptied, choosing meters still redraws
        // with the last number, giving 500 m.
        activity.radius.setText("");
        activity.getOptions.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.meters).performClick();
        assertEquals(500, circleRadius(activity.googleMapMain), 0);
    }

    @Test
    public void mapsButtonSwitchesNormalAndSatellite() {
        COLLORFULLDAY_MainActivity activity = start();
        activity.maps.performClick();
        // Each click flips the type, starting from normal.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.googleMapMain.getMapType());
        activity.maps.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, activity.googleMapMain.getMapType());
    }

    @Test
    public void tapsMeasureThePathInKilometres() {
        COLLORFULLDAY_MainActivity activity = start();
        GoogleMap map = activity.googleMapMain;
        map.click(new LatLng(45, 15));
        // Index 0 is the start marker. Each tap adds a marker titled with the point's latitude and
        // longitude as Java prints doubles.
        assertEquals("45.0 : 15.0", map.markers.get(1).getTitle());
        // A single point has no path yet, so the total is 0.0 Km.
        assertEquals("0.0 Km.", activity.totalDistanceTV.getText().toString());

        map.click(new LatLng(46, 15));
        assertEquals("46.0 : 15.0", map.markers.get(2).getTitle());
        // The newest polyline joins the last two taps.
        Polyline line = map.polylines.get(map.polylines.size() - 1);
        assertEquals(Color.RED, line.getColor());
        assertEquals(45, line.getPoints().get(0).latitude, 0);
        assertEquals(46, line.getPoints().get(1).latitude, 0);
        // One degree of latitude along a meridian, about 111.19 km, shown to two decimals.
        assertEquals("111.19 Km.", activity.totalDistanceTV.getText().toString());

        // The same point again adds nothing.
        map.click(new LatLng(46, 15));
        // The four markers are the start one plus one per tap, the repeat included, while the
        // total does not grow.
        assertEquals(4, map.markers.size());
        assertEquals("111.19 Km.", activity.totalDistanceTV.getText().toString());
    }

    @Test
    public void clearEmptiesThePathAndRedrawsTheStartView() {
        COLLORFULLDAY_MainActivity activity = start();
        GoogleMap map = activity.googleMapMain;
        map.click(new LatLng(10, 20));
        map.click(new LatLng(11, 20));
        activity.clear.performClick();
        assertEquals("0.0 Km.", activity.totalDistanceTV.getText().toString());
        // The clear removes every polyline and resets the total. assertStartView then requires the
        // lone start marker and circle again.
        assertTrue(map.polylines.isEmpty());
        assertStartView(map);

        map.click(new LatLng(45, 15));
        map.click(new LatLng(46, 15));
        // A total of 111.19 rather than a larger sum shows that points tapped before the clear are
        // not joined to the new path.
        assertEquals("111.19 Km.", activity.totalDistanceTV.getText().toString());
    }

    @Test
    public void backButtonFinishesTheActivity() {
        COLLORFULLDAY_MainActivity activity = start();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
