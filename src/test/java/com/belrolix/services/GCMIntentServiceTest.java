/*
 * Pushes intents through the manifest's GCM receiver and runs the service it starts. Each test
 * then checks what a push type leaves behind: stored driver data, system notifications by id, the
 * next screen, server updates and broadcasts to open screens. Pushes whose message_type marks an
 * error or deleted messages must change nothing.
 */
package com.belrolix.services;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrolix.TestSupport;
import com.belrolix.activitys.BuscandounidadActivity;
import com.belrolix.activitys.CalificarActivity;
import com.belrolix.activitys.GlobalVars;
import com.belrolix.activitys.MensajesActivity;
import com.belrolix.activitys.VehiculoencaminoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private Application app;
    private ShadowApplication shadowApp;
    private ShadowNotificationManager notifications;

    /** The screens a test opened: their open flags are static, so each is paused after the test. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The shadow lists what the service posts, read back by notification id through title.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause();
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Delivers a push as GCM does: to the manifest's receiver, which starts the service. */
    private void push(String... extras) {
        // The action and category match a GCM receive, so sendBroadcast reaches the manifest
        // receiver as a real push would.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(push);
        // The receiver runs on the main looper, and the wakeful start is recorded only after the
        // looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowApp.getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the service start but does not run it, so the service is built from
        // the recorded intent and handleIntent is called directly.
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        // Delivers on the main thread whatever the service sent, such as broadcasts to open
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextScreen() {
        return shadowApp.getNextStartedActivity().getComponent().getClassName();
    }

    private String title(int id) {
        return notifications.getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void assignedVehicleIsStoredNotifiedAndShown() {
        // A vehiculo_asignado push with no waiting screen open stores the driver, posts
        // notification 1 and starts the vehicle screen.
        push("type", "vehiculo_asignado", "idconductor", "42", "nombres", "Juan Pérez", "celular", "999888777");
        assertEquals("Juan Pérez", GlobalVars.getInstance().getStringParam(app, "CONDUCTOR_NOMBRES"));
        assertEquals("42", GlobalVars.getInstance().getStringParam(app, "CONDUCTOR_ID"));
        assertEquals("Vehículo en camino", title(1));
        assertEquals(VehiculoencaminoActivity.class.getName(), nextScreen());
    }

    @Test
    public void assignedVehicleWithTheWaitingScreenOpenGoesThroughItsBroadcast() {
        BuscandounidadActivity waiting = open(BuscandounidadActivity.class);
        push("type", "vehiculo_asignado", "idconductor", "42");
        // With the waiting screen open no notification is posted, and the vehicle screen is
        // started through the waiting screen's broadcast handling.
        assertEquals(0, notifications.size());
        assertEquals(VehiculoencaminoActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedRideClosesWaitingAsksForRatingAndRatingClearsTheNotification() {
        BuscandounidadActivity waiting = open(BuscandounidadActivity.class);
        push("type", "carrera_terminada", "idconductor", "42");
        // A carrera_terminada push finishes the waiting screen, resets CURRENT_SCREEN to 0, posts
        // notification 2 and starts the rating screen.
        assertTrue(waiting.isFinishing());
        assertEquals(0, GlobalVars.getInstance().getIntParam(app, "CURRENT_SCREEN"));
        assertEquals("Servicio concluido", title(2));
        assertEquals(CalificarActivity.class.getName(), nextScreen());
        Robolectric.buildActivity(CalificarActivity.class).setup();
        // Creating the rating screen is expected to cancel notification 2.
        assertNull(notifications.getNotification(2));
    }

    @Test
    public void messageIsMarkedDeliveredAndNotifiedOrPassedToTheOpenChat() throws Exception {
        // The delivered mark is sent for the request stored here, so the id must be set before the
        // push.
        GlobalVars.getInstance().setStringParam(app, "CARRERA_ID", "10");
        BackendServer server = TestSupport.startServer();
        try {
            push("type", "mensajes", "message", "Ya llegué");
            assertEquals("entregados", server.datos.getProperty("mensajes.10"));
        } finally {
            server.stop();
        }
        assertEquals("Nuevo mensaje", title(2));

        // Clears the first notification, so the size check below sees only what the second push
        // does.
        app.getSystemService(NotificationManager.class).cancelAll();
        open(MensajesActivity.class);
        push("type", "mensajes", "message", "Estoy afuera");
        assertEquals(0, notifications.size());
        // The latest broadcast is the one to the open chat, carrying the pushed text under
        // message.
        Intent chat = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
        assertEquals("Estoy afuera", chat.getStringExtra("message"));
    }

    @Test
    public void sendErrorsAndDeletedMessagesAreOnlyLogged() {
        // Both pushes carry a type that would otherwise act, so the lack of any stored data,
        // notification or started screen shows message_type is checked first.
        push("message_type", "send_error", "type", "vehiculo_asignado");
        push("message_type", "deleted_messages", "type", "carrera_terminada");
        assertEquals(0, notifications.size());
        assertNull(shadowApp.getNextStartedActivity());
        assertNull(GlobalVars.getInstance().getStringParam(app, "CONDUCTOR_ID"));
    }
}
