/*
 * Drives the change-password screen against a BackendServer holding user 1: each test fills both
 * fields, clicks Actualizar, and checks the password the server stored, the dialog shown, and
 * whether login opened and the screen finished.
 */
package com.belrolix.activitys;

import android.app.AlertDialog;
import android.widget.EditText;

import com.belrolix.TestSupport;
import com.belrolix.logdisreservas2.R;

import org.junit.After;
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
public class ActualizarpasswordActivityTest {
    private BackendServer server;
    private ActualizarpasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Stored before setup, so USUARIO_ID is already there when the screen sends the update.
        GlobalVars.getInstance().setStringParam(RuntimeEnvironment.getApplication(), "USUARIO_ID", "1");
        activity = Robolectric.buildActivity(ActualizarpasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enviar(String newpass, String confirm) {
        ((EditText) activity.findViewById(R.id.input_newpass)).setText(newpass);
        ((EditText) activity.findViewById(R.id.input_newpass_confirm)).setText(confirm);
        TestSupport.click(activity, "Actualizar");
    }

    private void assertDialog(String title, String messagePart) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(messagePart));
    }

    @Test
    public void validPasswordIsStoredForTheUserAndLoginOpens() {
        // The test expects both fields to be trimmed before they are compared and sent: they
        // differ only in spaces, yet the server stores clave2026.
        enviar("  clave2026 ", " clave2026");
        assertEquals("clave2026", server.datos.getProperty("usuario.1"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrUnequalFieldsShowUpsAndSendNothing() {
        // This is seven characters after trimming, one short of the eight the dialog asks for, so
        // the surrounding spaces must not count toward the length.
        enviar(" 1234567 ", "1234567");
        assertDialog("Ups!", "al menos 8 caracteres");
        enviar("clave2026", "clave2027");
        assertDialog("Ups!", "no concuerda");
        // The server still holds the password it started with, showing that neither invalid
        // attempt reached it.
        assertEquals("clave1234", server.datos.getProperty("usuario.1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownUserOrNoServerShowTheirDialogs() {
        // An id the server does not know makes it answer 8, which the screen is expected to show
        // as a missing user.
        GlobalVars.getInstance().setStringParam(activity, "USUARIO_ID", "99");
        enviar("clave2026", "clave2026");
        assertDialog("Algo no va bien", "No se encontró el usuario");
        // With the server gone the call returns 0, which must show the connection dialog and keep
        // the screen open.
        server.stop();
        enviar("clave2026", "clave2026");
        assertDialog("Envío fallido", "conexión");
        assertFalse(activity.isFinishing());
    }
}
