/*
 * Each public call names a server path and sends one form POST, taking the request or user id from
 * GlobalVars, then parses the first line of the reply as an int. The id must be stored before the
 * call; if it is unset, that pair is left out of the form rather than sent empty. Any failure,
 * from connecting to a non-numeric reply, is caught and becomes 0. Calls block until the reply is
 * read.
 */
package com.belrolix.services;

import android.content.Context;
import android.util.Log;

import com.belrolix.activitys.GlobalVars;
import com.belrolix.logdisreservas2.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the app's server, whose address is the url_servidor setting. Each call returns the code
 * the server answers: 1 done, 3 not all the data arrived, 5 not completed, 8 no such user or
 * request. When no answer arrives it returns 0, which no screen takes for success.
 */
public class HttpRequestHelper {
    private static final String TAG = "HTTP_REQUEST_HELPER";
    private Context context;

    public HttpRequestHelper(Context context) {
        this.context = context;
    }

    /** For the logged-in user, stored as USUARIO_ID at login. */
    public int actualizarPassword(String newPassword) {
        return post("actualizarPassword", "idusuario", getParam("USUARIO_ID"), "password", newPassword);
    }

    /** Cancels the current request, stored as CARRERA_ID when it was made. */
    public int requestCancel() {
        return post("cancelarSolicitud", "idcarrera", getParam("CARRERA_ID"));
    }

    public int sendCalificacion(int calificacion) {
        return post("calificar", "idcarrera", getParam("CARRERA_ID"), "calificacion", String.valueOf(calificacion));
    }

    /** Tells the server that the driver's messages of the current request reached the user. */
    public int updateMessage(String mensaje) {
        return post("actualizarMensajes", "idcarrera", getParam("CARRERA_ID"), "mensaje", mensaje);
    }

    private String getParam(String key) {
        return GlobalVars.getInstance().getStringParam(context, key);
    }

    /** Posts the name and value pairs as a form; a pair whose value is null is left out. */
    private int post(String servicio, String... params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // params alternates name and value: {"idcarrera", "10", "calificacion", "3"} gives
            // idcarrera=10&calificacion=3, and an odd count throws at the last name and ends in 0.
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) {
                    // Only values are URL-encoded, since the names are fixed literals; the & goes
                    // before every kept pair except the first.
                    body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
            }
            // The service name is appended directly, so url_servidor has to end where a path
            // segment can follow.
            connection = (HttpURLConnection) new URL(context.getString(R.string.url_servidor) + servicio).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP error statuses, so those also end in 0.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String respuesta = reader.readLine();
            reader.close();
            // readLine gives null on an empty body, and trim then throws, which also ends in 0.
            return Integer.parseInt(respuesta.trim());
        } catch (Exception e) {
            if (GlobalVars.DEBUG_STATUS) Log.e(TAG, "Sin respuesta de " + servicio, e);
            return 0;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
