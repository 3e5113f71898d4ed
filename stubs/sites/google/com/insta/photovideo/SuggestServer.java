package sites.google.com.insta.photovideo;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the suggestion services SuggestionLoader asks (Google's complete/search and
 * Wikipedia's opensearch), which cannot be reached here. It answers every request with one line
 * of JSON, [query, [terms...]]: the words of WORDS that start with the q (or search) parameter.
 * Start: java -cp target/classes sites.google.com.insta.photovideo.SuggestServer [port]; it
 * prints the value to put in the setting suggestServer of SharedPreferences "SETTINGS".
 */
public class SuggestServer {

    static final String[] WORDS = {"example", "example.com", "examples of browsers", "exam", "exact",
            "photo", "photography", "photos of cats", "video", "video editor", "videos", "weather",
            "web browser", "web mail", "web design", "web hosting", "web fonts", "web server", "web radio",
            "web games", "web apps", "web cam", "wikipedia", "news", "music", "maps", "mail"};

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String query = "";
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                if (pair.startsWith("q=") || pair.startsWith("search=")) {
                    query = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
                }
            }
            // Quotes are removed from the echoed query rather than escaped.
            StringBuilder json = new StringBuilder("[\"" + query.replace("\"", "") + "\",[");
            for (String word : WORDS) {
                // Only the query is lowercased, not the words; an empty q gives ["",[]].
                if (!query.isEmpty() && word.startsWith(query.toLowerCase())) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append('"').append(word).append('"');
                }
            }
            // Only two arrays come back, whereas Wikipedia's opensearch also sends descriptions
            // and links.
            byte[] body = json.append("]]\n").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("suggestServer = http://127.0.0.1:" + server.getAddress().getPort() + "/?q=");
    }
}
