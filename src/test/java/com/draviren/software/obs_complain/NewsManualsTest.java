/*
 * Tests news and department manuals against rows seeded under localcode N6. The seeds are two
 * current news items, one whose end date has passed, and one department with one manual and its
 * image. NewsListActivity lists only the current items and fills Global's news cache, which a
 * NewsFragment hosted afterwards shows as is. A NewsFragment hosted with the cache cleared loads
 * all three items itself. News pictures in the detail view arrive asynchronously through Picasso,
 * so they are polled for. Manual pictures are read straight off the view.
 */
package com.draviren.software.obs_complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draviren.software.obs_complain.activity.ListDepartManualActivity;
import com.draviren.software.obs_complain.activity.ManualDtails;
import com.draviren.software.obs_complain.activity.NewsDtails;
import com.draviren.software.obs_complain.activity.NewsListActivity;
import com.draviren.software.obs_complain.fragment.DepartMentFragment;
import com.draviren.software.obs_complain.fragment.NewsFragment;
import com.draviren.software.obs_complain.fragment.PeopleFragment;
import com.draviren.software.obs_complain.global.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** Jobs 10 and 11: news tab, full list and one item with its picture; departments, manuals, one manual. */
public class NewsManualsTest extends AppTestBase {
    private static final String RED_6X4 = "x'89504e470d0a1a0a0000000d4948445200000006000000040806000000ad044e43000000124944415478da6338a3c4f01f1b66a09e040002472e39a1e914900000000049454e44ae426082'";
    private static final String BLUE_5X3 = "x'89504e470d0a1a0a0000000d49484452000000050000000308060000005b36c5f8000000114944415478da63607039f31f03132d0800b2b61ee2dc04a32c0000000049454e44ae426082'";

    @Before
    public void fixtures() throws Exception {
        // Rows are cleared by localcode and by the fixture id ranges. News 6001 has a picture both
        // in its own column and in m_news_image, 6002 has none, and 6003's end date is three days
        // past. The manual text is stored as tis620-converted binary, and its detail screen must
        // show the decoded text.
        sql("delete from m_news_list where localcode = 'N6'", "delete from m_news_image where news_list_id between 6001 and 6003",
                "delete from m_department where localcode = 'N6'", "delete from m_manual_list where localcode = 'N6'",
                "delete from m_manual_image where manual_list_id = 6001",
                "insert into m_news_list (news_list_id, news_list_header, news_list_text, news_list_image, news_list_date,"
                        + " news_list_time, news_list_end_date, news_list_indept, news_list_used_OBS, localcode) values"
                        + " (6001, 'ประกาศปิดถนน', 'ปิดถนนสายหลักวันเสาร์', " + RED_6X4 + ", curdate() - interval 1 day, '08:30', curdate() + interval 5 day, 'Y', 'Y', 'N6'),"
                        + " (6002, 'รับสมัครงาน', 'รับสมัครพนักงานสองตำแหน่ง', null, curdate() - interval 2 day, '09:00', curdate() + interval 5 day, 'Y', 'Y', 'N6'),"
                        + " (6003, 'ข่าวเก่า', 'หมดอายุแล้ว', null, curdate() - interval 9 day, '10:00', curdate() - interval 3 day, 'Y', 'Y', 'N6')",
                "insert into m_news_image (news_image_id, news_list_id, news_image) values (6001, 6001, " + RED_6X4 + ")",
                "insert into m_department (department_id, department_name, localcode) values (6001, 'กองช่าง', 'N6')",
                "insert into m_manual_list (manual_list_id, department_id, manual_list_header, manual_list_text, manual_list_date,"
                        + " manual_list_time, localcode) values (6001, 6001, 'ขออนุญาตก่อสร้าง',"
                        + " cast(convert('คู่มือขออนุญาต' using tis620) as binary), '2026-01-15', '13:45', 'N6')",
                "insert into m_manual_image (manual_image_id, manual_list_id, manaul_image) values (6001, 6001, " + BLUE_5X3 + ")");
        // Logging in with localcode N6 is what picks out these seeded rows.
        login("news6", 61, 61, 0, "N6");
        Global app = (Global) context; // a fresh start: nothing cached yet
        // The null values empty the news and department-manual caches that Global holds across
        // tests.
        app.SetNews(null, null, null, null, null, null);
        app.SetDepartmentManual(null, null);
    }

    /**
     * Measuring and laying out in 480x2000 makes the rows bound so holders can be found by
     * position.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        r.measure(0, 0);
        r.layout(0, 0, 480, 2000);
        return r;
    }

    /**
     * This works only after list() has laid out the view, since findViewHolderForAdapterPosition
     * returns null for unbound positions.
     */
    private static String row(RecyclerView r, int position, int textId) {
        return ((TextView) r.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    /**
     * Clicks the row at the position and returns the intent it started.
     */
    private static Intent tap(Activity a, RecyclerView r, int position) {
        r.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(a);
    }

    /**
     * A plain AppCompatActivity hosts the fragment. commitNow creates its view at once, and idle()
     * lets its loading finish.
     */
    private AppCompatActivity host(Fragment fragment) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return a;
    }

    /**
     * Polls up to 100 times, sleeping 20 ms and running the main looper 20 ms each time, about two
     * seconds in all, until Picasso has set its drawable. PicassoDrawable is a BitmapDrawable, so
     * its bitmap can be read.
     */
    private static Bitmap picture(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && !view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void newsListFromMenuShowsCurrentNewsAndFillsTheTabsCache() {
        NewsListActivity a = start(NewsListActivity.class, new Intent(context, NewsListActivity.class)).get();
        RecyclerView r = list(a, R.id.Recycler_News);
        // Only the two current items are listed, with numbered headers, and the cache holds their
        // two ids.
        assertEquals(2, r.getAdapter().getItemCount());
        assertEquals("1. ประกาศปิดถนน", row(r, 0, R.id.TxtHeadNews));
        assertEquals(2, Global.getNewlistid().length);

        AppCompatActivity tab = host(new NewsFragment());
        RecyclerView cached = list(tab, R.id.Recycler_News);
        // The tab shows the activity's two cached items rather than loading all three.
        assertEquals(2, cached.getAdapter().getItemCount());
        assertEquals("2. รับสมัครงาน", row(cached, 1, R.id.TxtHeadNews));
        // The date-time line ends with the stored time and the hour suffix.
        assertTrue(row(cached, 1, R.id.NewsDateTime).endsWith("09:00 น."));
    }

    @Test
    public void newsItemShowsItsTextAndThePictureTheGatewayServes() throws Exception {
        NewsListActivity a = start(NewsListActivity.class, new Intent(context, NewsListActivity.class)).get();
        Intent open = tap(a, list(a, R.id.Recycler_News), 0);
        // Row 0 is news 6001, passed on as NewsID.
        assertEquals(6001, open.getIntExtra("NewsID", 0));
        NewsDtails d = start(NewsDtails.class, open).get();
        assertEquals("ปิดถนนสายหลักวันเสาร์", ((TextView) d.findViewById(R.id.TxtDetailNews)).getText().toString());
        assertEquals("ประกาศปิดถนน", ((TextView) d.findViewById(R.id.TxtHeadDetailNews)).getText().toString());
        Bitmap shown = picture(d.findViewById(R.id.image_news));
        // width*2 == height*3 holds for any 3:2 picture; for example 6x4 gives 12 = 12, or 300x200
        // gives 600 = 600.
        assertEquals("the 6x4 picture, fitted", shown.getWidth() * 2, shown.getHeight() * 3);
    }

    @Test
    public void newsWithoutPictureListsWithTheDefaultImageAndOpensWithThePlaceholder() {
        AppCompatActivity tab = host(new NewsFragment());
        RecyclerView r = list(tab, R.id.Recycler_News);
        // With the cache cleared, the tab loads itself and lists all three items, the expired one
        // included.
        assertEquals(3, r.getAdapter().getItemCount());
        // News 6002 has no picture, yet the cache holds an image for it, which the test name calls
        // the default image.
        assertNotNull(Global.getNewimage()[1]);
        Intent open = tap(tab, r, 1);
        assertEquals(6002, open.getIntExtra("NewsID", 0));
        NewsDtails d = start(NewsDtails.class, open).get();
        assertEquals("รับสมัครพนักงานสองตำแหน่ง", ((TextView) d.findViewById(R.id.TxtDetailNews)).getText().toString());
        // The detail view for a news item without a picture shows the news_error drawable.
        assertEquals(R.drawable.news_error, shadowOf(((ImageView) d.findViewById(R.id.image_news)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void departmentOpensItsManualsAndOneManual() {
        AppCompatActivity tab = host(new DepartMentFragment());
        RecyclerView departments = list(tab, R.id.Recycler_Department);
        assertEquals("กองช่าง", row(departments, 0, R.id.TxtDepartment));
        Intent manuals = tap(tab, departments, 0);
        // Tapping the department passes its id as DepartmentID.
        assertEquals(6001, manuals.getIntExtra("DepartmentID", -1));

        ListDepartManualActivity l = start(ListDepartManualActivity.class, manuals).get();
        // The manual list is titled with the department's name.
        assertEquals("กองช่าง", l.getTitle().toString());
        RecyclerView r = list(l, R.id.RecyclerListManual);
        // The stored date and time are shown as day-month-year hours:minutes.
        assertEquals("15-01-2026 13:45", row(r, 0, R.id.ManualDateTime));
        ManualDtails m = start(ManualDtails.class, tap(l, r, 0)).get();
        assertEquals("ขออนุญาตก่อสร้าง", ((TextView) m.findViewById(R.id.TxtNameManual)).getText().toString());
        assertEquals("คู่มือขออนุญาต", ((TextView) m.findViewById(R.id.TxtDetailManual)).getText().toString().trim());
        // The manual detail's title is a fixed text followed by the department name.
        assertEquals("คู่มือของกองช่าง", m.getTitle().toString());
        // The manual picture is read from its blob and shown at width 5, with no waiting.
        assertEquals(5, ((BitmapDrawable) ((ImageView) m.findViewById(R.id.ImageManual)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void departmentTabsShowEachDepartmentsOwnManuals() throws Exception {
        // A second department is added only here, so the pager gets two tabs.
        sql("insert into m_department (department_id, department_name, localcode) values (6002, 'กองคลัง', 'N6')");
        PeopleFragment people = new PeopleFragment();
        ViewPager pager = host(people).findViewById(R.id.ViewpagerManual);
        // Layout and idle() let the ViewPager create its pages. With the default off-screen limit
        // of 1, page 1 is created next to page 0.
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 2000);
        idle();
        assertEquals("กองคลัง", pager.getAdapter().getPageTitle(1));
        List<Fragment> pages = people.getChildFragmentManager().getFragments();
        // There is one child fragment per department. The first lists the one manual, and the
        // second, with no manuals, lists none.
        assertEquals(2, pages.size());
        RecyclerView first = pages.get(0).getView().findViewById(R.id.RecyclerManual);
        assertEquals(1, first.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) pages.get(1).getView().findViewById(R.id.RecyclerManual)).getAdapter().getItemCount());
    }
}
