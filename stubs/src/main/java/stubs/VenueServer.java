// Stand-in for the venue search service (its v2 venues/search): a small HTTP server on this
// machine. It answers ll and limit from the venue data file venues.tsv, nearest first, with the
// distance in metres, in the service's response shape, and serves the category icons it names.
// Start it with: java -cp target/classes stubs.VenueServer [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueServer {
    private final HttpServer mServer;
    private final List<String[]> mVenues = new ArrayList<String[]>();

    public VenueServer(int port) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                VenueServer.class.getResourceAsStream("venues.tsv"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null;) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                mVenues.add(line.split("\t"));
            }
        }
        reader.close();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/v2/venues/search", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                search(exchange);
            }
        });
        mServer.createContext("/icons/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                icon(exchange);
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        // Only ll and limit are read; any other parameter, including the credentials and version
        // the real service demands, is ignored, so no request is refused for lack of them.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String[] ll = query.containsKey("ll") ? query.get("ll").split(",") : new String[0];
        if (ll.length != 2) {
            send(exchange, 400, "application/json", "{\"meta\":{\"code\":400,\"errorType\":\"param_error\",\"errorDetail\":\"Must provide parameter ll\"}}".getBytes("UTF-8"));
            return;
        }
        final double lat = Double.parseDouble(ll[0]);
        final double lng = Double.parseDouble(ll[1]);
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 30;

        List<String[]> venues = new ArrayList<String[]>(mVenues);
        final Map<String[], Integer> metres = new HashMap<String[], Integer>();
        for (String[] venue : venues) {
            metres.put(venue, distance(lat, lng, Double.parseDouble(venue[1]), Double.parseDouble(venue[2])));
        }
        Collections.sort(venues, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                return metres.get(a) - metres.get(b);
            }
        });

        // Icon URLs point back at this server through the request's Host header, where the service
        // points at its own image host.
        String iconPrefix = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
        StringBuilder json = new StringBuilder("{\"meta\":{\"code\":200},\"response\":{\"venues\":[");
        // Each venue carries only a name, a location with its distance, and one category whose
        // name doubles as its icon key; the service's venues also have an id and further fields.
        for (int i = 0; i < Math.min(limit, venues.size()); i++) {
            String[] venue = venues.get(i);
            json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(venue[0].replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"location\":{\"lat\":").append(venue[1]).append(",\"lng\":").append(venue[2])
                    .append(",\"distance\":").append(metres.get(venue))
                    .append("},\"categories\":[{\"name\":\"").append(venue[3]).append("\",\"icon\":{\"prefix\":\"")
                    .append(iconPrefix).append(venue[3]).append("_\",\"suffix\":\".png\"}}]}");
        }
        send(exchange, 200, "application/json", json.append("]}}").toString().getBytes("UTF-8"));
    }

    /** /icons/CATEGORY_SIZE.png: the category's icon, whatever the size. */
    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        InputStream in = name.contains("_") ? VenueServer.class.getResourceAsStream("icons/" + name.substring(0, name.lastIndexOf('_')) + ".png") : null;
        if (in == null) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        send(exchange, 200, "image/png", bytes.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        VenueServer server = new VenueServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("venue search on http://127.0.0.1:" + server.getPort() + "/v2/venues/search");
    }
}
