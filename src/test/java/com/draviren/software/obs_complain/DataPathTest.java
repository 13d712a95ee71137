/*
 * Exercises RTCDataSet and AppConfig through the gateway, in this order: a query, reads of string,
 * blob, date and null fields, an edit, a delete and an append written back with updateData, serial
 * numbers, and a call made with a wrong secure key. count() then confirms each change directly in
 * MariaDB. A second test checks that date-times keep their wall-clock value under a summer-time
 * default zone.
 */
package com.draviren.software.obs_complain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;
import com.zenreno.library.rtcVariable;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** The data path the screens use: AppConfig and RTCDataSet through the gateway to MariaDB. */
public class DataPathTest extends AppTestBase {

    @Test
    public void readsAndWritesThroughTheGateway() throws Exception {
        // Rows 9101 to 9103 are cleared first, so the row appended by an earlier run cannot
        // collide. Row 9102 is all nulls to test null reads.
        sql("delete from m_news_list where news_list_id in (9101, 9102, 9103)",
                "insert into m_news_list (news_list_id, news_list_header, news_list_image, news_list_date, localcode)"
                        + " values (9101, 'ข่าวน้ำท่วม', x'0102ff', '2026-03-04', 'T1'), (9102, null, null, null, 'T1')");
        AppConfig config = AppConfig.Companion.getInstance(context);
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData("select * from m_news_list where localcode = 'T1' order by news_list_id");
        assertEquals(2, rtc.recordCount());
        assertEquals("ข่าวน้ำท่วม", rtc.fieldByName("news_list_header").getAsString());
        assertArrayEquals(new byte[]{1, 2, (byte) 0xff}, rtc.fieldByName("news_list_image").getAsByteArray());
        assertEquals("04-03-2026", rtc.fieldByName("news_list_date").asDateFormatString("dd-MM-yyyy"));
        rtc.next();
        // A null string reads as empty, while a null blob reads as null.
        assertEquals("", rtc.fieldByName("news_list_header").getAsString());
        assertNull(rtc.fieldByName("news_list_image").getAsByteArray());

        // The cursor is on 9102 for the edit, first() returns to 9101 for the delete, and the
        // appended row becomes 9103. updateData then sends all three changes to the table.
        rtc.edit();
        rtc.fieldByName("news_list_header").setAsString("แก้ไขแล้ว");
        rtc.post();
        rtc.first();
        rtc.delete();
        rtc.append();
        rtc.fieldByName("news_list_id").setAsInteger(9103);
        rtc.fieldByName("news_list_header").setAsString("ข่าวใหม่");
        rtc.fieldByName("localcode").setAsString("T1");
        rtc.post();
        rtc.updateData("m_news_list");
        rtc.free();
        assertEquals(0, count("select count(*) from m_news_list where news_list_id = 9101"));
        assertEquals(1, count("select count(*) from m_news_list where news_list_id = 9102 and news_list_header = 'แก้ไขแล้ว'"));
        assertEquals(1, count("select count(*) from m_news_list where news_list_id = 9103 and news_list_header = 'ข่าวใหม่'"));

        long first = config.getSerialNumber("news_list_id");
        assertTrue(first > 0);
        // Two calls for the same key return different numbers.
        assertNotEquals(first, config.getSerialNumber("news_list_id"));
        assertEquals("MySQL", config.dbType());

        String key = rtcVariable.INSTANCE.getGlobalMap().get("RTC_GATEWAY_SECURE_KEY");
        // With a wrong key the serial-number call yields 0. The finally block puts back the real
        // key, read from the global map, for later tests.
        config.setVariable("RTC_GATEWAY_SECURE_KEY", "wrong");
        try {
            assertEquals(0, config.getSerialNumber("news_list_id"));
        } finally {
            config.setVariable("RTC_GATEWAY_SECURE_KEY", key);
        }
    }

    @Test
    public void datesKeepTheWallClockInSummerTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // In July Berlin is two hours ahead of UTC, so any zone mix-up between the gateway and the
        // device would move the wall-clock time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        RTCDataSet rtc = new RTCDataSet();
        try {
            SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            rtc.getData("select cast('2026-07-01 08:30:00' as datetime) as d");
            assertEquals("2026-07-01 08:30", local.format(rtc.fieldByName("d").getAsDate()));
            rtc.edit();
            rtc.fieldByName("d").setAsDate(local.parse("2026-07-02 00:00"));
            assertEquals("2026-07-02 00:00", rtc.fieldByName("d").asDateFormatString("yyyy-mm-dd hh:nn"));
        } finally {
            rtc.free();
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
