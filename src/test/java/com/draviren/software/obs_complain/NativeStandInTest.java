package com.draviren.software.obs_complain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenreno.library.AppConfig;
import com.zenreno.library.DataSetState;
import com.zenreno.library.RTCDataSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-in for libbms_oreo (stubs/native) behind AppConfig and RTCDataSet. */
@RunWith(RobolectricTestRunner.class)
public class NativeStandInTest {

    @Test
    public void appConfigKeepsVariablesCiphersTextAndRefusesLicences() {
        AppConfig app = AppConfig.Companion.getInstance(RuntimeEnvironment.getApplication());
        app.setVariable("RTC_GATEWAY_PORT", "8811");
        assertEquals("8811", app.getVariable("RTC_GATEWAY_PORT"));
        String sealed = app.encryptText("รหัส 1234");
        assertNotEquals("รหัส 1234", sealed);
        assertEquals("รหัส 1234", app.decryptText(sealed));
        assertEquals("", app.decryptText("not cipher text"));
        assertFalse(app.validateLicense("02:00:00:00:00:01", "10001", "any-key", 1));
    }

    @Test
    public void dataSetReadsAReplyNavigatesAndLogsChanges() throws Exception {
        RTCDataSet empty = new RTCDataSet();
        empty.pRTCDataSetObjectFromXML$obs_complain(empty.getPasObj(), "<value><fields><f n=\"id\" k=\"3\"/></fields><rows></rows></value>");
        assertTrue(empty.eof());
        assertEquals(0, empty.recordCount());
        empty.free();

        RTCDataSet set = new RTCDataSet();
        set.pRTCDataSetObjectFromXML$obs_complain(set.getPasObj(), "<value><fields><f n=\"id\" k=\"3\"/><f n=\"name\" k=\"1\"/>"
                + "<f n=\"pic\" k=\"15\"/><f n=\"made\" k=\"11\"/></fields><rows>"
                + "<r><c>1</c><c>A &amp; B</c><c nil=\"1\"/><c>2024-03-05 14:07:09</c></r>"
                + "<r><c>2</c><c>ข</c><c>AQI=</c><c nil=\"1\"/></r></rows></value>");
        assertEquals(2, set.recordCount());
        assertEquals(1, set.getRecNo());
        assertEquals("A & B", set.fieldByName("NAME").getAsString());
        assertNull(set.fieldByName("pic").getAsByteArray());
        assertTrue(set.fieldByName("no_such").isNull());
        assertEquals("05-03-2024 14:07", set.fieldByName("made").asDateFormatString("DD-MM-YYYY hh:mm"));
        assertEquals("2024-03-05 14:07:09", set.fieldByName("made").asDateFormatString("yyyy-mm-dd hh:nn:ss"));
        Date made = set.fieldByName("made").getAsDate();
        SimpleDateFormat wallClock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        wallClock.setTimeZone(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "raw"));
        assertEquals("2024-03-05 14:07:09", wallClock.format(made));
        set.next();
        assertEquals("ข", set.fieldByIndex(1).getAsString());
        assertArrayEquals(new byte[] {1, 2}, set.fieldByName("pic").getAsByteArray());
        set.next();
        assertTrue(set.eof());
        assertTrue(set.locateIntegerField("id", 2));

        set.edit();
        set.fieldByName("name").setAsString("ค");
        set.fieldByName("made").setAsDate(made);
        set.post();
        assertEquals("2024-03-05 14:07:09", set.fieldByName("made").getAsString());
        set.append();
        assertEquals(DataSetState.dsInsert, set.getState());
        set.fieldByName("id").setAsInteger(3);
        set.post();
        assertTrue(set.fieldByName("pic").isNull());
        set.first();
        set.delete();
        assertEquals(2, set.recordCount());

        JsonArray changes = JsonParser.parseString(set.extractChange()).getAsJsonObject().getAsJsonArray("changes");
        JsonObject update = changes.get(0).getAsJsonObject(), insert = changes.get(1).getAsJsonObject(), delete = changes.get(2).getAsJsonObject();
        assertEquals("update", update.get("op").getAsString());
        assertEquals("AQI=", update.getAsJsonObject("old").getAsJsonObject("pic").get("v").getAsString());
        assertEquals("{\"name\":{\"k\":1,\"v\":\"ค\"},\"made\":{\"k\":11,\"v\":\"2024-03-05 14:07:09\"}}", update.get("values").toString());
        assertEquals("{\"op\":\"insert\",\"values\":{\"id\":{\"k\":3,\"v\":\"3\"}}}", insert.toString());
        assertEquals("delete", delete.get("op").getAsString());
        assertTrue(delete.getAsJsonObject("old").get("pic").isJsonNull());
        assertEquals(3, changes.size());

        set.edit();
        set.fieldByName("id").setAsInteger(4);
        set.post();
        changes = JsonParser.parseString(set.extractChange()).getAsJsonObject().getAsJsonArray("changes");
        assertEquals(1, changes.size());
        assertEquals("ค", changes.get(0).getAsJsonObject().getAsJsonObject("old").getAsJsonObject("name").get("v").getAsString());
        set.free();
    }
}
