/*
 * Runs follow-ups on complaint 98001 end to end with an officer logged in: adding one with a
 * camera photo and a gallery photo, the older edit form, read marks, a comment pushed to the
 * owner, a condition message, and an incoming push turned into a notification. Before each test
 * the fixtures remove rows left with these ids and seed an owner (type_login 0) and an officer
 * (type_login 1). They also seed the complaint with two follow-ups, one image and one comment, and
 * set the push server key. A local PushEndpoint listens at the app's fcm_send_url, so outgoing
 * sends are captured and read back with push.next. It is started once per class and stopped after
 * the last test.
 */
package com.draviren.software.obs_complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.activity.WorkActivity;
import com.draviren.software.obs_complain.activity.ReportActivityEdit;
import com.draviren.software.obs_complain.activity.WorkActivityAShow;
import com.draviren.software.obs_complain.activity.activitytest.ReportActivity;
import com.draviren.software.obs_complain.activity.activitytest.WorkActivitytest;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.service.FirebaseMessage;
import com.draviren.software.obs_complain.service.FirebaseMessageService;
import com.draviren.software.obs_complain.splash.Splash;
import com.draviren.sahassadeja.utils.firebase.model.FirebaseNotificationModel;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HexFormat;

import stubs.push.PushEndpoint;

/** Follow-ups: adding one, read marks, the chat with its push message, a push message arriving. */
public class FollowUpsTest extends AppTestBase {
    /**
     * Static so that one endpoint serves every test in the class.
     */
    private static PushEndpoint push;

    @Before
    public void fixtures() throws Exception {
        // It is started at the URL the app itself posts to, and only on the first test.
        if (push == null) push = PushEndpoint.start(context.getString(R.string.fcm_send_url));
        // Messages from earlier tests are cleared so push.next sees only what this test sends.
        push.clear();
        // This column list is shared by both seeded follow-ups.
        String follow = "insert into m_complain_follow (complain_follow_id, complain_register_id, complain_follow_text, complain_follow_date,"
                + " complain_follow_time, complain_status_id, complain_follow_taker, complain_follow_type, m_login_id, register_id, localcode) values ";
        // Child rows (comments and follow-up images) are deleted before the follow-ups and the
        // complaint they point to. Follow-up 98101 is the owner's, of type 'C', and has the image
        // and the comment. 98102 is the officer's, of type 'R'. The server key is stored as
        // 'server-key', which the comment test expects in the push's authorization header.
        // greatest() lifts the follow-up id counter to at least 98200, clear of the fixture ids,
        // and leaves a higher counter unchanged.
        sql("delete from m_register where register_id in (9801, 9802)", "delete from m_userlogin where m_login_id in (9801, 9802)",
                "delete from m_comment where complain_follow_id in (select complain_follow_id from m_complain_follow where complain_register_id = 98001)",
                "delete from m_complain_follow_image where complain_follow_id in (select complain_follow_id from m_complain_follow where complain_register_id = 98001)",
                "delete from m_complain_follow where complain_register_id = 98001", "delete from m_complain_register where complain_register_id = 98001",
                "insert into m_register (register_id, first_name, last_name, token_id, localcode) values"
                        + " (9801, 'มานี', 'มีนา', 'tok-owner', 'F8'), (9802, 'สมศรี', 'ทองดี', 'tok-officer', 'F8')",
                "insert into m_userlogin (m_login_id, register_id, username, type_login, localcode) values (9801, 9801, 'manee', 0, 'F8'), (9802, 9802, 'somsri', 1, 'F8')",
                "insert into m_complain_register (complain_register_id, complain_type_id, complain_register_text, complain_register_date,"
                        + " complain_status_id, m_login_id, register_id, localcode) values (98001, 1, 'ถนนชำรุด', '2026-01-02', 2, 9801, 9801, 'F8')",
                follow + "(98101, 98001, 'ขอทราบความคืบหน้า', '2026-01-03', '09:00:00', 8, '-', 'C', 9801, 9801, 'F8'),"
                        + " (98102, 98001, 'รับเรื่องแล้ว', '2026-01-03', '10:00:00', 5, 'สมศรี', 'R', 9802, 9802, 'F8')",
                "insert into m_complain_follow_image (follow_image_id, complain_follow_id, follow_image) values (98201, 98101, X'" + HexFormat.of().formatHex(png()) + "')",
                "insert into m_comment (comment_id, complain_follow_id, comment_text, comment_time, m_login_id, type_login, register_id, localcode)"
                        + " values (98301, 98101, 'ซ่อมเมื่อไหร่', '09:05:00', 9801, 0, 9801, 'F8')",
                "update sys_var set sys_value = 'server-key' where sys_name = 'token_server'",
                "update serial_number set serial_no = greatest(serial_no, 98200) where name = 'complain_follow_id'");
        // Logging in as the officer (login and register 9802, type_login 1, localcode F8) is what
        // the comment and follow-up rows are expected to carry.
        login("สมศรี", 9802, 9802, 1, "F8");
    }

    @AfterClass
    public static void stopPush() {
        // The field is nulled so a later run in the same JVM starts a new endpoint.
        push.stop();
        push = null;
    }

    /**
     * A freshly created 8x8 ARGB bitmap is PNG-encoded at quality 100. These bytes serve as the
     * image blob, the camera file and the gallery stream.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A RecyclerView binds and attaches rows only after measure and layout. The 1000x4000 box
     * gives room for every row, so getChildAt returns real rows.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /**
     * Depth-first, this collects every TextView's text with a trailing space, and a non-group view
     * without text adds nothing. For example, a row holding TextViews "a" and "b" gives "a b ".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void officerAddsAFollowUpWithPhotoAndStatus7FinishesTheComplaint() throws Exception {
        // Status_ID 2 matches the complaint's stored status, and at that status the add-follow-up
        // button is expected to show.
        Activity report = start(ReportActivity.class, new Intent(context, ReportActivity.class).putExtra("ID", 98001).putExtra("Status_ID", 2)).get();
        View shown = report.findViewById(R.id.FloatFollow);
        assertEquals(View.VISIBLE, shown.getVisibility());
        RecyclerView follows = list(report.getWindow().getDecorView(), R.id.recyclerFollow);
        // The follow-up list must contain both the owner's follow-up text and the read label.
        assertTrue(texts(follows).contains("ขอทราบความคืบหน้า") && texts(follows).contains("อ่านแล้ว"));
        // Tapping a row opens that follow-up for a result, carrying its id as "ID".
        follows.getChildAt(0).performClick();
        assertEquals(98101, shadowOf(report).getNextStartedActivityForResult().intent.getIntExtra("ID", 0));
        shown.performClick();
        // The latest dialog is the add-follow-up form opened by the button. Its spinner position 2
        // is expected to save status 7, as the count query below checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.SpinStatusFollow)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.EditTextFollow)).setText("ซ่อมถนนเสร็จแล้ว");

        // Item 0 of the image-source chooser starts the camera with an EXTRA_OUTPUT uri from the
        // obs.fileprovider authority.
        dialog.findViewById(R.id.BtnImageFollow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult shot = shadowOf(report).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("obs.fileprovider", out.getAuthority());
        // The photo is written to the file that uri names, under the activity's external Pictures
        // directory, before the result arrives, so there is a file to read.
        try (FileOutputStream o = new FileOutputStream(new File(report.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            o.write(png());
        }
        // A camera result carries no data intent, since the photo is in the file.
        shadowOf(report).receiveResult(shot.intent, Activity.RESULT_OK, null);
        dialog.findViewById(R.id.BtnImageFollow).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 picks from the gallery. The registered stream makes the content uri readable
        // through the resolver.
        items.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/8");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Two images are listed: the camera file and the gallery pick.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.RecyclerImage)).getAdapter().getItemCount());

        dialog.findViewById(R.id.BtnSaveFollow).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Joining on complain_follow_id gives one row per image, so 2 means one new follow-up
        // carrying both images, with the officer as taker and as owner of the row.
        assertEquals(2, count("select count(*) from m_complain_follow f join m_complain_follow_image i using (complain_follow_id)"
                + " where f.complain_register_id = 98001 and f.complain_follow_text = 'ซ่อมถนนเสร็จแล้ว' and f.complain_status_id = 7"
                + " and f.complain_follow_taker = 'สมศรี' and f.register_id = 9802 and f.m_login_id = 9802 and i.follow_image is not null"));
        // count returns the query's first value, which here is the complaint's status itself.
        // Saving a status-7 follow-up is expected to set the complaint to 3.
        assertEquals(3, count("select complain_status_id from m_complain_register where complain_register_id = 98001"));
        // The list is laid out again, so the new follow-up's text must now be bound.
        assertTrue(texts(list(report.getWindow().getDecorView(), R.id.recyclerFollow)).contains("ซ่อมถนนเสร็จแล้ว"));
    }

    @Test
    public void earlierFollowUpFormShowsItsStatusAndPhotosAndSavesANewOnesPhoto() throws Exception {
        ((Global) context).SetStatusFollow(new String[]{"รับเรื่อง", "อยู่ระหว่างดำเนินการ", "ดำเนินการเสร็จสิ้น"}, new int[]{5, 6, 7});
        // Statuses {5, 6, 7} were set above, so status 6 should select the second label in the
        // spinner.
        sql("update m_complain_follow set complain_status_id = 6 where complain_follow_id = 98101");
        // A non-zero ID with IDR opens the stored follow-up, whose single fixture image is listed.
        Activity edit = start(WorkActivitytest.class, new Intent(context, WorkActivitytest.class).putExtra("ID", 98101).putExtra("IDR", 98001)).get();
        assertEquals("อยู่ระหว่างดำเนินการ", ((Spinner) edit.findViewById(R.id.spinner2)).getSelectedItem());
        assertEquals(1, list(edit.getWindow().getDecorView(), R.id.recycler_view).getAdapter().getItemCount());

        // ID 0 with IDReg opens an empty form for a new follow-up on complaint 98001.
        Activity work = start(WorkActivitytest.class, new Intent(context, WorkActivitytest.class).putExtra("ID", 0).putExtra("IDReg", 98001)).get();
        work.findViewById(R.id.btn_insertpic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(work).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/9");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        shadowOf(work).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Only the gallery photo is listed on the new form.
        assertEquals(1, list(work.getWindow().getDecorView(), R.id.recycler_view).getAdapter().getItemCount());
        ((EditText) work.findViewById(R.id.txtment)).setText("ตรวจพื้นที่แล้ว");
        work.findViewById(R.id.btnsend).performClick();
        // Exactly one follow-up with this text is expected, joined to a stored image.
        assertEquals(1, count("select count(*) from m_complain_follow f join m_complain_follow_image i using (complain_follow_id)"
                + " where f.complain_register_id = 98001 and f.complain_follow_text = 'ตรวจพื้นที่แล้ว' and i.follow_image is not null"));
    }

    @Test
    public void aConditionMessageGoesToItsCondition() throws Exception {
        // The notification model is left empty; only the condition routing is checked.
        FirebaseMessage.Builder builder = new FirebaseMessage.Builder(context).setNotification(new FirebaseNotificationModel())
                .setType(FirebaseMessage.TYPE.TYPE_CONDITION);
        builder.setTopicMessage("'F8' in topics");
        builder.build().execute();
        // The condition string must reach the sent JSON unchanged, in its "condition" field.
        assertEquals("'F8' in topics", new JSONObject(push.next(10).json()).getString("condition"));
    }

    @Test
    public void openingAnUnreadFollowUpMarksItReadAndTheListReloads() throws Exception {
        Activity mine = start(ReportActivityEdit.class, new Intent(context, ReportActivityEdit.class).putExtra("ID", 98001)).get();
        // The second options-menu item starts the follow-up list. performIdentifierAction returns
        // true only when the item was handled.
        assertTrue(shadowOf(mine).getOptionsMenu().performIdentifierAction(shadowOf(mine).getOptionsMenu().getItem(1).getItemId(), 0));
        Activity ashow = start(WorkActivityAShow.class, next(mine)).get();
        RecyclerView follows = list(ashow.getWindow().getDecorView(), R.id.recyclerFollow);
        // Row 0, the officer's follow-up of type 'R', shows the read label. Row 1, the owner's
        // 98101 of type 'C', does not.
        assertTrue(texts(follows.getChildAt(0)).contains("อ่านแล้ว"));
        assertFalse(texts(follows.getChildAt(1)).contains("อ่านแล้ว"));
        follows.getChildAt(1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(ashow).getNextStartedActivityForResult();
        assertEquals(98101, open.intent.getIntExtra("ID", 0));

        // Opening 98101 through WorkActivity with the list's intent must change its type to 'R'
        // and show its one image.
        Activity work = start(WorkActivity.class, open.intent).get();
        assertEquals(1, list(work.getWindow().getDecorView(), R.id.RecyclerImageFollow).getAdapter().getItemCount());
        assertEquals(1, count("select count(*) from m_complain_follow where complain_follow_id = 98101 and complain_follow_type = 'R'"));
        work.onBackPressed();
        // The result WorkActivity set when going back is handed to the list by hand, because these
        // separately started activities are not linked.
        shadowOf(ashow).receiveResult(open.intent, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
        idle();
        // After idle() the list has reloaded, and row 1 now shows the read label.
        assertTrue(texts(list(ashow.getWindow().getDecorView(), R.id.recyclerFollow).getChildAt(1)).contains("อ่านแล้ว"));
    }

    @Test
    public void aCommentIsSavedAndPushedToTheComplaintOwner() throws Exception {
        // as ContactAdapterFollow's card opens it: no "Read" extra
        Activity work = start(WorkActivity.class, new Intent(context, WorkActivity.class).putExtra("ID", 98101).putExtra("IDR", 98001)).get();
        View root = work.getWindow().getDecorView();
        assertTrue(texts(list(root, R.id.RecyclerComment)).contains("ซ่อมเมื่อไหร่"));
        ((EditText) work.findViewById(R.id.TxtCommentText)).setText("จะเข้าไปซ่อมพรุ่งนี้");
        // Sending adds the comment to the shown list and stores it with the officer's login, type,
        // register and localcode.
        work.findViewById(R.id.BtnSendComment).performClick();
        assertTrue(texts(list(root, R.id.RecyclerComment)).contains("จะเข้าไปซ่อมพรุ่งนี้"));
        assertEquals(1, count("select count(*) from m_comment where complain_follow_id = 98101 and comment_text = 'จะเข้าไปซ่อมพรุ่งนี้'"
                + " and m_login_id = 9802 and type_login = 1 and register_id = 9802 and localcode = 'F8'"));

        // The comment push must carry "key=" plus the stored server key. It goes to the owner's
        // token only, and the body names the sender by first and last name.
        PushEndpoint.Message message = push.next(10);
        assertNotNull(message);
        assertEquals("key=server-key", message.authorization());
        JSONObject json = new JSONObject(message.json());
        assertEquals("[\"tok-owner\"]", json.getJSONArray("registration_ids").toString());
        assertEquals("ชื่อผู้ส่ง : สมศรี ทองดี", json.getJSONObject("notification").getString("body"));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheApp() {
        // No token has been saved yet, so getToken returns an empty string.
        assertEquals("", FirebaseMessageService.getToken(context));
        // The gcm.n.* data keys are how RemoteMessage carries notification fields (title, body,
        // channel). "IDR" is an ordinary data entry.
        RemoteMessage message = new RemoteMessage.Builder("server").addData("gcm.n.e", "1")
                .addData("gcm.n.title", "แจ้งเตือนการตอบกลับข้อความ").addData("gcm.n.body", "ชื่อผู้ส่ง : สมศรี ทองดี")
                .addData("gcm.n.android_channel_id", "REDBOX").addData("IDR", "98001").build();
        // onMessageReceived is called directly on a service set up by Robolectric, without going
        // through Firebase.
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(message);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("แจ้งเตือนการตอบกลับข้อความ", shadowOf(shown).getContentTitle().toString());
        assertEquals("REDBOX", shown.getChannelId());
        // Tapping the notification opens Splash with IDR passed on as a string, not an int.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), open.getComponent().getClassName());
        assertEquals("98001", open.getStringExtra("IDR"));
    }
}
