/*
 * Checks the rating screen: the label that follows the stars, the rating the server stores for the
 * request in CARRERA_ID, and the clean-up after a successful send, which finishes the vehicle
 * screen and clears the stored request.
 */
package com.belrolix.activitys;

import android.widget.RatingBar;
import android.widget.TextView;

import com.belrolix.TestSupport;
import com.belrolix.logdisreservas2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalificarActivityTest {
    private CalificarActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CalificarActivity.class).setup().get();
    }

    private String calificar(float stars) {
        ((RatingBar) activity.findViewById(R.id.rating_service)).setRating(stars);
        return ((TextView) activity.findViewById(R.id.label_seleccion)).getText().toString();
    }

    @Test
    public void ratingReachesTheServerAndTheRequestScreensClose() throws Exception {
        GlobalVars.getInstance().setStringParam(activity, "CARRERA_ID", "10");
        GlobalVars.getInstance().setIntParam(activity, "CURRENT_SCREEN", 2);
        // Creating this screen sets VehiculoencaminoActivity.ActivityThis, through which the
        // rating screen can finish it.
        VehiculoencaminoActivity encamino = Robolectric.buildActivity(VehiculoencaminoActivity.class).setup().get();
        // The test expects 4.5 stars to read Excelente and to reach the server as 1.
        assertEquals("Excelente", calificar(4.5f));
        BackendServer server = TestSupport.startServer();
        try {
            TestSupport.click(activity, "Calificar");
            assertEquals("1", server.datos.getProperty("calificacion.10"));
        } finally {
            server.stop();
        }
        assertTrue(encamino.isFinishing());
        // A successful send ends the request: CARRERA_ID is gone and CURRENT_SCREEN is back to 0,
        // as clearSolicitud leaves them.
        assertNull(GlobalVars.getInstance().getStringParam(activity, "CARRERA_ID"));
        assertEquals(0, GlobalVars.getInstance().getIntParam(activity, "CURRENT_SCREEN"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void untouchedBarSendsItsThreeStars() throws Exception {
        GlobalVars.getInstance().setStringParam(activity, "CARRERA_ID", "11");
        // Left untouched, the bar's starting value reads Regular and is sent as 3.
        assertEquals("Regular", ((TextView) activity.findViewById(R.id.label_seleccion)).getText().toString());
        BackendServer server = TestSupport.startServer();
        try {
            TestSupport.click(activity, "Calificar");
            assertEquals("3", server.datos.getProperty("calificacion.11"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachRangeOfStarsHasItsLabel() {
        // These are the edges of the ranges: 3.5 is Bueno while 3 is still Regular.
        assertEquals("Bueno", calificar(3.5f));
        assertEquals("Regular", calificar(3f));
        assertEquals("Malo", calificar(2f));
        assertEquals("Muy Malo", calificar(1f));
    }
}
