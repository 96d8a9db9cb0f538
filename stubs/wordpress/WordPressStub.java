/*
 * Stand-in for the WordPress site that the app reads (not WordPress itself): a small server for the
 * tests and the start. It serves the routes of Webservice/NewsAPI from the posts, categories and
 * comments of a JSON file (stubs/sample.json), and the images in the uploads/ folder beside that file,
 * as a site serves /wp-content/uploads/. It keeps the comments added while it runs in memory, newest first.
 * Run alone: java -cp <gson and these classes> wordpress.WordPressStub stubs/sample.json [port]
 */
package wordpress;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordPressStub {

    static final int PER_PAGE = 10;

    record Reply(int status, JsonElement body) {
    }

    final List<JsonObject> posts = new ArrayList<>();
    final JsonArray categories;
    final JsonArray comments;
    final Path uploads;
    HttpServer server;

    /**
     * Loads the site from a file holding "categories" (id, name, slug, parent), "posts" (id, date,
     * title, content, image: a path on the site, categories: ids) and "comments" in WordPress's form;
     * the site's uploads are the files in the folder uploads/ beside it.
     */
    public WordPressStub(String file) throws IOException {
        uploads = Path.of(file).toAbsolutePath().resolveSibling("uploads");
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        categories = data.getAsJsonArray("categories");
        comments = data.getAsJsonArray("comments");
        for (JsonElement post : data.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject());
        }
        posts.sort(Comparator.comparing((JsonObject post) -> post.get("date").getAsString()).reversed());
    }

    /** Serves on the port (0 takes a free one) and gives the site's address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        Path upload = path.startsWith("/wp-content/uploads/") ? uploads.resolve(path.substring("/wp-content/uploads/".length())) : null;
        Reply reply;
        if (upload != null && Files.isRegularFile(upload)) {
            send(exchange, 200, URLConnection.guessContentTypeFromName(upload.toString()), Files.readAllBytes(upload));
            return;
        } else if (path.equals("/wp-json/wp/v2/posts")) {
            reply = posts(query, site);
        } else if (path.startsWith("/wp-json/wp/v2/posts/")) {
            reply = post(path.substring("/wp-json/wp/v2/posts/".length()), site);
        } else if (path.equals("/wp-json/wp/v2/categories")) {
            reply = categories(query);
        } else if (path.equals("/wp-json/wp/v2/comments")) {
            reply = comments(query);
        } else if (path.equals("/api/comment.php") && exchange.getRequestMethod().equals("POST")) {
            reply = addComment(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } else {
            reply = error(404, "rest_no_route", "No route was found matching the URL and request method.");
        }
        send(exchange, reply.status(), "application/json; charset=UTF-8", reply.body().toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Form fields or a query; the empty piece that "posts?&page=2" brings is skipped. */
    static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** Newest first, PER_PAGE a page, of one category when "categories" is given. */
    Reply posts(Map<String, String> query, String site) {
        String category = query.get("categories");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : posts) {
            if (category == null || post.getAsJsonArray("categories").contains(JsonParser.parseString(category))) {
                found.add(post);
            }
        }
        // Only page is read: every page holds PER_PAGE posts, while WordPress honours per_page up
        // to 100.
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int from = (page - 1) * PER_PAGE;
        if (page > 1 && from >= found.size()) {
            return error(400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : found.subList(from, Math.min(from + PER_PAGE, found.size()))) {
            list.add(render(post, site));
        }
        return new Reply(200, list);
    }

    Reply post(String id, String site) {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(id)) {
                return new Reply(200, render(post, site));
            }
        }
        return error(404, "rest_post_invalid_id", "Invalid post ID.");
    }

    /** A post as WordPress gives it, with the two fields the site adds: featured_image_link and category_arr. */
    JsonObject render(JsonObject post, String site) {
        // Only these fields are sent; WordPress also gives slug, status, excerpt, author and more.
        JsonObject out = new JsonObject();
        out.add("id", post.get("id"));
        out.add("date", post.get("date"));
        out.addProperty("link", site + "?p=" + post.get("id").getAsString());
        out.add("title", rendered(post.get("title").getAsString()));
        out.add("content", rendered(post.get("content").getAsString()));
        out.addProperty("featured_image_link", site + post.get("image").getAsString().substring(1));
        out.add("categories", post.get("categories"));
        JsonArray categoryArr = new JsonArray();
        for (JsonElement category : categories) {
            if (post.getAsJsonArray("categories").contains(category.getAsJsonObject().get("id"))) {
                JsonObject entry = new JsonObject();
                entry.add("id", category.getAsJsonObject().get("id"));
                entry.add("name", category.getAsJsonObject().get("name"));
                entry.add("parent", category.getAsJsonObject().get("parent"));
                categoryArr.add(entry);
            }
        }
        out.add("category_arr", categoryArr);
        return out;
    }

    static JsonObject rendered(String html) {
        JsonObject rendered = new JsonObject();
        rendered.addProperty("rendered", html);
        return rendered;
    }

    Reply categories(Map<String, String> query) {
        // WordPress orders categories by name and honours page; here they keep the file's order,
        // and only the first per_page are given.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(perPage, categories.size()); i++) {
            JsonObject category = categories.get(i).getAsJsonObject().deepCopy();
            category.addProperty("taxonomy", "category");
            list.add(category);
        }
        return new Reply(200, list);
    }

    Reply comments(Map<String, String> query) {
        JsonArray list = new JsonArray();
        for (JsonElement comment : comments) {
            // All of the post's comments come back unpaged, and with no post parameter none match.
            // WordPress lists every comment in that case and pages them ten at a time.
            if (comment.getAsJsonObject().get("post").getAsString().equals(query.get("post"))) {
                list.add(comment);
            }
        }
        return new Reply(200, list);
    }

    Reply addComment(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        for (String field : new String[]{"comment_author", "comment_author_email", "comment_content"}) {
            if (form.getOrDefault(field, "").isBlank()) {
                reply.addProperty("status", "error");
                reply.addProperty("message", "Please fill in your name, email and comment.");
                return new Reply(400, reply);
            }
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", comments.size() + 1);
        comment.addProperty("post", Integer.parseInt(form.get("post_id")));
        comment.addProperty("author", Integer.parseInt(form.getOrDefault("user_id", "0")));
        comment.addProperty("author_name", form.get("comment_author"));
        comment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        comment.add("content", rendered("<p>" + form.get("comment_content").replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;") + "</p>\n"));
        comments.asList().add(0, comment);
        reply.addProperty("status", "success");
        reply.addProperty("message", "Thank you, your comment has been posted.");
        return new Reply(200, reply);
    }

    static Reply error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        error.add("data", data);
        return new Reply(status, error);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new WordPressStub(args[0]).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
    }
}
