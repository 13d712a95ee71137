// Stand-in for the native library libbms_oreo (the maker's data set library, which can't be had):
// the data set behind every handle that the shadows in this package hand out. Records live in
// memory; FromXML fills them from a gateway reply and ExtractChanges writes the change log, both
// in the formats that the gateway stand-in (stubs/gateway) shares with this one.
package stubs.bms;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataSet {
    // DataSetState ordinals
    static final int INACTIVE = 0, BROWSE = 1, EDIT = 2, INSERT = 3;

    private static final Map<Long, DataSet> SETS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final DataSet NONE = new DataSet();
    private static final Pattern FIELD = Pattern.compile("<f n=\"([^\"]*)\" k=\"(\\d+)\"\\s*/>");
    private static final Pattern CELL = Pattern.compile("(<r>)|<c( nil=\"1\")?\\s*/>|<c>([^<]*)</c>");
    private static final Pattern ENTITY = Pattern.compile("&(amp|lt|gt|quot|apos|#\\d+|#x[0-9a-fA-F]+);");

    /** A record: its values (String, or byte[] for blobs), the values it was read with (null when
     * appended), the fields assigned since then, and whether it was deleted. */
    private static final class Row {
        Object[] vals, old;
        BitSet set = new BitSet();
        boolean deleted;
        Row(int n) { vals = new Object[n]; }
    }

    private String[] names = {};
    private int[] kinds = {};
    private final List<Row> rows = new ArrayList<>();
    private final List<Row> log = new ArrayList<>();
    private int cur, state = INACTIVE;
    private boolean bof = true, eof = true, active;
    private Object[] saved;
    private BitSet savedSet;

    static long create() {
        long h = NEXT.getAndIncrement();
        SETS.put(h, new DataSet());
        return h;
    }

    static DataSet of(long handle) {
        DataSet d = SETS.get(handle);
        if (d == null) throw new IllegalStateException("no data set with handle " + handle);
        return d;
    }

    /** The data set of a field handle, or an empty one when it has been freed. */
    static DataSet ofField(long field) { return SETS.getOrDefault(field >>> 20, NONE); }

    static void free(long handle) { SETS.remove(handle); }

    /** Field handle: data set handle in the high bits, 1 + field index in the low 20 bits. */
    static long fieldHandle(long handle, int index) { return handle << 20 | (index + 1); }

    static int fieldIndex(long field) { return (int) (field & 0xFFFFF) - 1; }

    static boolean isBlob(int kind) { return kind == 12 || kind == 13 || kind == 15 || kind == 17; }

    synchronized void fromXml(String xml) {
        List<String> n = new ArrayList<>();
        List<Integer> k = new ArrayList<>();
        // A reply that is not a <value> (an error text) leaves no fields and no records.
        boolean ok = xml.startsWith("<value>");
        int rowsAt = ok ? xml.indexOf("<rows>") : -1;
        if (rowsAt < 0) rowsAt = xml.length();
        for (Matcher m = FIELD.matcher(xml).region(0, ok ? rowsAt : 0); m.find(); ) {
            n.add(unescape(m.group(1)));
            k.add(Integer.parseInt(m.group(2)));
        }
        names = n.toArray(new String[0]);
        kinds = k.stream().mapToInt(Integer::intValue).toArray();
        rows.clear();
        log.clear();
        Row r = null;
        int i = 0;
        for (Matcher m = CELL.matcher(xml).region(rowsAt, xml.length()); m.find(); ) {
            if (m.group(1) != null) {
                rows.add(r = new Row(names.length));
                i = 0;
            } else if (r != null && i < names.length) {
                String text = m.group(2) != null ? null : m.group(3) == null ? "" : unescape(m.group(3));
                r.vals[i] = text == null ? null : isBlob(kinds[i]) ? Base64.getMimeDecoder().decode(text) : text;
                i++;
            }
        }
        for (Row row : rows) row.old = row.vals.clone();
        cur = 0;
        bof = true;
        eof = rows.isEmpty();
        active = true;
        state = BROWSE;
    }

    synchronized String extractChanges() {
        JsonArray changes = new JsonArray();
        for (Row r : log) {
            JsonObject c = new JsonObject();
            if (r.deleted) {
                if (r.old == null) continue;
                c.addProperty("op", "delete");
                c.add("old", json(r.old, null));
            } else if (r.old == null) {
                c.addProperty("op", "insert");
                c.add("values", json(r.vals, r.set));
            } else {
                if (r.set.isEmpty()) continue;
                c.addProperty("op", "update");
                c.add("old", json(r.old, null));
                c.add("values", json(r.vals, r.set));
            }
            changes.add(c);
        }
        for (Row r : log) {
            r.old = r.vals.clone();
            r.set.clear();
        }
        log.clear();
        if (changes.isEmpty()) return "";
        JsonObject o = new JsonObject();
        o.add("changes", changes);
        return o.toString();
    }

    private JsonObject json(Object[] vals, BitSet only) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < names.length; i++) {
            if (only != null && !only.get(i)) continue;
            if (vals[i] == null) {
                o.add(names[i], JsonNull.INSTANCE);
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("k", kinds[i]);
            v.addProperty("v", vals[i] instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) vals[i]) : (String) vals[i]);
            o.add(names[i], v);
        }
        return o;
    }

    private static String unescape(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder b = new StringBuilder();
        Matcher m = ENTITY.matcher(s);
        while (m.find()) {
            String e = m.group(1);
            String r = switch (e) {
                case "amp" -> "&";
                case "lt" -> "<";
                case "gt" -> ">";
                case "quot" -> "\"";
                case "apos" -> "'";
                default -> new String(Character.toChars(e.startsWith("#x")
                        ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            };
            m.appendReplacement(b, Matcher.quoteReplacement(r));
        }
        return m.appendTail(b).toString();
    }

    // Fields

    synchronized int fieldCount() { return names.length; }

    synchronized int indexOf(String name) {
        for (int i = 0; i < names.length; i++) if (names[i].equalsIgnoreCase(name)) return i;
        return -1;
    }

    synchronized String name(int i) { return i >= 0 && i < names.length ? names[i] : ""; }

    synchronized int kind(int i) { return i >= 0 && i < kinds.length ? kinds[i] : 0; }

    /** The current record's value of field i (String, byte[] or null for NULL). */
    synchronized Object get(int i) {
        Row r = row();
        return r == null || i < 0 || i >= names.length ? null : r.vals[i];
    }

    /** Assigns field i of the current record; value is a String or byte[], kept as the field's kind wants. */
    synchronized void set(int i, Object value) {
        Row r = row();
        if (r == null || i < 0 || i >= names.length) return;
        if (state != EDIT && state != INSERT) throw new IllegalStateException("data set is not in edit or insert state");
        boolean bytes = value instanceof byte[];
        r.vals[i] = isBlob(kinds[i]) == bytes ? value
                : bytes ? new String((byte[]) value, StandardCharsets.UTF_8) : ((String) value).getBytes(StandardCharsets.UTF_8);
        r.set.set(i);
    }

    private Row row() { return cur < rows.size() ? rows.get(cur) : null; }

    // Navigation and state

    synchronized long recordCount() { return rows.size(); }

    synchronized long recNo() { return rows.isEmpty() ? 0 : cur + 1; }

    synchronized boolean bof() { return bof; }

    synchronized boolean eof() { return eof; }

    synchronized boolean active() { return active; }

    synchronized int state() { return active ? state : INACTIVE; }

    synchronized void setRecNo(long recNo) { move((int) Math.max(0, Math.min(recNo - 1, rows.size() - 1))); }

    synchronized void first() {
        move(0);
        bof = true;
    }

    synchronized void last() { move(Math.max(rows.size() - 1, 0)); }

    synchronized void next() {
        if (cur + 1 < rows.size()) move(cur + 1);
        else {
            post();
            eof = true;
        }
    }

    synchronized void prior() {
        if (cur > 0) move(cur - 1);
        else {
            move(0);
            bof = true;
        }
    }

    /** Moves to a record; a pending edit or insert is posted first, as a data set does. */
    private void move(int to) {
        post();
        cur = to;
        bof = false;
        eof = rows.isEmpty();
    }

    synchronized long locate(String field, Predicate<Object> match) {
        int f = indexOf(field);
        for (int i = 0; f >= 0 && i < rows.size(); i++) {
            if (!match.test(rows.get(i).vals[f])) continue;
            move(i);
            return 1;
        }
        return 0;
    }

    synchronized void append() { add(rows.size()); }

    synchronized void insert() { add(Math.min(cur, rows.size())); }

    private void add(int at) {
        post();
        rows.add(at, new Row(names.length));
        cur = at;
        bof = eof = false;
        state = INSERT;
    }

    synchronized void edit() {
        if (state == EDIT || state == INSERT) return;
        if (rows.isEmpty()) {
            append();
            return;
        }
        saved = row().vals.clone();
        savedSet = (BitSet) row().set.clone();
        state = EDIT;
    }

    synchronized void post() {
        if (state != EDIT && state != INSERT) return;
        if (!log.contains(row())) log.add(row());
        state = BROWSE;
    }

    synchronized void cancel() {
        if (state == INSERT) {
            rows.remove(cur);
            cur = Math.max(0, Math.min(cur, rows.size() - 1));
            eof = rows.isEmpty();
        } else if (state == EDIT) {
            row().vals = saved;
            row().set = savedSet;
        }
        if (state == EDIT || state == INSERT) state = BROWSE;
    }

    synchronized void delete() {
        boolean inserting = state == INSERT;
        cancel();
        Row r = row();
        if (inserting || r == null) return;
        rows.remove(cur);
        r.deleted = true;
        if (!log.contains(r)) log.add(r);
        cur = Math.max(0, Math.min(cur, rows.size() - 1));
        eof = rows.isEmpty();
    }

    synchronized void open() {
        active = true;
        if (state == INACTIVE) state = BROWSE;
    }

    synchronized void close() {
        cancel();
        active = false;
        state = INACTIVE;
    }
}
