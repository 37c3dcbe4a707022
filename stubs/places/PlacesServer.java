/*
 * Stand-in for Google's Places and Directions web services, which can't be had here: a small HTTP
 * server over the made-up places in places.tsv beside it. It answers in the XML that the app reads
 * (nearby search, text search, details, photos, directions) and takes any API key.
 * Run it on its own with: java stubs/places/PlacesServer.java PORT [places.tsv]
 */
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class PlacesServer {
    static final int PAGE_SIZE = 20;
    static final double EARTH_RADIUS_M = 6371000;

    /** One line of the data file. */
    static class Place {
        String id, name, vicinity, address, rating, website, ratingsTotal;
        List<String> types;
        double lat, lng;
        List<String[]> photos = new ArrayList<>();   // reference, width, height
        List<String[]> reviews = new ArrayList<>();  // author, rating, text
    }

    private final List<Place> places = new ArrayList<>();
    private final HttpServer server;

    public PlacesServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.startsWith("id\t") || line.isBlank()) continue;
            String[] f = Arrays.copyOf(line.split("\t", -1), 12);
            Place p = new Place();
            p.id = f[0];
            p.name = f[1];
            p.types = Arrays.asList(f[2].split(","));
            p.lat = Double.parseDouble(f[3]);
            p.lng = Double.parseDouble(f[4]);
            p.vicinity = f[5];
            p.address = f[6];
            p.rating = f[7];
            p.website = f[8];
            p.ratingsTotal = f[9];
            for (String photo : split(f[10], ";")) p.photos.add(photo.split(":"));
            for (String review : split(f[11], "\\^")) p.reviews.add(review.split("\\|", 3));
            places.add(p);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static List<String> split(String s, String sep) {
        return s == null || s.isEmpty() ? List.of() : Arrays.asList(s.split(sep));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.endsWith("place/search/xml")) nearby(ex, q);
            else if (path.endsWith("place/textsearch/xml")) textSearch(ex, q);
            else if (path.endsWith("place/details/xml")) details(ex, q);
            else if (path.endsWith("place/photo")) photo(ex, q);
            else if (path.endsWith("directions/xml")) directions(ex, q);
            else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : split(raw, "&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** "lat,lng" as two numbers, or null when it is missing or malformed. */
    private static double[] latLng(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    private void nearby(HttpExchange ex, Map<String, String> q) throws IOException {
        double[] at = latLng(q.get("location"));
        double radius;
        try {
            radius = Double.parseDouble(q.getOrDefault("radius", ""));
        } catch (NumberFormatException e) {
            radius = -1;
        }
        // Any positive radius is accepted here, while Google's nearby search allows at most 50,000
        // metres.
        if (at == null || radius <= 0) {
            invalid(ex, "PlaceSearchResponse", "location must be lat,lng and radius a positive number of metres.");
            return;
        }
        List<String> types = split(q.get("types"), "\\|");
        double r = radius;
        List<Place> found = filter(p -> distance(at[0], at[1], p.lat, p.lng) <= r
                && (types.isEmpty() || p.types.stream().anyMatch(types::contains)));
        // Results are always sorted nearest first here, while Google's nearby search ranks by
        // prominence unless rankby=distance is sent.
        found.sort(Comparator.comparingDouble(p -> distance(at[0], at[1], p.lat, p.lng)));
        page(ex, "PlaceSearchResponse", found, q.get("pagetoken"), false);
    }

    /** The places whose name, address or types hold every word of the query, in any case. */
    private void textSearch(HttpExchange ex, Map<String, String> q) throws IOException {
        List<String> words = words(q.getOrDefault("query", ""));
        if (words.isEmpty()) {
            invalid(ex, "PlaceSearchResponse", "query must not be empty.");
            return;
        }
        List<Place> found = filter(p -> words(p.name + " " + p.address + " " + String.join(" ", p.types)).containsAll(words));
        page(ex, "PlaceSearchResponse", found, q.get("pagetoken"), true);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("\\W+")));
        words.remove("");
        return words;
    }

    private List<Place> filter(Predicate<Place> test) {
        List<Place> found = new ArrayList<>();
        for (Place p : places) if (test.test(p)) found.add(p);
        return found;
    }

    /** One page of results from the offset that the page token names, with a token for the next. */
    private void page(HttpExchange ex, String root, List<Place> found, String token, boolean textSearch) throws IOException {
        // The token here is only an offset into a search rebuilt from this request's other
        // parameters, and it works at once. Google ignores all other parameters when a pagetoken
        // is given, and answers INVALID_REQUEST for a token used before it becomes valid a short
        // while after it is issued.
        int offset = 0;
        if (token != null) {
            try {
                offset = Integer.parseInt(token.substring(4));
            } catch (RuntimeException e) {
                offset = -1;
            }
            if (!token.startsWith("page") || offset <= 0 || offset >= found.size()) {
                invalid(ex, root, "pagetoken is not valid for this search.");
                return;
            }
        }
        if (found.isEmpty()) {
            sendXml(ex, "<" + root + "><status>ZERO_RESULTS</status></" + root + ">");
            return;
        }
        StringBuilder xml = new StringBuilder("<" + root + "><status>OK</status>");
        int end = Math.min(offset + PAGE_SIZE, found.size());
        for (Place p : found.subList(offset, end)) {
            xml.append("<result>").append(el("name", p.name))
                    .append(textSearch ? el("formatted_address", p.address) : el("vicinity", p.vicinity));
            for (String type : p.types) xml.append(el("type", type));
            xml.append(geometry(p.lat, p.lng));
            if (!p.rating.isEmpty()) xml.append(el("rating", p.rating));
            xml.append(el("reference", "ref-" + p.id)).append(el("id", p.id));
            if (!p.photos.isEmpty()) xml.append(photoXml(p.photos.get(0)));
            xml.append("</result>");
        }
        // A next token is given for as long as results remain, with no limit. Google returns at
        // most 60 results, three pages of 20, for one search.
        if (end < found.size()) xml.append(el("next_page_token", "page" + end));
        sendXml(ex, xml.append("</" + root + ">").toString());
    }

    private Place byReference(String reference) {
        for (Place p : places) if (("ref-" + p.id).equals(reference)) return p;
        return null;
    }

    private void details(HttpExchange ex, Map<String, String> q) throws IOException {
        Place p = byReference(q.get("reference"));
        if (p == null) {
            sendXml(ex, "<PlaceDetailsResponse><status>NOT_FOUND</status>"
                    + el("error_message", "No place has the reference given.") + "</PlaceDetailsResponse>");
            return;
        }
        StringBuilder xml = new StringBuilder("<PlaceDetailsResponse><status>OK</status><result>")
                .append(el("name", p.name)).append(el("vicinity", p.vicinity)).append(el("formatted_address", p.address));
        for (String type : p.types) xml.append(el("type", type));
        xml.append(geometry(p.lat, p.lng));
        if (!p.rating.isEmpty()) xml.append(el("rating", p.rating));
        if (!p.website.isEmpty()) xml.append(el("website", p.website));
        if (!p.ratingsTotal.isEmpty()) xml.append(el("user_ratings_total", p.ratingsTotal));
        // Every review and photo in the data is listed here, while Google's details give at most
        // five reviews and ten photos.
        for (String[] r : p.reviews) {
            xml.append("<review>").append(el("text", r[2])).append(el("author_name", r[0]))
                    .append(el("rating", r[1])).append("</review>");
        }
        for (String[] photo : p.photos) xml.append(photoXml(photo));
        xml.append(el("reference", "ref-" + p.id)).append(el("id", p.id));
        sendXml(ex, xml.append("</result></PlaceDetailsResponse>").toString());
    }

    /** A PNG of one colour, maxwidth wide, in the photo's proportions. */
    private void photo(HttpExchange ex, Map<String, String> q) throws IOException {
        String[] photo = null;
        for (Place p : places) {
            for (String[] ph : p.photos) if (ph[0].equals(q.get("photoreference"))) photo = ph;
        }
        if (photo == null) {
            send(ex, 404, "text/plain", "Unknown photo reference".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int width;
        try {
            // Only maxwidth is read, so a request giving only maxheight gets a 400 here, though
            // Google accepts either of the two.
            width = Math.min(Integer.parseInt(q.getOrDefault("maxwidth", "")), 1600);
        } catch (NumberFormatException e) {
            width = 0;
        }
        if (width <= 0) {
            send(ex, 400, "text/plain", "maxwidth must be a positive number".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int height = Math.max(1, width * Integer.parseInt(photo[2]) / Integer.parseInt(photo[1]));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((photo[0].hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /**
     * A route of a few steps along the straight line from origin to destination; a stand-in for a
     * routing engine.
     */
    private void directions(HttpExchange ex, Map<String, String> q) throws IOException {
        double[] from = latLng(q.get("origin")), to = latLng(q.get("destination"));
        if (from == null || to == null) {
            invalid(ex, "DirectionsResponse", "origin and destination must be lat,lng.");
            return;
        }
        int steps = 3, pointsPerStep = 4;
        StringBuilder xml = new StringBuilder("<DirectionsResponse><status>OK</status><route><leg>");
        for (int s = 0; s < steps; s++) {
            List<double[]> line = new ArrayList<>();
            for (int i = 0; i <= pointsPerStep; i++) {
                double t = (s + (double) i / pointsPerStep) / steps;
                line.add(new double[] {from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t});
            }
            double[] a = line.get(0), b = line.get(pointsPerStep);
            xml.append("<step><start_location>").append(latLngXml(a)).append("</start_location>")
                    .append("<end_location>").append(latLngXml(b)).append("</end_location>")
                    .append("<polyline>").append(el("points", encode(line))).append("</polyline></step>");
        }
        sendXml(ex, xml.append("</leg></route></DirectionsResponse>").toString());
    }

    /** The encoded polyline format: zig-zag deltas in 1e-5 degrees, 5 bits a character from '?'. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static String geometry(double lat, double lng) {
        return "<geometry><location>" + latLngXml(new double[] {lat, lng}) + "</location></geometry>";
    }

    private static String latLngXml(double[] p) {
        return el("lat", String.format(Locale.ROOT, "%.6f", p[0])) + el("lng", String.format(Locale.ROOT, "%.6f", p[1]));
    }

    private static String photoXml(String[] photo) {
        return "<photo>" + el("photo_reference", photo[0]) + el("width", photo[1]) + el("height", photo[2]) + "</photo>";
    }

    private static String el(String tag, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + escaped + "</" + tag + ">";
    }

    private void invalid(HttpExchange ex, String root, String message) throws IOException {
        sendXml(ex, "<" + root + "><status>INVALID_REQUEST</status>" + el("error_message", message) + "</" + root + ">");
    }

    private void sendXml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/places/places.tsv");
        PlacesServer server = new PlacesServer(port, data);
        System.out.println("Places replacement on http://127.0.0.1:" + server.getPort() + "/maps/api/");
    }
}
