/*
 * Stand-in for the RTC gateway server, the HTTP front of the database that the app's data library
 * (com.zenreno.library) posts to. The real server cannot be had; this answers only the actions the
 * app sends, as the contract shared with the native stand-in (stubs/native) describes them:
 * GetSQLData, UpdateData, ExecuteSQL, GetDBType, GetSerialNumber, CheckConnection, GetBlobImage.
 * Listens on 127.0.0.1 only; MariaDB through JDBC, a connection per request.
 *
 * Start: Gateway.start(port, secureKey, jdbcUrl, user, password), or main with the path of the
 * app's settings resource (src/main/res/values/settings.xml), e.g.
 *   java -cp <mariadb-java-client.jar>:<gson.jar> stubs/gateway/stubs/gateway/Gateway.java src/main/res/values/settings.xml
 */
package stubs.gateway;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Gateway {
    /** The body the app posts: Gson of its RTCRequest(secureKey, payload, tableName). */
    private record Req(String secureKey, String payload, String tableName) {}

    /** A table as the database describes it: real name, lower-case column name to real name, key columns. */
    private record Table(String name, Map<String, String> cols, List<String> pk) {}

    private static final Set<String> KEYED = Set.of("GetSQLData", "UpdateData", "ExecuteSQL", "GetSerialNumber");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String key, url, user, password;

    private Gateway(int port, String key, String url, String user, String password) throws IOException {
        this.key = key;
        this.url = url;
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static Gateway start(int port, String secureKey, String jdbcUrl, String user, String password) throws IOException {
        return new Gateway(port, secureKey, jdbcUrl, user, password);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** args[0]: the app's settings resource, an Android string-resource file. */
    public static void main(String[] args) throws Exception {
        Map<String, String> s = new HashMap<>();
        NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]))
                .getElementsByTagName("string");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            s.put(e.getAttribute("name"), e.getTextContent().trim());
        }
        Gateway g = start(Integer.parseInt(s.get("rtc_gateway_port")), s.get("rtc_gateway_secure_key"),
                s.get("db_url"), s.get("db_user"), s.get("db_password"));
        System.out.println("RTC gateway stand-in on 127.0.0.1:" + g.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] out;
        String action = "";
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            action = q.getOrDefault("Action", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = body.length == 0 ? null : new Gson().fromJson(new String(body, UTF_8), Req.class);
            if (KEYED.contains(action) && (r == null || !key.equals(r.secureKey()))) {
                status = 403;
                out = "ERROR: invalid key".getBytes(UTF_8);
            } else {
                switch (action) {
                    case "GetDBType" -> out = "MySQL".getBytes(UTF_8);
                    case "CheckConnection" -> out = "OK".getBytes(UTF_8);
                    case "GetSQLData" -> out = getSQLData(dec(r.payload())).getBytes(UTF_8);
                    case "ExecuteSQL" -> {
                        try (Connection c = connect(); Statement st = c.createStatement()) {
                            st.execute(dec(r.payload()));
                        }
                        out = "OK".getBytes(UTF_8);
                    }
                    case "UpdateData" -> {
                        updateData(r.tableName(), dec(r.payload()));
                        out = "OK".getBytes(UTF_8);
                    }
                    case "GetSerialNumber" -> out = serial(r.payload()).getBytes(UTF_8);
                    case "GetBlobImage" -> {
                        out = blob(q.get("Table"), q.get("Field"), q.getOrDefault("Criteria", ""));
                        if (out == null) {
                            status = 404;
                            out = "ERROR: no image".getBytes(UTF_8);
                        } else {
                            boolean jpeg = out.length > 1 && (out[0] & 0xff) == 0xff && (out[1] & 0xff) == 0xd8;
                            type = jpeg ? "image/jpeg" : "application/octet-stream";
                        }
                    }
                    default -> {
                        status = 400;
                        out = ("ERROR: unknown action " + action).getBytes(UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("gateway " + action + ": " + e);
            status = 500;
            type = "text/plain; charset=utf-8";
            out = ("ERROR: " + e.getMessage()).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Connection connect() throws SQLException {
        Connection c = DriverManager.getConnection(url, user, password);
        try (Statement st = c.createStatement()) {
            st.execute("SET NAMES utf8mb4");
        }
        return c;
    }

    // ---- GetSQLData: <value><fields><f n=".." k=".."/>..</fields><rows><r><c>..</c>..</r>..</rows></value>

    private String getSQLData(String sql) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            StringBuilder sb = new StringBuilder("<value><fields>");
            if (!st.execute(sql)) return sb.append("</fields><rows></rows></value>").toString();
            try (ResultSet rs = st.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                int n = md.getColumnCount();
                int[] kind = new int[n + 1];
                for (int i = 1; i <= n; i++) {
                    kind[i] = kind(md.getColumnType(i));
                    sb.append("<f n=\"").append(esc(md.getColumnLabel(i))).append("\" k=\"").append(kind[i]).append("\"/>");
                }
                sb.append("</fields><rows>");
                while (rs.next()) {
                    sb.append("<r>");
                    for (int i = 1; i <= n; i++) {
                        String v = value(rs, i, kind[i]);
                        sb.append(v == null ? "<c nil=\"1\"/>" : "<c>" + v + "</c>");
                    }
                    sb.append("</r>");
                }
                return sb.append("</rows></value>").toString();
            }
        }
    }

    /** JDBC type to the ordinal of com.zenreno.library.FieldKind. */
    private static int kind(int jdbcType) {
        return switch (jdbcType) {
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> 3;                                      // ftInteger
            case Types.BIGINT -> 25;                                                                     // ftLargeint
            case Types.DECIMAL, Types.NUMERIC, Types.FLOAT, Types.REAL, Types.DOUBLE -> 6;               // ftFloat
            case Types.DATE -> 9;                                                                        // ftDate
            case Types.TIME -> 10;                                                                       // ftTime
            case Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> 11;                                   // ftDateTime
            case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> 15;                   // ftBlob
            case Types.BIT, Types.BOOLEAN -> 5;                                                          // ftBoolean
            default -> 1;                                                                                // ftString
        };
    }

    /** A cell as the reply carries it (already escaped), or null for SQL NULL. */
    private static String value(ResultSet rs, int i, int kind) throws SQLException {
        if (kind == 15) {
            byte[] b = rs.getBytes(i);
            return b == null ? null : Base64.getEncoder().encodeToString(b);
        }
        String s = rs.getString(i);
        if (s == null) return null;
        if (kind == 5) return rs.getBoolean(i) ? "1" : "0";
        if (kind >= 9 && kind <= 11 && s.indexOf('.') > 0) s = s.substring(0, s.indexOf('.'));
        return esc(s);
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                default -> {
                    if (ch < 0x20 && ch != '\t' && ch != '\r' && ch != '\n') b.append("&#").append((int) ch).append(';');
                    else b.append(ch);
                }
            }
        }
        return b.toString();
    }

    // ---- UpdateData: {"changes":[{"op":"insert|update|delete","old":{..},"values":{..}}..]}, one transaction

    private void updateData(String tableName, String log) throws SQLException {
        if (log.isBlank()) return;
        try (Connection c = connect()) {
            Table t = table(c, tableName);
            c.setAutoCommit(false);
            try {
                for (JsonElement e : JsonParser.parseString(log).getAsJsonObject().getAsJsonArray("changes")) {
                    JsonObject ch = e.getAsJsonObject();
                    String op = ch.get("op").getAsString();
                    Map<String, JsonElement> vals = own(t, ch.getAsJsonObject("values")), old = own(t, ch.getAsJsonObject("old"));
                    List<JsonElement> params = new ArrayList<>();
                    String sql;
                    if (op.equals("insert")) {
                        sql = "INSERT INTO " + q(t.name()) + " (" + vals.keySet().stream().map(Gateway::q).collect(Collectors.joining(","))
                                + ") VALUES (" + String.join(",", Collections.nCopies(vals.size(), "?")) + ")";
                        params.addAll(vals.values());
                    } else {
                        // The row: by primary key, else by every non-null, non-blob original value.
                        Map<String, JsonElement> where = new LinkedHashMap<>();
                        if (!t.pk().isEmpty() && old.keySet().containsAll(t.pk())) t.pk().forEach(k -> where.put(k, old.get(k)));
                        else old.forEach((k, v) -> {
                            if (!v.isJsonNull() && v.getAsJsonObject().get("k").getAsInt() != 15) where.put(k, v);
                        });
                        String cond = " WHERE " + where.keySet().stream().map(k -> q(k) + " = ?").collect(Collectors.joining(" AND ")) + " LIMIT 1";
                        if (op.equals("update")) {
                            if (vals.isEmpty()) continue;
                            sql = "UPDATE " + q(t.name()) + " SET " + vals.keySet().stream().map(k -> q(k) + " = ?").collect(Collectors.joining(", ")) + cond;
                            params.addAll(vals.values());
                        } else if (op.equals("delete")) {
                            sql = "DELETE FROM " + q(t.name()) + cond;
                        } else {
                            throw new SQLException("unknown op " + op);
                        }
                        params.addAll(where.values());
                    }
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        for (int i = 0; i < params.size(); i++) bind(ps, i + 1, params.get(i));
                        ps.executeUpdate();
                    }
                }
                c.commit();
            } catch (SQLException | RuntimeException x) {
                c.rollback();
                throw x;
            }
        }
    }

    /** The log's fields that are columns of the table, keyed by the real column name. */
    private static Map<String, JsonElement> own(Table t, JsonObject fields) {
        Map<String, JsonElement> m = new LinkedHashMap<>();
        if (fields != null) fields.entrySet().forEach(e -> {
            String col = t.cols().get(e.getKey().toLowerCase(Locale.ROOT));
            if (col != null) m.put(col, e.getValue());
        });
        return m;
    }

    /** V is null or {"k":KIND,"v":"text"}; blobs (k 15) are base64 and bound as bytes, the rest as text. */
    private static void bind(PreparedStatement ps, int i, JsonElement v) throws SQLException {
        JsonElement text = v.isJsonNull() ? v : v.getAsJsonObject().get("v");
        if (text == null || text.isJsonNull()) ps.setNull(i, Types.NULL);
        else if (v.getAsJsonObject().get("k").getAsInt() == 15) ps.setBytes(i, Base64.getDecoder().decode(text.getAsString()));
        else ps.setString(i, text.getAsString());
    }

    private static Table table(Connection c, String name) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME, COLUMN_KEY FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
            ps.setString(1, name);
            Table t = null;
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (t == null) t = new Table(rs.getString(1), new HashMap<>(), new ArrayList<>());
                    t.cols().put(rs.getString(2).toLowerCase(Locale.ROOT), rs.getString(2));
                    if ("PRI".equals(rs.getString(3))) t.pk().add(rs.getString(2));
                }
            }
            if (t == null) throw new SQLException("unknown table " + name);
            return t;
        }
    }

    /** Quotes an identifier taken from the table's metadata. */
    private static String q(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

    // ---- GetSerialNumber and GetBlobImage

    private String serial(String name) throws SQLException {
        try (Connection c = connect();
             PreparedStatement ps = c.prepareStatement("INSERT INTO serial_number(name, serial_no) VALUES (?, LAST_INSERT_ID(1))"
                     + " ON DUPLICATE KEY UPDATE serial_no = LAST_INSERT_ID(serial_no + 1)");
             Statement st = c.createStatement()) {
            ps.setString(1, name);
            ps.executeUpdate();
            try (ResultSet rs = st.executeQuery("SELECT LAST_INSERT_ID()")) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    /** The first row's field, or null when there is no row or the value is NULL; Criteria is the app's SQL. */
    private byte[] blob(String table, String field, String criteria) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            Table t = table(c, table);
            String col = t.cols().get(field.toLowerCase(Locale.ROOT));
            if (col == null) throw new SQLException("unknown field " + field);
            String sql = "SELECT " + q(col) + " FROM " + q(t.name()) + (criteria.isBlank() ? "" : " WHERE " + criteria) + " LIMIT 1";
            try (ResultSet rs = st.executeQuery(sql)) {
                return rs.next() ? rs.getBytes(1) : null;
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            m.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
        }
        return m;
    }

    /** URL-decodes; text that is not URL-encoded (a bare %) is taken as it is. */
    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
