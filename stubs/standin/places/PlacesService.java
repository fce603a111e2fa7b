/*
 * Stand-in for the places web service (place autocomplete, find place, nearby search and place
 * details), a server these machines can't reach: a plain HTTP server on this machine answering
 * the four requests the app's PlacesApi and PlacesLoader make, from the small set of places it
 * holds (the bundled tracks, a town beside each and a gas station, restaurant and cafe near three
 * of them). Requests go to <base>/autocomplete/json?input=, <base>/findplacefromtext/json?input=
 * &fields=, <base>/nearbysearch/json?location=lat,lng&rankby=distance&type= and
 * <base>/details/json?place_id=; any base path is taken. A search matches a place when every word
 * of the input begins a word of its name or address; the nearby search gives the places of that
 * type within 50 km, nearest first, measured on the sphere.
 *
 *   java -cp target/classes standin.places.PlacesService [port]
 *
 * The app finds it through the setting preferences.placesApiUrl (default
 * http://localhost:8089/maps/api/place/).
 */
package standin.places;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the four place requests from the fixed PLACES table over an HTTP server bound to the
 * loopback address, started by the constructor and stopped by close. answer picks a handler from
 * the end of the path, and each handler builds its JSON through matching, result and status. No
 * key parameter is read, whereas the public places service refuses a request that carries no API
 * key.
 */
public class PlacesService implements Closeable {

    private static final double EARTH_RADIUS = 6371008.8;
    private static final double NEARBY_RADIUS = 50000;
    private static final int MAX_RESULTS = 20;

    /** id, name, types, latitude, longitude, street, number, town, country, phone, website, opens, closes. */
    private static final Object[][] PLACES = {
            {"kestrel-ridge", "Kestrel Ridge Circuit", "point_of_interest,establishment", -44.8312, 169.4127, "Ridge Road", "120", "Cromwell", "New Zealand", "+64 3 445 0120", "https://kestrel-ridge.example", "08:00", "18:00"},
            {"cromwell", "Cromwell", "locality,political", -45.0400, 169.2000, "", "", "Cromwell", "New Zealand", "", "", "", ""},
            {"kestrel-fuel", "Ridge Road Fuel", "gas_station,point_of_interest,establishment", -44.8391, 169.4302, "Ridge Road", "2", "Cromwell", "New Zealand", "+64 3 445 0002", "", "06:00", "22:00"},
            {"kestrel-grill", "Paddock Grill", "restaurant,food,point_of_interest,establishment", -44.8455, 169.4010, "Bannock Street", "14", "Cromwell", "New Zealand", "+64 3 445 0014", "", "11:00", "22:00"},
            {"kestrel-cafe", "Pit Lane Cafe", "cafe,food,point_of_interest,establishment", -44.8298, 169.4205, "Ridge Road", "118", "Cromwell", "New Zealand", "", "", "07:30", "16:00"},
            {"brenholm-ring", "Brenholm Ring", "point_of_interest,establishment", 62.4711, 10.9324, "Ringveien", "1", "Brenholm", "Norway", "+47 72 40 10 00", "https://brenholm-ring.example", "09:00", "17:00"},
            {"brenholm", "Brenholm", "locality,political", 62.4900, 10.9900, "", "", "Brenholm", "Norway", "", "", "", ""},
            {"brenholm-fuel", "Brenholm Bensin", "gas_station,point_of_interest,establishment", 62.4802, 10.9650, "Storgata", "40", "Brenholm", "Norway", "+47 72 40 20 40", "", "06:00", "23:00"},
            {"brenholm-kro", "Ringkroa", "restaurant,food,point_of_interest,establishment", 62.4689, 10.9553, "Ringveien", "12", "Brenholm", "Norway", "+47 72 40 30 12", "https://ringkroa.example", "11:00", "21:00"},
            {"brenholm-kafe", "Kafe Depot", "cafe,food,point_of_interest,establishment", 62.4895, 10.9871, "Storgata", "3", "Brenholm", "Norway", "", "", "08:00", "17:00"},
            {"serra-fria", "Autodromo Serra Fria", "point_of_interest,establishment", -22.9041, -45.6183, "Estrada da Serra", "900", "Serra Fria", "Brazil", "+55 12 3600 0900", "https://serra-fria.example", "08:00", "18:00"},
            {"lakeview-oval", "Lakeview Oval", "point_of_interest,establishment", 49.2731, -103.8822, "Lake Road", "5", "Lakeview", "Canada", "", "", "", ""},
            {"hollin-moor", "Hollin Moor Circuit", "point_of_interest,establishment", 54.1957, -2.6714, "Moor Lane", "1", "Hollin", "United Kingdom", "+44 15395 60001", "https://hollin-moor.example", "08:30", "17:30"},
            {"hollin", "Hollin", "locality,political", 54.2100, -2.6500, "", "", "Hollin", "United Kingdom", "", "", "", ""},
            {"hollin-fuel", "Moor Lane Services", "gas_station,point_of_interest,establishment", 54.1990, -2.6601, "Moor Lane", "44", "Hollin", "United Kingdom", "+44 15395 60044", "", "06:00", "22:00"},
            {"hollin-inn", "The Chequered Flag", "restaurant,bar,food,point_of_interest,establishment", 54.2081, -2.6523, "Market Street", "7", "Hollin", "United Kingdom", "+44 15395 60007", "", "12:00", "23:00"},
            {"hollin-cafe", "Paddock Tea Room", "cafe,food,point_of_interest,establishment", 54.1962, -2.6740, "Moor Lane", "2", "Hollin", "United Kingdom", "", "", "09:00", "16:30"},
            {"tarrow-speedway", "Tarrow Speedway", "point_of_interest,establishment", -33.9125, 146.3391, "Speedway Drive", "1", "Tarrow", "Australia", "", "", "", ""},
            {"mirador-hills", "Mirador Hills Circuit", "point_of_interest,establishment", 41.0712, -3.9984, "Carretera del Mirador", "3", "Mirador", "Spain", "", "", "", ""},
            {"oskarsberg-ring", "Oskarsberg Ring", "point_of_interest,establishment", 59.5283, 15.0142, "Ringvägen", "8", "Oskarsberg", "Sweden", "", "", "", ""},
            {"vale-cinza", "Vale Cinza Circuit", "point_of_interest,establishment", 39.7421, -8.1178, "Estrada do Vale", "21", "Vale Cinza", "Portugal", "", "", "", ""},
    };

    private final HttpServer server;

    public PlacesService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws Exception {
        PlacesService service = new PlacesService(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("places service on http://localhost:" + service.getPort() + "/maps/api/place/ with " + PLACES.length + " places");
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        // Only the parameters named for each path are read, so extra ones the public service
        // takes, such as a session token or a language, change nothing here.
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        if (path.endsWith("/autocomplete/json")) {
            reply = autocomplete(params.get("input"));
        } else if (path.endsWith("/findplacefromtext/json")) {
            reply = findPlace(params.get("input"), params.get("fields"));
        } else if (path.endsWith("/nearbysearch/json")) {
            reply = nearby(params.get("location"), params.get("type"));
        } else if (path.endsWith("/details/json")) {
            reply = details(params.get("place_id"));
        } else {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonObject autocomplete(String input) {
        if (input == null || input.trim().isEmpty()) return status("INVALID_REQUEST", "predictions", new JsonArray());
        JsonArray predictions = new JsonArray();
        for (Object[] place : matching(input)) {
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", place[1] + ", " + address(place));
            prediction.addProperty("place_id", (String) place[0]);
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", (String) place[1]);
            formatting.addProperty("secondary_text", address(place));
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
            if (predictions.size() == 5) break;
        }
        return status(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    /** A description as autocomplete gives it finds its own place; any other input, the places it matches. */
    private static JsonObject findPlace(String input, String fields) {
        // The inputtype parameter is never read, while the public find-place request answers
        // INVALID_REQUEST when it is missing.
        if (input == null || input.trim().isEmpty()) return status("INVALID_REQUEST", "candidates", new JsonArray());
        List<Object[]> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (input.equalsIgnoreCase(place[1] + ", " + address(place))) found.add(place);
        }
        if (found.isEmpty()) found = matching(input);
        List<String> wanted = fields == null ? List.of("place_id") : List.of(fields.split(","));
        JsonArray candidates = new JsonArray();
        for (Object[] place : found) {
            JsonObject full = result(place);
            JsonObject candidate = new JsonObject();
            for (String field : wanted) {
                if (full.has(field.trim())) candidate.add(field.trim(), full.get(field.trim()));
            }
            candidates.add(candidate);
        }
        return status(candidates.size() == 0 ? "ZERO_RESULTS" : "OK", "candidates", candidates);
    }

    private static JsonObject nearby(String location, String type) {
        double[] at = location == null ? null : parseLocation(location);
        if (at == null) return status("INVALID_REQUEST", "results", new JsonArray());
        List<Object[]> near = new ArrayList<>();
        for (Object[] place : PLACES) {
            // The rankby parameter is never read, so results are always sorted by distance and cut
            // off at NEARBY_RADIUS, whatever ranking the request asks for.
            if ((type == null || List.of(((String) place[2]).split(",")).contains(type))
                    && distance(at[0], at[1], (double) place[3], (double) place[4]) <= NEARBY_RADIUS) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble(place -> distance(at[0], at[1], (double) place[3], (double) place[4])));
        JsonArray results = new JsonArray();
        // No next_page_token is ever returned, so at most MAX_RESULTS places come back, whereas
        // the public service can give further pages.
        for (Object[] place : near.subList(0, Math.min(MAX_RESULTS, near.size()))) results.add(result(place));
        return status(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /**
     * The fields parameter is never read, so every detail field comes back, where the public
     * service returns only the fields the request names.
     */
    private static JsonObject details(String placeId) {
        for (Object[] place : PLACES) {
            if (place[0].equals(placeId)) {
                JsonObject reply = new JsonObject();
                reply.add("result", result(place));
                reply.addProperty("status", "OK");
                return reply;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", placeId == null ? "INVALID_REQUEST" : "NOT_FOUND");
        return reply;
    }

    /** The places every word of the input begins a word of, those whose name begins with the input first. */
    private static List<Object[]> matching(String input) {
        String[] terms = input.toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<Object[]> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            List<String> words = List.of((place[1] + " " + address(place)).toLowerCase(Locale.ROOT).split("[\\s,]+"));
            boolean all = true;
            for (String term : terms) {
                if (term.isEmpty()) continue;
                boolean begins = false;
                for (String word : words) begins |= word.startsWith(term);
                all &= begins;
            }
            if (all) found.add(place);
        }
        String start = input.trim().toLowerCase(Locale.ROOT);
        found.sort(Comparator.comparing((Object[] place) -> !((String) place[1]).toLowerCase(Locale.ROOT).startsWith(start))
                .thenComparing(place -> (String) place[1]));
        return found;
    }

    private static String address(Object[] place) {
        StringBuilder address = new StringBuilder();
        if (!((String) place[5]).isEmpty()) address.append(place[5]).append(", ").append(place[6]).append(", ");
        return address.append(place[7]).append(", ").append(place[8]).toString();
    }

    private static JsonObject result(Object[] place) {
        JsonObject result = new JsonObject();
        result.addProperty("place_id", (String) place[0]);
        result.addProperty("name", (String) place[1]);
        JsonArray types = new JsonArray();
        for (String type : ((String) place[2]).split(",")) types.add(type);
        result.add("types", types);
        JsonObject location = new JsonObject();
        location.addProperty("lat", (double) place[3]);
        location.addProperty("lng", (double) place[4]);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        JsonArray components = new JsonArray();
        if (!((String) place[5]).isEmpty()) {
            components.add(component((String) place[6], "street_number"));
            components.add(component((String) place[5], "route"));
        }
        components.add(component((String) place[7], "locality"));
        components.add(component((String) place[8], "country"));
        result.add("address_components", components);
        result.addProperty("formatted_address", address(place));
        result.addProperty("international_phone_number", (String) place[9]);
        result.addProperty("website", (String) place[10]);
        // The url is a geo: URI carrying the raw, unencoded name, whereas the public service gives
        // a link to its own maps web page.
        result.addProperty("url", "geo:" + place[3] + "," + place[4] + "?q=" + place[1]);
        // The rating comes from the hash of the id, one decimal from 4.0 to 4.9, not from user
        // reviews, and no count of ratings is given alongside it.
        result.addProperty("rating", 4.0f + (Math.abs(place[0].hashCode()) % 10) / 10f);
        if (!((String) place[11]).isEmpty()) {
            LocalTime opens = LocalTime.parse((String) place[11]);
            LocalTime closes = LocalTime.parse((String) place[12]);
            // open_now is judged by this machine's own clock and time zone, with the same hours
            // every day, whereas the public service judges it at the place's local time.
            LocalTime now = LocalTime.now();
            JsonObject hours = new JsonObject();
            hours.addProperty("open_now", !now.isBefore(opens) && now.isBefore(closes));
            JsonArray weekdays = new JsonArray();
            for (DayOfWeek day : DayOfWeek.values()) {
                weekdays.add(day.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ": " + opens + " – " + closes);
            }
            hours.add("weekday_text", weekdays);
            result.add("opening_hours", hours);
        }
        return result;
    }

    private static JsonObject component(String name, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", name);
        component.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        component.add("types", types);
        return component;
    }

    private static JsonObject status(String status, String listName, JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add(listName, list);
        reply.addProperty("status", status);
        return reply;
    }

    private static double[] parseLocation(String location) {
        String[] parts = location.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
