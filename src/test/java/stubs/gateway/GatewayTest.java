package stubs.gateway;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenreno.library.RTCRequest;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import org.junit.Test;

/** The gateway stand-in in-process against MariaDB, over HTTP as the app's library calls it. */
public class GatewayTest {
    private static final String DB = "jdbc:mariadb://127.0.0.1:3306/obs_app", KEY = "test-key";
    private final String t = "gw_scratch_" + ProcessHandle.current().pid(), counter = "gw_test_" + ProcessHandle.current().pid();
    private final HttpClient http = HttpClient.newHttpClient();
    private Gateway gw;

    @Test
    public void answersTheContractActions() throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "obs", "obs"); Statement st = c.createStatement()) {
            st.execute("SET NAMES utf8mb4");
            st.execute("CREATE TABLE " + t + " (id INT PRIMARY KEY, name VARCHAR(50), note TEXT, pic BLOB, at DATETIME) DEFAULT CHARSET=utf8mb4");
            st.execute("INSERT INTO " + t + " VALUES (1, 'สวัสดี <&>', NULL, x'010203', '2024-05-06 07:08:09'), (3, 'ลบ', 'x', NULL, NULL)");
            st.execute("CREATE TABLE IF NOT EXISTS serial_number(name varchar(100) primary key, serial_no bigint not null)");
            gw = Gateway.start(0, KEY, DB, "obs", "obs");
            try {
                assertEquals("<value><fields><f n=\"id\" k=\"3\"/><f n=\"nm\" k=\"1\"/><f n=\"note\" k=\"1\"/><f n=\"pic\" k=\"15\"/><f n=\"at\" k=\"11\"/></fields>"
                        + "<rows><r><c>1</c><c>สวัสดี &lt;&amp;&gt;</c><c nil=\"1\"/><c>AQID</c><c>2024-05-06 07:08:09</c></r></rows></value>",
                        text("GetSQLData", KEY, enc("SELECT id, name AS nm, note, pic, at FROM " + t + " WHERE id = 1"), ""));

                String log = """
                        {"changes":[
                         {"op":"insert","values":{"id":{"k":3,"v":"2"},"name":{"k":1,"v":"ใหม่"},"pic":{"k":15,"v":"BAU="},"joined":{"k":1,"v":"x"}}},
                         {"op":"update","old":{"id":{"k":3,"v":"1"},"name":{"k":1,"v":"สวัสดี <&>"},"note":null,"joined":null},
                          "values":{"note":{"k":1,"v":"แก้ไข"},"joined":{"k":1,"v":"x"}}},
                         {"op":"delete","old":{"id":{"k":3,"v":"3"},"name":{"k":1,"v":"ลบ"}}}]}""";
                assertEquals("OK", text("UpdateData", KEY, enc(log), t));
                assertEquals("OK", text("ExecuteSQL", KEY, enc("UPDATE " + t + " SET at = '2025-01-02 03:04:05' WHERE id = 2"), ""));
                assertEquals("<value><fields><f n=\"id\" k=\"3\"/><f n=\"name\" k=\"1\"/><f n=\"note\" k=\"1\"/><f n=\"at\" k=\"11\"/></fields><rows>"
                        + "<r><c>1</c><c>สวัสดี &lt;&amp;&gt;</c><c>แก้ไข</c><c>2024-05-06 07:08:09</c></r>"
                        + "<r><c>2</c><c>ใหม่</c><c nil=\"1\"/><c>2025-01-02 03:04:05</c></r></rows></value>",
                        text("GetSQLData", KEY, enc("SELECT id, name, note, at FROM " + t + " ORDER BY id"), ""));

                assertArrayEquals(new byte[] {4, 5}, call("GetBlobImage&Table=" + t + "&Field=pic&Criteria=" + enc("id='2'"), null, null, null).body());
                assertEquals(404, call("GetBlobImage&Table=" + t + "&Field=pic&Criteria=id=3", null, null, null).statusCode());
                long a = Long.parseLong(text("GetSerialNumber", KEY, counter, "")), b = Long.parseLong(text("GetSerialNumber", KEY, counter, ""));
                assertTrue(a + " then " + b, b > a);
                HttpResponse<byte[]> refused = call("GetSQLData", "wrong-key", enc("SELECT 1"), "");
                assertEquals(403, refused.statusCode());
                assertEquals("ERROR: invalid key", new String(refused.body(), UTF_8));
                assertEquals("MySQL", new String(call("GetDBType", null, null, null).body(), UTF_8));
                assertEquals("OK", new String(call("CheckConnection", null, null, null).body(), UTF_8));
            } finally {
                gw.stop();
                st.execute("DROP TABLE IF EXISTS " + t);
                st.execute("DELETE FROM serial_number WHERE name = '" + counter + "'");
            }
        }
    }

    /** POSTs the app's RTCRequest when key is given, else a plain GET. */
    private HttpResponse<byte[]> call(String action, String key, String payload, String table) throws Exception {
        HttpRequest.Builder r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + gw.port() + "/?Action=" + action));
        if (key != null) r.POST(HttpRequest.BodyPublishers.ofString(new Gson().toJson(new RTCRequest(key, payload, table))));
        return http.send(r.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private String text(String action, String key, String payload, String table) throws Exception {
        return new String(call(action, key, payload, table).body(), UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }
}
