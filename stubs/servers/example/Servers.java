// Stand-in for the servers that can't be had here: the app's PHP backend (AddUser.php and
// Register.php on backend.example) and the SMS gateway (submitsms.jsp on sms-gateway.example),
// both over TLS on 443. It keeps users, entries and the SMS it is asked to send, and sends none.
package example;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.SSLServerSocketFactory;

public class Servers {
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    public final List<Map<String, String>> entries = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> sms = new CopyOnWriteArrayList<>();

    /** Listens on 443 with the JVM's javax.net.ssl.keyStore. */
    public static Servers start() throws IOException {
        Servers servers = new Servers();
        servers.listen(SSLServerSocketFactory.getDefault().createServerSocket(443));
        return servers;
    }

    private void listen(ServerSocket server) {
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        String[] request = requestLine.split(" ");
        String target = request.length == 3 ? request[1] : "";
        String body = new String(in.readNBytes(length), UTF_8);
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);

        String status = "200 OK";
        String message;
        if (request.length != 3) {
            status = "400 Bad Request";
            message = "Bad request";
        } else if (path.equals("/mahalakshmi/Backend/v1/AddUser.php")) {
            Map<String, String> user = form(body);
            message = users.putIfAbsent(user.get("user_id"), user) == null
                    ? "You are registered" : "User already registered";
        } else if (path.equals("/mahalakshmi/Backend/v1/Register.php")) {
            Map<String, String> entry = form(body);
            if (users.containsKey(entry.get("user_id"))) {
                entries.add(entry);
                message = "You are registered";
            } else {
                message = "User is not registered";
            }
        } else if (path.equals("/submitsms.jsp") && query >= 0) {
            sms.add(form(target.substring(query + 1)));
            message = "SMS accepted";
        } else {
            status = "404 Not Found";
            message = "Not found";
        }

        byte[] answer = ("{\"message\":\"" + message + "\"}").getBytes(UTF_8);
        socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\n"
                + "Content-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        socket.getOutputStream().write(answer);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(UTF_8);
    }

    /** Parameters of a URL-encoded form or query string. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return params;
    }
}
