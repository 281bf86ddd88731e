/*
 * Checks the waiting-for-a-unit screen: the map it draws, the pulse it animates, where
 * CURRENT_SCREEN and a chat broadcast send the user, and that back is ignored. setUp gives the
 * device a GPS fix, so a position exists even when no pickup point is stored; the tests read the
 * map's camera, markers and circles as plain fields.
 */
package com.belrolix.activitys;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belrolix.TestSupport;
import com.belrolix.logdisreservas2.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuscandounidadActivityTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The last fix of the GPS provider, which GPSTracker reads first.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-12.1);
        location.setLongitude(-77.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private GoogleMap open(ActivityController<BuscandounidadActivity> controller) {
        BuscandounidadActivity activity = controller.setup().get();
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private String nextScreen(BuscandounidadActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mapShowsTheStoredPickupPoint() {
        // Stored as latitude and longitude separated by a comma; the camera, marker and circle are
        // all expected on this point rather than on the device fix.
        GlobalVars.getInstance().setStringParam(app, "CARRERA_COORDENAS", "-12.05,-77.04");
        GoogleMap map = open(Robolectric.buildActivity(BuscandounidadActivity.class));
        // Opening the screen records it as screen 1.
        assertEquals(1, GlobalVars.getInstance().getIntParam(app, "CURRENT_SCREEN"));
        assertEquals(-12.05, map.camera.target.latitude, 0);
        assertEquals(-77.04, map.camera.target.longitude, 0);
        assertEquals(GlobalVars.MAP_ZOOM, map.camera.zoom, 0);
        assertEquals(-12.05, map.markers.get(0).position.latitude, 0);
        assertEquals(R.drawable.ic_map_person, map.markers.get(0).icon.resourceId);
        assertEquals(-77.04, map.circles.get(0).center.longitude, 0);
        // Scroll gestures are expected off, so the map stays on the pickup point.
        assertFalse(map.getUiSettings().scrollGesturesEnabled);
        // Play services are missing on this device: their error dialog shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pulseStopsWhenTheScreenIsDestroyed() {
        // Pausing the choreographer holds animation frames back until after destroy, so the check
        // below sees only what happens once the screen is gone.
        ShadowChoreographer.setPaused(true);
        ActivityController<BuscandounidadActivity> controller = Robolectric.buildActivity(BuscandounidadActivity.class);
        Circle circle = open(controller).circles.get(0);
        controller.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        // After 500 ms of frames the radius must still be 0, so the pulse no longer changes the
        // circle once the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, circle.radius, 0);
    }

    @Test
    public void withoutStoredPointTheDeviceLocationIsShown() {
        GoogleMap map = open(Robolectric.buildActivity(BuscandounidadActivity.class));
        assertEquals(-12.1, map.camera.target.latitude, 0);
        // With no CARRERA_COORDENAS stored, the camera and the circle use the -12.1 latitude from
        // setUp.
        assertEquals(-12.1, map.circles.get(0).center.latitude, 0);
    }

    @Test
    public void currentScreenSendsTheUserOn() {
        ActivityController<BuscandounidadActivity> controller = Robolectric.buildActivity(BuscandounidadActivity.class);
        open(controller);
        // The value is read again on resume: 0 sends the user to the map and 2 to the
        // vehicle-on-its-way screen.
        GlobalVars.getInstance().setIntParam(app, "CURRENT_SCREEN", 0);
        controller.pause().resume();
        assertEquals(MapaActivity.class.getName(), nextScreen(controller.get()));
        GlobalVars.getInstance().setIntParam(app, "CURRENT_SCREEN", 2);
        controller.pause().resume();
        assertEquals(VehiculoencaminoActivity.class.getName(), nextScreen(controller.get()));
    }

    @Test
    public void broadcastOpensTheVehicleOnItsWay() {
        BuscandounidadActivity activity = Robolectric.buildActivity(BuscandounidadActivity.class).setup().get();
        // The screen listens for BROADCAST_CHAT; vehiculo_en_camino set to 1 must open the vehicle
        // screen and finish this one.
        app.sendBroadcast(new Intent("BROADCAST_CHAT").putExtra("vehiculo_en_camino", 1));
        // Registered receivers run on the main looper, so it is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VehiculoencaminoActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsIgnoredAndCancelOpensTheCancelWindow() {
        BuscandounidadActivity activity = Robolectric.buildActivity(BuscandounidadActivity.class).setup().get();
        // Back must not close the screen; only the cancel button leads away, to the cancel window.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        TestSupport.click(activity, "Cancelar solicitud");
        assertEquals(CancelarsolicitudActivity.class.getName(), nextScreen(activity));
    }
}
