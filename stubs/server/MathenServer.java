// Stand-in for the app's own web server, the host that MathApp.getHost names, which can't be had
// here. POST /gdpr.php records a consent report: one line printed per report, and the latest
// answer kept for each uid and processor. GET /policy/mathen_policy.html serves a plain page.
// Start it with: java stubs/server/MathenServer.java [port]   (8765, the host setting's, if none)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MathenServer
{
    private static final String[] FIELDS = {"uid", "pkg", "controller", "processor", "consent"};
    private static final String POLICY = "<html><body><h1>Privacy policy</h1>"
            + "<p>The app asks for your consent before its partners use your data. You can change"
            + " your choice for each partner at any time in the app's Privacy settings.</p></body></html>";

    private final HttpServer http;
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, String> latest = new ConcurrentHashMap<>();

    public MathenServer(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/gdpr.php", this::report);
        http.createContext("/policy/mathen_policy.html", exchange -> answer(exchange, 200, "text/html", POLICY));
        http.start();
    }

    private void report(HttpExchange exchange) throws IOException
    {
        if(!"POST".equals(exchange.getRequestMethod()))
        {
            answer(exchange, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for(String pair : body.split("&"))
        {
            String[] kv = pair.split("=", 2);
            if(kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        StringBuilder line = new StringBuilder("gdpr:");
        for(String field : FIELDS) line.append(' ').append(field).append('=').append(form.get(field));
        System.out.println(line);
        latest.put(form.get("uid") + "/" + form.get("processor"), String.valueOf(form.get("consent")));
        synchronized(reports)
        {
            reports.add(form);
        }
        answer(exchange, 200, "text/plain", "OK");
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try(OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** The reports received so far, in the order they came. */
    public List<Map<String, String>> reports()
    {
        synchronized(reports)
        {
            return new ArrayList<>(reports);
        }
    }

    /** The latest consent, YES or NO, that a uid reported for a processor, or null. */
    public String latest(String uid, String processor)
    {
        return latest.get(uid + "/" + processor);
    }

    public void stop()
    {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new MathenServer(port);
        System.out.println("Listening on http://localhost:" + port);
    }
}
