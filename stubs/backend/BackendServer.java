package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server (JDK only)
 * that loads users and requests from datos.properties beside it and answers each call of
 * HttpRequestHelper from that state, with the codes the screens read: 1 done, 3 a field is
 * missing, 8 no such user, or no such open request.
 * Start it from the project's root: java stubs/backend/BackendServer.java 8719
 */
public class BackendServer {
    public final Properties datos = new Properties();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/backend/datos.properties"), StandardCharsets.UTF_8)) {
            datos.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::responder);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void responder(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String par : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nombreValor = par.split("=", 2);
            if (nombreValor.length == 2 && !nombreValor[1].isEmpty()) {
                params.put(nombreValor[0], URLDecoder.decode(nombreValor[1], StandardCharsets.UTF_8));
            }
        }
        int code;
        synchronized (datos) {
            code = atender(exchange.getRequestURI().getPath(), params);
        }
        byte[] body = (code + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code == 0 ? 404 : 200, code == 0 ? -1 : body.length);
        if (code != 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The code for one call, 0 for a call the server does not know. */
    private int atender(String servicio, Map<String, String> params) {
        String usuario = "usuario." + params.get("idusuario");
        String carrera = params.get("idcarrera");
        switch (servicio) {
            case "/actualizarPassword":
                if (!params.containsKey("idusuario") || !params.containsKey("password")) return 3;
                if (!datos.containsKey(usuario)) return 8;
                datos.setProperty(usuario, params.get("password"));
                return 1;
            case "/cancelarSolicitud":
                if (carrera == null) return 3;
                if (!"abierta".equals(datos.getProperty("carrera." + carrera))) return 8;
                datos.setProperty("carrera." + carrera, "cancelada");
                return 1;
            case "/calificar":
                if (carrera == null || !params.containsKey("calificacion")) return 3;
                if (!datos.containsKey("carrera." + carrera)) return 8;
                datos.setProperty("calificacion." + carrera, params.get("calificacion"));
                return 1;
            case "/actualizarMensajes":
                if (carrera == null) return 3;
                if (!datos.containsKey("carrera." + carrera)) return 8;
                datos.setProperty("mensajes." + carrera, "entregados");
                return 1;
            default:
                return 0;
        }
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in listening on http://localhost:" + args[0] + "/");
    }
}
