/*
 * Checks the window that confirms cancelling a request. Sí sends the cancel for the request in
 * CARRERA_ID and, on success, clears the stored request and opens the map. Without an answer the
 * window stays and the request is kept, and No closes the window without touching anything.
 */
package com.belrolix.activitys;

import com.belrolix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CancelarsolicitudActivityTest {
    private CancelarsolicitudActivity activity;

    @Before
    public void setUp() {
        // Stored before the screen is built, so both the cancel call and the later clean-up have a
        // request to act on.
        GlobalVars.getInstance().setStringParam(RuntimeEnvironment.getApplication(), "CARRERA_ID", "10");
        GlobalVars.getInstance().setStringParam(RuntimeEnvironment.getApplication(), "CARRERA_COORDENAS", "-12.05,-77.04");
        activity = Robolectric.buildActivity(CancelarsolicitudActivity.class).setup().get();
    }

    @Test
    public void yesCancelsTheRequestOnTheServerAndOpensTheMap() throws Exception {
        BackendServer server = TestSupport.startServer();
        try {
            TestSupport.click(activity, "Sí");
            assertEquals("cancelada", server.datos.getProperty("carrera.10"));
        } finally {
            server.stop();
        }
        assertNull(GlobalVars.getInstance().getStringParam(activity, "CARRERA_ID"));
        // The pickup point is cleared along with the id.
        assertNull(GlobalVars.getInstance().getStringParam(activity, "CARRERA_COORDENAS"));
        assertEquals(MapaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnswerTheFailureShowsAndTheWindowStays() {
        // No server is started here, so the call gets no answer and returns 0.
        TestSupport.click(activity, "Sí");
        assertEquals("Cancelación fallida", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A failed cancel leaves the stored request in place.
        assertEquals("10", GlobalVars.getInstance().getStringParam(activity, "CARRERA_ID"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backIsIgnoredAndNoClosesTheWindow() {
        // Back is swallowed: only Sí or No close the window.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        TestSupport.click(activity, "No");
        assertTrue(activity.isFinishing());
        // No only closes the window, and the request stays stored.
        assertEquals("10", GlobalVars.getInstance().getStringParam(activity, "CARRERA_ID"));
    }
}
