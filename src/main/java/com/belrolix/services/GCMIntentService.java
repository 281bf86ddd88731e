/*
 * Handles push messages from Google Cloud Messaging and turns each "gcm" message into stored
 * state, a broadcast or a notification, based on its "type" extra. onHandleIntent sorts messages
 * by message type and dispatches "vehiculo_asignado", "carrera_terminada" and "mensajes" to their
 * handlers. It then passes the intent to GCMBroadcastReceiver.completeWakefulIntent. Each handler
 * first checks whether a matching activity is open. If one is, it sends a "BROADCAST_CHAT"
 * broadcast and stops; otherwise it posts a notification, and for two of the types it also starts
 * the activity when the screen is not locked.
 */
package com.belrolix.services;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.belrolix.activitys.BuscandounidadActivity;
import com.belrolix.activitys.CalificarActivity;
import com.belrolix.activitys.GlobalVars;
import com.belrolix.activitys.MensajesActivity;
import com.belrolix.activitys.VehiculoencaminoActivity;
import com.belrolix.logdisreservas2.R;

public class GCMIntentService extends IntentService {
    public static final String TAG = "GCMIntentService";
    /**
     * Codes passed to sendNotification that choose the title, target activity and notification id:
     * 1 for assignment, 2 for end of trip, 3 for a message.
     */
    public static final int TYPE_FINAL_CARRERA = 2;
    public static final int TYPE_MENSAJE_VEHICLE = 3;
    /**
     * Ids handed to NotificationManager.notify; FINAL_CARRERA and MENSAJE_VEHICLE both use 2, so a
     * message notification replaces a pending rating notification and the reverse.
     */
    public static final int TYPE_NOTIFICATION_FINAL_CARRERA = 2;
    public static final int TYPE_NOTIFICATION_MENSAJE_VEHICLE = 2;
    public static final int TYPE_NOTIFICATION_VEHICLE_ASSING = 1;
    public static final int TYPE_VEHICLE_ASSIGN = 1;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        if (GlobalVars.DEBUG_STATUS) {
            Log.i(TAG, "HandleIntent On: " + extras.toString());
        }
        // An empty bundle skips all handling but still reaches completeWakefulIntent below.
        if (!extras.isEmpty()) {
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Extras Receive");
            }
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "---> " + extras.toString());
            }
            // This is only logged; the checks below still run for the same message.
            if ("SERVICE_NOT_AVAILABLE".equals(messageType) && GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Service No AVailable");
            }
            if ("send_error".equals(messageType)) {
                if (GlobalVars.DEBUG_STATUS) {
                    Log.e(TAG, "Send error: " + extras.toString());
                }
            } else if ("deleted_messages".equals(messageType)) {
                if (GlobalVars.DEBUG_STATUS) {
                    Log.e(TAG, "Deleted messages on server: " + extras.toString());
                }
            } else if ("gcm".equals(messageType) && intent.hasExtra("type")) {
                String type = intent.getStringExtra("type");
                if (GlobalVars.DEBUG_STATUS) {
                    Log.i(TAG, ">> " + extras.toString());
                }
                // type holds a single value, so at most one of these handlers runs, and an unknown
                // type is ignored.
                if (type.equals("vehiculo_asignado")) {
                    procesarVehiculoAsignado(intent);
                }
                if (type.equals("carrera_terminada")) {
                    procesarFinDeCarrera(intent);
                }
                if (type.equals("mensajes")) {
                    procesarMensajes(intent);
                }
            }
        }
        // Called after the handlers have returned, so the wakeful completion for this intent
        // happens only once the work is done.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    public void procesarVehiculoAsignado(Intent intent) {
        if (GlobalVars.DEBUG_STATUS) {
            Log.i(TAG, "run procesarVehiculoAsignado");
        }
        // Each driver field is copied from its extra; a missing extra passes null to
        // setStringParam.
        GlobalVars.getInstance().setStringParam(this, "CONDUCTOR_ID", intent.getStringExtra("idconductor"));
        GlobalVars.getInstance().setStringParam(this, "CONDUCTOR_UBICACION", intent.getStringExtra("ubicacion"));
        GlobalVars.getInstance().setStringParam(this, "CONDUCTOR_NOMBRES", intent.getStringExtra("nombres"));
        GlobalVars.getInstance().setStringParam(this, "CONDUCTOR_FOTO", intent.getStringExtra("avatar"));
        GlobalVars.getInstance().setStringParam(this, "CONDUCTOR_VEHICULO", intent.getStringExtra("vdescripcion"));
        GlobalVars.getInstance().setStringParam(this, "CONDUCTOR_CELULAR", intent.getStringExtra("celular"));
        // When the search screen is open, it is told through the broadcast with
        // vehiculo_en_camino=1, and neither a notification nor an activity launch follows.
        if (BuscandounidadActivity.activityIsOpen()) {
            Intent i = new Intent("BROADCAST_CHAT");
            i.putExtra("vehiculo_en_camino", 1);
            sendBroadcast(i);
            return;
        }
        sendNotification("El vehículo que solicitó está en camino", TYPE_VEHICLE_ASSIGN);
        // The activity is started only when the keyguard is not restricting input; on a locked
        // screen the user reaches it from the notification instead.
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (!myKM.inKeyguardRestrictedInputMode()) {
            Intent i2 = new Intent(getBaseContext(), VehiculoencaminoActivity.class);
            // NEW_TASK is required because the start comes from the application context, not from
            // an activity.
            i2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getApplicationContext().startActivity(i2);
        }
    }

    private void procesarFinDeCarrera(Intent intent) {
        if (GlobalVars.DEBUG_STATUS) {
            Log.i(TAG, "run procesarFinDeCarrera");
        }
        GlobalVars.getInstance().setStringParam(this, "CONDUCTOR_ID", intent.getStringExtra("idconductor"));
        // The search screen is closed through its static reference if it is still open, and
        // CURRENT_SCREEN is then reset to 0.
        if (BuscandounidadActivity.activityIsOpen()) {
            BuscandounidadActivity.ActivityThis.finish();
        }
        GlobalVars.getInstance().setIntParam(this, "CURRENT_SCREEN", 0);
        // An open vehicle-on-the-way screen gets the same vehiculo_en_camino broadcast as
        // assignment, and no rating screen is launched from here.
        if (VehiculoencaminoActivity.activityIsOpen()) {
            Intent i = new Intent("BROADCAST_CHAT");
            i.putExtra("vehiculo_en_camino", 1);
            sendBroadcast(i);
            return;
        }
        sendNotification("Por favor califique el servicio", TYPE_FINAL_CARRERA);
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (!myKM.inKeyguardRestrictedInputMode()) {
            Intent i2 = new Intent(getBaseContext(), CalificarActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            i2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getApplicationContext().startActivity(i2);
        }
    }

    private void procesarMensajes(Intent intent) {
        if (GlobalVars.DEBUG_STATUS) {
            Log.i(TAG, "run procesarMensajes");
        }
        // Without a "message" extra, this only logs an error.
        if (intent.hasExtra("message")) {
            String mensaje = intent.getStringExtra("message");
            // This runs before the open-screen check, so it happens whether the chat is shown or a
            // notification is posted.
            new HttpRequestHelper(this).updateMessage("");
            // Only the broadcast carries the message text; the notification shows a fixed prompt
            // instead.
            if (MensajesActivity.activityIsOpen()) {
                Intent i = new Intent("BROADCAST_CHAT");
                i.putExtra("message", mensaje);
                sendBroadcast(i);
                return;
            }
            sendNotification("El conductor asignado le ha enviado un mensaje", TYPE_MENSAJE_VEHICLE);
        } else if (GlobalVars.DEBUG_STATUS) {
            Log.e(TAG, "precesarMensajes: No se encontro extra <mensajes> ");
        }
    }

    /**
     * The title and tap target depend on type; for example, type 3 gives "Nuevo mensaje" and opens
     * MensajesActivity. One PendingIntent backs both the tap and the single action button.
     */
    public void sendNotification(String msg, int type) {
        Intent intent = null;
        CharSequence contentTitle = null;
        Context context = getApplicationContext();
        switch (type) {
            case TYPE_VEHICLE_ASSIGN:
                contentTitle = "Vehículo en camino";
                intent = new Intent(this, VehiculoencaminoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case TYPE_FINAL_CARRERA:
                contentTitle = "Servicio concluido";
                intent = new Intent(this, CalificarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case TYPE_MENSAJE_VEHICLE:
                contentTitle = "Nuevo mensaje";
                intent = new Intent(this, MensajesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                break;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int idicon = R.drawable.ic_launcher;
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code 0 and an equal
        // intent before creating this one, so a repeated notification of the same type gets a
        // fresh intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The vibration pattern is 100 ms off, 250 on, 100 off, 500 on, and auto-cancel removes
        // the notification once it is tapped.
        Notification notificacion = new NotificationCompat.Builder(this).setContentIntent(pendingIntent).setTicker(contentTitle).setContentTitle(contentTitle).setContentText(msg).setSmallIcon(idicon).addAction(idicon, contentTitle, pendingIntent).setVibrate(new long[]{100, 250, 100, 500}).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true).build();
        // Posting under the id mapped from type replaces any notification already shown with that
        // id.
        switch (type) {
            case TYPE_VEHICLE_ASSIGN:
                nm.notify(TYPE_NOTIFICATION_VEHICLE_ASSING, notificacion);
                return;
            case TYPE_FINAL_CARRERA:
                nm.notify(TYPE_NOTIFICATION_FINAL_CARRERA, notificacion);
                return;
            case TYPE_MENSAJE_VEHICLE:
                nm.notify(TYPE_NOTIFICATION_MENSAJE_VEHICLE, notificacion);
                return;
            default:
                return;
        }
    }
}
