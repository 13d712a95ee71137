// Stand-in for the native library libbms_oreo, which can't be had: the natives of DBField. A field
// handle names a data set and a field index (DataSet.fieldHandle); reads and writes go to the data
// set's current record. Dates are wall-clock text, given as seconds read as if UTC.
package stubs.bms;

import com.zenreno.library.DBField;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DBField.class, isInAndroidSdk = false)
public class ShadowDBField {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /** The day of a time without a date (a Free Pascal TDateTime of 0). */
    private static final LocalDate NO_DATE = LocalDate.of(1899, 12, 30);
    private static final Pattern DATE_TEXT =
            Pattern.compile("(\\d{1,4})[-/](\\d{1,2})[-/](\\d{1,4})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

    @Implementation protected void pDB_SetFieldAsByteArray(long f, byte[] value) { set(f, value); }

    /** A date field takes text the way a Free Pascal one does: y-m-d or d-m-y (- or /, two-digit years
     * within 50 years of 2000), then an optional time; empty or blank text clears a date or time to NULL. */
    @Implementation
    protected void pDB_SetFieldAsString(long f, String value) {
        int kind = DataSet.ofField(f).kind(DataSet.fieldIndex(f));
        String text = value == null ? "" : value.trim();
        Matcher m = DATE_TEXT.matcher(text);
        if (kind >= 9 && kind <= 11 && text.isEmpty()) {
            set(f, null);
        } else if ((kind == 9 || kind == 11) && m.matches()) {
            boolean yearFirst = m.group(1).length() > 2;
            int year = Integer.parseInt(m.group(yearFirst ? 1 : 3));
            if (year < 100) year += year < 50 ? 2000 : 1900;
            LocalDateTime t = LocalDate.of(year, Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(yearFirst ? 3 : 1))).atTime(m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                    m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
            pDB_SetFieldAsUnixTimeStamp(f, t.toEpochSecond(ZoneOffset.UTC));
        } else {
            set(f, value);
        }
    }

    @Implementation protected void pDB_SetFieldAsInteger(long f, long value) { set(f, Long.toString(value)); }

    @Implementation
    protected void pDB_SetFieldAsFloat(long f, double value) {
        int kind = DataSet.ofField(f).kind(DataSet.fieldIndex(f));
        boolean whole = kind == 2 || kind == 3 || kind == 4 || kind == 14 || kind == 25;
        set(f, whole ? Long.toString(Math.round(value)) : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
    }

    @Implementation
    protected void pDB_SetFieldAsUnixTimeStamp(long f, long unixTime) {
        LocalDateTime t = LocalDateTime.ofEpochSecond(unixTime, 0, ZoneOffset.UTC);
        int kind = DataSet.ofField(f).kind(DataSet.fieldIndex(f));
        set(f, kind == 9 ? t.toLocalDate().toString() : kind == 10 ? t.format(TIME) : t.format(DATE_TIME));
    }

    /** Dates read as Free Pascal's default settings show them: d-m-yy, then hh:nn:ss unless midnight. */
    @Implementation
    protected String pDB_FieldAsString(long f) {
        int kind = DataSet.ofField(f).kind(DataSet.fieldIndex(f));
        LocalDateTime t = kind == 9 || kind == 11 ? dateTime(get(f)) : null;
        if (t == null) return text(get(f));
        return formatDateTime(t.toLocalTime().equals(LocalTime.MIDNIGHT) ? "d-m-yy" : "d-m-yy hh:nn:ss", t);
    }

    @Implementation protected long pDB_FieldAsInteger(long f) { return integer(get(f)); }

    @Implementation
    protected long pDB_FieldAsUnixTimeStamp(long f) {
        LocalDateTime t = dateTime(get(f));
        return t == null ? 0 : t.toEpochSecond(ZoneOffset.UTC);
    }

    @Implementation
    protected String pDB_FieldAsDateTimeFormatString(long f, String format) {
        LocalDateTime t = dateTime(get(f));
        return t == null ? "" : formatDateTime(format, t);
    }

    @Implementation
    protected double pDB_FieldAsFloat(long f) {
        try {
            Object v = get(f);
            return v == null ? 0 : Double.parseDouble(text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** NULL reads as null, whatever the Kotlin declaration says: callers test for it. */
    @Implementation
    protected byte[] pDB_FieldAsByteArray(long f) {
        Object v = get(f);
        return v == null || v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(StandardCharsets.UTF_8);
    }

    @Implementation protected String pDB_FieldGetFieldName(long f) { return DataSet.ofField(f).name(DataSet.fieldIndex(f)); }

    @Implementation protected int pDB_FieldGetDataType(long f) { return DataSet.ofField(f).kind(DataSet.fieldIndex(f)); }

    @Implementation protected boolean pDB_FieldIsNull(long f) { return get(f) == null; }

    private static Object get(long f) { return DataSet.ofField(f).get(DataSet.fieldIndex(f)); }

    private static void set(long f, Object value) { DataSet.ofField(f).set(DataSet.fieldIndex(f), value); }

    static String text(Object v) { return v == null || v instanceof String ? (String) v : new String((byte[]) v, StandardCharsets.UTF_8); }

    static long integer(Object v) {
        if (v == null) return 0;
        String s = text(v).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return Math.round(Double.parseDouble(s));
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** A stored 'yyyy-MM-dd HH:mm:ss', 'yyyy-MM-dd' or 'HH:mm:ss' (fractions dropped); null when NULL or not a date. */
    private static LocalDateTime dateTime(Object v) {
        if (v == null) return null;
        String s = text(v).trim().replace('T', ' ');
        if (s.indexOf('.') > 0) s = s.substring(0, s.indexOf('.'));
        try {
            if (s.indexOf('-') < 0) return LocalTime.parse(s).atDate(NO_DATE);
            return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s, DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Free Pascal's FormatDateTime, tokens case-insensitive: yy/yyyy, m/mm/mmm/mmmm (minutes when
     * right after an h token), d/dd/ddd/dddd, h/hh (12-hour with am/pm), n/nn, s/ss, z/zzz, am/pm,
     * and text in quotes; anything else is copied.
     */
    static String formatDateTime(String format, LocalDateTime t) {
        StringBuilder b = new StringBuilder();
        boolean twelve = format.toLowerCase(Locale.ROOT).contains("am/pm");
        char last = 0;
        for (int i = 0; i < format.length(); ) {
            char c = format.charAt(i), l = Character.toLowerCase(c);
            if (c == '"' || c == '\'') {
                int end = format.indexOf(c, i + 1);
                if (end < 0) end = format.length();
                b.append(format, i + 1, end);
                i = end + 1;
                continue;
            }
            if (format.regionMatches(true, i, "am/pm", 0, 5)) {
                b.append(t.getHour() < 12 ? format.substring(i, i + 2) : format.substring(i + 3, i + 5));
                i += 5;
                continue;
            }
            int n = 1;
            while (i + n < format.length() && Character.toLowerCase(format.charAt(i + n)) == l) n++;
            switch (l) {
                case 'y' -> b.append(n <= 2 ? pad(t.getYear() % 100, 2) : pad(t.getYear(), 4));
                case 'm' -> b.append(n <= 2 && last == 'h' ? pad(t.getMinute(), n)
                        : n <= 2 ? pad(t.getMonthValue(), n)
                        : t.getMonth().getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ENGLISH));
                case 'd' -> b.append(n <= 2 ? pad(t.getDayOfMonth(), n)
                        : t.getDayOfWeek().getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ENGLISH));
                case 'h' -> b.append(pad(twelve ? (t.getHour() + 11) % 12 + 1 : t.getHour(), Math.min(n, 2)));
                case 'n' -> b.append(pad(t.getMinute(), Math.min(n, 2)));
                case 's' -> b.append(pad(t.getSecond(), Math.min(n, 2)));
                case 'z' -> b.append(pad(t.getNano() / 1_000_000, n >= 3 ? 3 : 1));
                default -> b.append(format, i, i + n);
            }
            if ("ymdhnsz".indexOf(l) >= 0) last = l;
            i += n;
        }
        return b.toString();
    }

    private static String pad(int value, int width) {
        String s = Integer.toString(value);
        return s.length() >= width ? s : "0".repeat(width - s.length()) + s;
    }
}
