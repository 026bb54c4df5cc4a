/*
 * Stand-in for the app's back end (the hosts that the app's URLs name: the json/*.php calls, the
 * picture files and the info pages), which can't be had. A plain JDK HTTP server that keeps its
 * state in memory and routes by path and MM_insert, whatever the host. Start it on its own with
 *   java -cp target/test-classes standin.StandInServer 8080
 * or in-process with StandInServer.start(0). Its state is public for tests to seed and inspect.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StandInServer {

    public static class User {
        public int id, gender = 1, showMales = 1, showFemales = 1, postNew;
        public String email, username, password, hash, pushToken = "", version = "";
        public double lat, lon;
        public boolean notifyMimi, notifyChat;
    }

    public static class Picture {
        public int id, userId, parentId, views;
        public String filename, caption = "", localTime = "", created;
        public boolean deleted;
    }

    public static class Chat {
        public int id, userA, userB, pictureId;
        public long lastActivity;
        public String created;
        public boolean deleted;
        /** user id -> id of the last comment that user has read. */
        public final Map<Integer, Integer> lastRead = new HashMap<>();
    }

    public static class Comment {
        public int id, chatId, userId;
        public String text, filename = "", created;
        public boolean deleted;
    }

    public static class Report {
        public int reporterId, targetId;
        public String kind, type, text;
    }

    public final List<User> users = new ArrayList<>();
    /** VMSessId value -> user. */
    public final Map<String, User> sessions = new HashMap<>();
    public final List<Picture> pictures = new ArrayList<>();
    /** "userId/pictureId" for each picture a user has seen. */
    public final Set<String> views = new HashSet<>();
    public final List<Chat> chats = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    /** "blockerId/blockedId". */
    public final Set<String> blocks = new HashSet<>();
    public final List<Report> reports = new ArrayList<>();
    /** Uploaded and seeded files, served at /name on every host. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The method and Content-Type of the last request, such as "POST multipart/form-data; boundary=...". */
    public volatile String lastRequest;
    private int nextId;
    private long tick;
    private HttpServer http;
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.url());
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public synchronized void reset() {
        users.clear(); sessions.clear(); pictures.clear(); views.clear(); chats.clear();
        comments.clear(); blocks.clear(); reports.clear(); files.clear();
    }

    // ---- seeding and lookups (also used by the calls below) ----

    public synchronized User addUser(String email, String password, String username) {
        User u = new User();
        u.id = ++nextId; u.email = email; u.password = password; u.username = username;
        u.hash = token();
        users.add(u);
        return u;
    }

    /** A new session for u; returns the cookie as the app stores it, "VMSessId=...". */
    public synchronized String newSession(User u) {
        String t = token();
        sessions.put(t, u);
        return "VMSessId=" + t;
    }

    /** An own post (parentId 0) or a Mimi of picture parentId, with a small JPEG as its file. */
    public synchronized Picture addPicture(User u, int parentId, String caption) {
        return addPicture(u, parentId, caption, "", jpeg());
    }

    public synchronized Chat addChat(User me, Picture p) {
        Chat c = new Chat();
        c.id = ++nextId; c.userA = me.id; c.userB = p.userId; c.pictureId = p.id; c.created = now();
        chats.add(c);
        views.add(me.id + "/" + p.id);
        addComment(c, me, "", p.filename);
        return c;
    }

    public synchronized Comment addComment(Chat c, User u, String text, String filename) {
        Comment m = new Comment();
        m.id = ++nextId; m.chatId = c.id; m.userId = u.id; m.text = text; m.filename = filename;
        m.created = now();
        comments.add(m);
        c.lastActivity = ++tick;
        c.lastRead.put(u.id, m.id);
        return m;
    }

    public synchronized void block(User blocker, User blocked) { blocks.add(blocker.id + "/" + blocked.id); }

    public synchronized User user(int id) { return users.stream().filter(u -> u.id == id).findFirst().orElse(null); }

    public synchronized User userByEmail(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    public synchronized Picture picture(int id) { return pictures.stream().filter(p -> p.id == id).findFirst().orElse(null); }

    public synchronized Chat chat(int id) { return chats.stream().filter(c -> c.id == id).findFirst().orElse(null); }

    public synchronized Comment comment(int id) { return comments.stream().filter(c -> c.id == id).findFirst().orElse(null); }

    public synchronized boolean blocked(int a, int b) { return blocks.contains(a + "/" + b) || blocks.contains(b + "/" + a); }

    private Picture addPicture(User u, int parentId, String caption, String localTime, byte[] data) {
        Picture p = new Picture();
        p.id = ++nextId; p.userId = u.id; p.parentId = parentId; p.caption = caption;
        p.localTime = localTime; p.created = now();
        p.filename = store("pic" + p.id, data);
        pictures.add(p);
        return p;
    }

    private String store(String prefix, byte[] data) {
        String name = prefix + "_" + token().substring(0, 12) + ".jpg";
        files.put(name, data);
        return name;
    }

    private String token() { return String.format("%032x", new java.math.BigInteger(128, random)); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> upload = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        lastRequest = ex.getRequestMethod() + " " + type;
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, upload);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String reply;
        String contentType = "application/json; charset=UTF-8";
        synchronized (this) {
            if (path.contains("/info/")) {
                reply = page(path.substring(path.lastIndexOf('/') + 1));
                contentType = "text/html; charset=UTF-8";
            } else if (path.contains(".php")) {
                List<String> rest = new ArrayList<>(Arrays.asList(path.substring(path.indexOf(".php") + 4).split("/")));
                rest.removeIf(String::isEmpty);
                String script = path.substring(path.lastIndexOf('/', path.indexOf(".php")) + 1, path.indexOf(".php"));
                User me = sessionUser(ex.getRequestHeaders().getFirst("Cookie"));
                try {
                    reply = call(script, rest, params, upload, me, ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = "";
                }
            } else {
                byte[] file = files.get(path.substring(1));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream os = ex.getResponseBody()) { if (file != null) os.write(file); }
                return;
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private User sessionUser(String cookie) {
        if (cookie == null) return null;
        for (String c : cookie.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("VMSessId")) return sessions.get(kv[1]);
        }
        return null;
    }

    private static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> upload) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String sep = "--" + boundary;
        for (int at = text.indexOf(sep); at >= 0; ) {
            int start = at + sep.length() + 2, next = text.indexOf("\r\n" + sep, start);
            if (next < 0 || text.startsWith("--", at + sep.length())) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            String head = text.substring(start, headEnd);
            String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
            if (head.contains("filename=")) upload.put(name, data);
            else params.put(name, new String(data, StandardCharsets.UTF_8));
            at = next + 2;
        }
    }

    private String call(String script, List<String> rest, Map<String, String> p, Map<String, byte[]> upload,
                        User me, HttpExchange ex) {
        String insert = p.getOrDefault("MM_insert", "");
        switch (script) {
            case "login": {
                User u = userByEmail(p.getOrDefault("email", ""));
                String pw = p.getOrDefault("password", "");
                if (u == null || !(pw.equals(u.password) || pw.equals(u.hash))) {
                    return json(map("success", false, "newuser", u == null));
                }
                ex.getResponseHeaders().add("Set-Cookie", newSession(u) + "; path=/");
                return json(map("success", true, "hash", u.hash, "newuser", false));
            }
            case "confirmuser":
                return json(map("success", userByEmail(p.getOrDefault("emailcheck", "")) != null));
            case "forgotpassword": {
                User u = userByEmail(p.getOrDefault("emailaddress", ""));
                if (u != null) {
                    u.password = token().substring(0, 8);
                    u.hash = token();
                    // The new password is only printed to standard output, so a test reads it from
                    // there or from the user's password field.
                    System.out.println("standin: new password for " + u.email + ": " + u.password);
                }
                return json(map("success", u != null));
            }
            case "register":
                if (insert.equals("newuser")) {
                    if (userByEmail(p.getOrDefault("email", "")) != null) return json(map("success", "emailDuplicate"));
                    User u = addUser(p.getOrDefault("email", ""), p.get("password"), p.get("username"));
                    u.postNew = 1;
                    profile(u, p);
                    return json(map("success", "successTrue"));
                }
                break;
        }
        if (me == null) return "";
        switch (script) {
            case "register": {
                User other = userByEmail(p.getOrDefault("email", ""));
                if (other != null && other != me) return json(map("success", "emailDuplicate"));
                me.email = p.getOrDefault("email", me.email);
                me.username = p.getOrDefault("username", me.username);
                profile(me, p);
                if (p.get("password") != null && !p.get("password").isEmpty()) {
                    me.password = p.get("password");
                    me.hash = token();
                }
                return json(map("success", "successTrue"));
            }
            case "gcmregister":
                if (insert.equals("gcmunregister")) {
                    me.pushToken = "";
                } else {
                    String id = p.getOrDefault("register_id", "");
                    if (!id.isEmpty() && !id.equals("null")) me.pushToken = id;
                    me.notifyMimi = "true".equals(p.get("mimi"));
                    me.notifyChat = "true".equals(p.get("chat"));
                }
                return json(map("success", true));
            case "picture": {
                me.version = p.getOrDefault("version", me.version);
                if (p.containsKey("latitude")) {
                    me.lat = Double.parseDouble(p.get("latitude"));
                    me.lon = Double.parseDouble(p.get("longitude"));
                }
                String reply = json(map("pictureList", feed(me), "userProfile", List.of(profileRow(me))));
                me.postNew = 0;
                return reply;
            }
            case "viewpicture": {
                Picture pic = picture(num(p.get("picture_id")));
                if (pic != null && views.add(me.id + "/" + pic.id)) pic.views++;
                return json(map("success", pic != null));
            }
            case "addpicture": {
                int parent = num(p.get("parent_picture_id"));
                Picture par = picture(parent);
                byte[] data = upload.get("uploadedfile");
                if (data == null || data.length == 0 || parent != 0 && (par == null || par.deleted)) {
                    return json(map("success", "100"));
                }
                addPicture(me, parent, text(p.get("caption")), p.getOrDefault("local_time", ""), data);
                return json(map("success", "0"));
            }
            case "editpicture": {
                Picture pic = picture(num(p.get("filter_picture_id")));
                boolean own = pic != null && pic.userId == me.id && !pic.deleted;
                if (own) pic.caption = text(p.get("caption"));
                return json(map("success", own));
            }
            case "deletepicture": {
                Picture pic = picture(num(p.get("delete_picture_id")));
                boolean own = pic != null && pic.userId == me.id;
                if (own) pic.deleted = true;
                return json(map("success", own));
            }
            case "reportviolation": {
                Report r = new Report();
                r.reporterId = me.id;
                r.text = text(p.get("comments"));
                r.type = p.getOrDefault("report_type", "");
                r.kind = p.containsKey("picture_id") ? "picture" : r.type.equals("1") ? "comment" : "chat";
                r.targetId = num(p.getOrDefault("picture_id", p.get("comment_id")));
                reports.add(r);
                return json(map("success", true));
            }
            case "managefriends": {
                User other = user(num(p.get("blockfriend_id")));
                if (other == null || other == me) return json(map("success", false));
                block(me, other);
                return json(map("success", true));
            }
            case "addchat": {
                Picture pic = picture(num(p.get("chat_picture_id")));
                if (pic == null || pic.deleted || pic.userId == me.id || blocked(me.id, pic.userId)) {
                    return json(map("success", false));
                }
                Chat c = chats.stream().filter(x -> !x.deleted && partner(x, me.id) == pic.userId
                        && (x.userA == me.id || x.userB == me.id)).findFirst().orElse(null);
                if (c == null) addChat(me, pic);
                else views.add(me.id + "/" + pic.id);
                return json(map("success", true));
            }
            case "viewchatlist": {
                List<Object> rows = new ArrayList<>();
                chats.stream().filter(c -> open(c, me)).sorted(Comparator.comparingLong((Chat c) -> -c.lastActivity))
                        .forEach(c -> rows.add(chatRow(c, me)));
                return json(map("chatList", rows, "userProfile", List.of(profileRow(me))));
            }
            case "viewcomments": {
                Chat c = rest.isEmpty() ? null : chat(num(rest.get(0)));
                int after = rest.size() == 2 ? num(rest.get(1)) : 0;
                List<Object> rows = new ArrayList<>();
                int last = 0;
                if (c != null && open(c, me)) {
                    for (Comment m : comments) {
                        if (m.chatId == c.id && !m.deleted && m.id > after) {
                            rows.add(map("comment_id", m.id, "user_id", m.userId, "chat_comment", m.text,
                                    "date_created", m.created, "picture_filename", m.filename));
                            last = m.id;
                        }
                    }
                }
                if (rest.size() == 2) {
                    markRead(c, me, last);
                    return json(map("comments", rows));
                }
                String reply = json(map("chatInfo", rows.isEmpty() ? List.of() : List.of(chatRow(c, me)),
                        "comments", rows, "userProfile", List.of(profileRow(me))));
                markRead(c, me, last);
                return reply;
            }
            case "addcomment": {
                Chat c = chat(num(p.get("chat_id")));
                if (c == null || !open(c, me)) return json(map("success", false));
                byte[] data = upload.get("uploadedfile");
                addComment(c, me, text(p.get("comment")), data == null ? "" : store("chat", data));
                return json(map("success", true));
            }
            case "deletecomment": {
                Comment m = comment(num(p.get("delete_comment_id")));
                boolean own = m != null && m.userId == me.id;
                if (own) m.deleted = true;
                return json(map("success", own));
            }
            case "deletechat": {
                Chat c = chat(num(p.get("delete_chat_id")));
                boolean mine = c != null && (c.userA == me.id || c.userB == me.id);
                if (mine) c.deleted = true;
                return json(map("success", mine));
            }
        }
        return "";
    }

    // ---- derived values and rows ----

    private static void profile(User u, Map<String, String> p) {
        u.gender = num(p.get("gender"));
        u.showFemales = num(p.get("women_select"));
        u.showMales = num(p.get("men_select"));
    }

    private Picture activePost(User u) {
        Picture post = null;
        for (Picture p : pictures) if (p.userId == u.id && p.parentId == 0 && !p.deleted) post = p;
        return post;
    }

    private List<Picture> mimis(Picture post, User me) {
        List<Picture> list = new ArrayList<>();
        for (Picture p : pictures) {
            if (post != null && p.parentId == post.id && !p.deleted && !views.contains(me.id + "/" + p.id)
                    && !blocked(me.id, p.userId)) list.add(0, p);
        }
        return list;
    }

    private List<Object> feed(User me) {
        Picture post = activePost(me);
        List<Picture> list;
        if (post != null) {
            list = mimis(post, me);
            list.add(0, post);
        } else {
            list = new ArrayList<>();
            for (Picture p : pictures) {
                User owner = user(p.userId);
                if (p.parentId == 0 && !p.deleted && p.userId != me.id && !views.contains(me.id + "/" + p.id)
                        && !blocked(me.id, p.userId) && (owner.gender == 1 ? me.showFemales : me.showMales) == 1) {
                    list.add(p);
                }
            }
            list.sort(Comparator.comparingDouble((Picture p) -> miles(me, user(p.userId))).thenComparingInt(p -> -p.id));
            if (list.isEmpty()) {
                for (Picture p : pictures) if (p.userId == me.id && !p.deleted) list = new ArrayList<>(List.of(p));
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Picture p : list) {
            User owner = user(p.userId);
            double d = miles(me, owner);
            rows.add(map("picture_id", "" + p.id, "user_id", "" + p.userId, "username", owner.username,
                    "date_created", p.created, "picture_filename", p.filename, "caption", p.caption,
                    "distance", d == Double.MAX_VALUE || owner == me ? "" : Math.round(d) + " miles away",
                    "picture_views", "" + p.views, "block_check", 0));
        }
        if (rows.isEmpty()) {
            rows.add(map("picture_id", "0", "user_id", "" + me.id, "username", me.username, "date_created", "",
                    "picture_filename", "default.jpg", "caption", "", "distance", ""));
        }
        return rows;
    }

    private static double miles(User a, User b) {
        if (a.lat == 0 && a.lon == 0 || b.lat == 0 && b.lon == 0) return Double.MAX_VALUE;
        double r = Math.PI / 180, dLat = (b.lat - a.lat) * r, dLon = (b.lon - a.lon) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.pow(Math.sin(dLon / 2), 2);
        return 7918 * Math.asin(Math.sqrt(h));
    }

    private Map<String, Object> profileRow(User u) {
        Picture post = activePost(u);
        int newChats = 0, points = 0;
        for (Chat c : chats) if (open(c, u) && unread(c, u)) newChats++;
        for (Picture p : pictures) {
            Picture parent = picture(p.parentId);
            if (!p.deleted && parent != null && parent.userId == u.id) points++;
        }
        return map("user_id", u.id, "username", u.username, "email", u.email, "block_check", 0,
                "msg_indicator", 0, "msg_title", "", "msg_text", "", "user_type", post != null ? 1 : 0,
                "notify_missing", u.pushToken.isEmpty() ? 1 : 0, "new_user", 0, "new_chats", newChats,
                "new_mimis", mimis(post, u).size(), "mimi_points", points + " points", "post_new", u.postNew,
                "gender", u.gender, "show_males", u.showMales, "show_females", u.showFemales,
                "show_camera", post != null ? 1 : 0);
    }

    private static int partner(Chat c, int me) { return c.userA == me ? c.userB : c.userA; }

    private boolean open(Chat c, User me) {
        return !c.deleted && (c.userA == me.id || c.userB == me.id) && !blocked(c.userA, c.userB);
    }

    private boolean unread(Chat c, User me) {
        int read = c.lastRead.getOrDefault(me.id, 0);
        return comments.stream().anyMatch(m -> m.chatId == c.id && !m.deleted && m.userId != me.id && m.id > read);
    }

    private void markRead(Chat c, User me, int last) {
        if (c != null && last > c.lastRead.getOrDefault(me.id, 0)) c.lastRead.put(me.id, last);
    }

    /** The picture a user has in this chat: the chat's picture or its parent, else the user's latest. */
    private String pictureOf(Chat c, int userId) {
        Picture p = picture(c.pictureId), parent = p == null ? null : picture(p.parentId);
        if (p != null && p.userId == userId) return p.filename;
        if (parent != null && parent.userId == userId) return parent.filename;
        String name = "default.jpg";
        for (Picture q : pictures) if (q.userId == userId && !q.deleted) name = q.filename;
        return name;
    }

    private Map<String, Object> chatRow(Chat c, User me) {
        User other = user(partner(c, me.id));
        String last = "";
        for (Comment m : comments) if (m.chatId == c.id && !m.deleted) last = m.text;
        return map("chat_id", c.id, "user_id", other.id, "username", other.username, "last_comment", last,
                "date_created", c.created, "picture_filename", pictureOf(c, other.id),
                "picture_filename_1", pictureOf(c, me.id), "comment_new", unread(c, me) ? "1" : "0");
    }

    /**
     * Every info page is a generated placeholder carrying only a title chosen by the name's
     * prefix; a name matching no prefix gets the contact page title.
     */
    private static String page(String name) {
        String title = name.startsWith("serviceterms") ? "Terms of Service" : name.startsWith("privacy")
                ? "Privacy Policy" : name.startsWith("getstarted") ? "Getting started" : "Contact us";
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>The stand-in server's "
                + title + " page.</p></body></html>";
    }

    // ---- small helpers ----

    /** The app sends every "&" as "&amp;". */
    private static String text(String s) { return s == null ? "" : s.replace("&amp;", "&"); }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object x : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(x));
            return b.append(']').toString();
        }
        if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char ch : String.valueOf(o).toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}
