/*
 * Robolectric tests that drive the pet screens against rows seeded for register 9401: a list of
 * the user's animals, the animal form with its validation, camera and map steps, editing and load
 * failure, and the vaccination list and form. Before each test, setup deletes and re-inserts
 * fixtures keyed by 9401/9402 and logs in as the owner of animal 9401. Each test starts an
 * activity, drives its views and dialogs, then checks the toasts, the next intent and the database
 * rows with count queries. The detail, save and confirm helpers do the form opening, the save tap
 * and the dialog confirmation.
 */
package com.draviren.software.obs_complain.activity.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.AppTestBase;
import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class PetsTest extends AppTestBase {
    /**
     * Selects the animal ids of both test registers. Child tables are cleared through it before
     * the animal_register rows it reads are deleted, because after that the subquery would match
     * nothing.
     */
    private static final String MINE = "(select animal_register_id from animal_register where register_id in (9401, 9402))";

    @Before
    public void pets() throws Exception {
        // The deletes run child-first for that reason. The replace statements let lookup rows be
        // rewritten on every run without duplicate errors. Animal 9402 belongs to register 9402,
        // not the logged-in one, so it is there to prove the list shows only the user's own
        // animals.
        sql("delete from animal_vaccine_history where animal_register_id in " + MINE,
                "delete from animal_image where animal_register_id in " + MINE,
                "delete from animal_register where register_id in (9401, 9402)",
                "delete from animal_place where localcode = '94'",
                "replace into m_localcode values ('94', 'ตำบล', '94', '01', '01')",
                "replace into thaiaddress values ('94', '01', '01', 'ทดสอบ', 'ตำบลทดสอบ')",
                "replace into animal_vaccine values (9401, 1, 'ไข้หัดสุนัข')",
                "insert into animal_place (animal_place_id, animal_place_addpart, animal_place_moo, animal_place_lat,"
                        + " animal_place_long, localcode) values (9401, '12', 4, '13.7', '100.5', '94')",
                "insert into animal_register (animal_register_id, animal_register_name, register_id, animal_place_id,"
                        + " animal_type_id, animal_breed_id, animal_status_id, animal_disease_id, animal_sex_id,"
                        + " animal_register_barrenness, birthday, animal_register_date) values"
                        + " (9401, 'เจ้าด่าง', 9401, 9401, 1, 1, 1, 1, 1, 'N', '2020-05-01', '2024-01-02 10:00:00'),"
                        + " (9402, 'ของคนอื่น', 9402, 9401, 2, 2, 1, 1, 2, 'N', '2021-05-01', '2024-01-02 10:00:00')",
                "insert into animal_image (animal_image_id, animal_register_id, animal_image_blob) values (9401, 9401, x'00')",
                "insert into animal_vaccine_history values (9401, 9401, 1, '2024-03-07', 2024, 'รพ.สัตว์', null)");
        // The 9401 and "94" values match the seeded register_id and localcode. Later checks on a
        // new row, such as register_id = 9401 and chwpart = '94', depend on them.
        login("สมชาย ใจดี", 9401, 9401, 0, "94");
    }

    @Test
    public void listsMyAnimalsAndAddsFromTheList() {
        MyAnimalListActivity list = start(MyAnimalListActivity.class, null).get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Only one card shows although two animals are seeded, because 9402 is under another
        // register.
        assertEquals(1, rv.getAdapter().getItemCount());
        View card = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("เจ้าด่าง", ((TextView) card.findViewById(R.id.textView28)).getText().toString());
        assertEquals("สุนัข", ((TextView) card.findViewById(R.id.textView30)).getText().toString());
        // Registration time 2024-01-02 shows as day/month with the Buddhist-era year: 2024 + 543 =
        // 2567.
        assertEquals("02/01/2567", ((TextView) card.findViewById(R.id.textView29)).getText().toString());
        card.performClick();
        // The card passes the animal id as a String extra, not an int.
        assertEquals("9401", next(list).getStringExtra("ANIMALID"));
        shadowOf(list).clickMenuItem(R.id.action_add);
        Intent add = next(list);
        assertEquals(MyAnimalDetailActivity.class.getName(), add.getComponent().getClassName());
        // "0" is the id the form takes for a new animal, the same value detail("0") uses in the
        // registration test.
        assertEquals("0", add.getStringExtra("ANIMALID"));
    }

    @Test
    public void registersAnAnimalAfterRefusingAnIncompleteForm() throws Exception {
        // Gives MediaStore.ACTION_IMAGE_CAPTURE a resolvable handler and grants CAMERA, so the
        // form can start the capture intent in this environment.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyAnimalDetailActivity form = detail("0");
        save(form);
        // With nothing filled in, the picture is the first thing the form checks.
        assertEquals("กรุณาเพิ่มรูปภาพ", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.imageView6).performClick();
        // The negative button of the dialog opened by tapping the picture is the one that leads to
        // the camera intent read next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent shot = next(form);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("obs.fileprovider", out.getAuthority());
        // Nothing writes the photo here, so the test writes a real 40x30 JPEG to the file the
        // output Uri names, under the app's external Pictures folder, where the form reads it
        // back.
        File photo = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        // The result carries no data Intent; the form must take the photo from the file it named.
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        save(form);
        // Once a picture is present, sex becomes the first missing field.
        assertEquals("กรุณาระบุเพศ", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.checkBox).performClick();
        ((EditText) form.findViewById(R.id.editText8)).setText("มะลิ");
        ((EditText) form.findViewById(R.id.editText2)).setText("99/1");
        ((EditText) form.findViewById(R.id.editText3)).setText("5");
        form.findViewById(R.id.imageView9).performClick();
        Intent map = next(form);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map result returns lat and long as Strings; "14.1" is then checked as
        // animal_place_lat.
        shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", "14.1").putExtra("long", "100.2"));
        save(form);
        // Save only opens a confirmation dialog; the row is written after the positive button is
        // pressed.
        confirm();
        // The joins let one count check the name, type, sex, moo 5, latitude, the province taken
        // from login localcode "94", and a non-empty stored image.
        assertEquals(1, count("select count(*) from animal_register ar join animal_place ap on ap.animal_place_id = ar.animal_place_id"
                + " join animal_image ai on ai.animal_register_id = ar.animal_register_id where ar.register_id = 9401"
                + " and animal_register_name = 'มะลิ' and animal_type_id = 1 and animal_sex_id = 1 and animal_place_moo = 5"
                + " and animal_place_lat = '14.1' and chwpart = '94' and length(animal_image_blob) > 0"));
        // A successful save moves on to the list screen.
        assertEquals(MyAnimalListActivity.class.getName(), next(form).getComponent().getClassName());
    }

    @Test
    public void editsAnAnimalKeepingItsBreed() throws Exception {
        MyAnimalDetailActivity form = detail("9401");
        EditText name = form.findViewById(R.id.editText8);
        assertEquals("เจ้าด่าง", name.getText().toString());
        // The breed appears as text, but saving must still keep animal_breed_id 1 and leave
        // birthday unchanged.
        assertEquals("พันธุ์ไทย", ((EditText) form.findViewById(R.id.breed_txt)).getText().toString());
        name.setText("เจ้าด่างน้อย");
        save(form);
        confirm();
        assertEquals(1, count("select count(*) from animal_register where animal_register_id = 9401"
                + " and animal_register_name = 'เจ้าด่างน้อย' and animal_breed_id = 1 and birthday = '2020-05-01'"));
    }

    @Test
    public void opensAnAnimalWithoutAPictureAndClosesOneThatFailsToLoad() throws Exception {
        // With no image row, the animal still loads.
        sql("delete from animal_image where animal_register_id = 9401");
        assertEquals("เจ้าด่าง", ((EditText) detail("9401").findViewById(R.id.editText8)).getText().toString());
        // A null birthday makes loading fail: the form shows "Connect Fail" and finishes.
        sql("update animal_register set birthday = null where animal_register_id = 9401");
        MyAnimalDetailActivity broken = detail("9401");
        assertEquals("Connect Fail", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void listsAnAnimalsVaccinationsAndAddsOne() {
        MyAnimalDetailActivity animal = detail("9401");
        animal.findViewById(R.id.textView22).performClick();
        // The intent from textView22 is passed to start, so the vaccine list gets the same extras
        // the detail screen sent.
        MyAnimalVaccineActivity list = start(MyAnimalVaccineActivity.class, next(animal)).get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("พิษสุนัขบ้า", ((TextView) row.findViewById(R.id.textView34)).getText().toString());
        // History date 2024-03-07 shows as 07/03/2567, in Buddhist-era years like the animal list.
        assertEquals("วันที่ฉีดวัคซีน 07/03/2567", ((TextView) row.findViewById(R.id.textView35)).getText().toString());
        shadowOf(list).clickMenuItem(R.id.action_add);
        Intent add = next(list);
        assertEquals(VaccineDetailNewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("9401", add.getStringExtra("AnimalID"));
        // The add intent carries the animal's type id 1 next to its id, which the vaccine form
        // needs for its choices.
        assertEquals("1", add.getStringExtra("AnimalTypeID"));
    }

    @Test
    public void recordsAVaccination() throws Exception {
        Intent add = new Intent(context, VaccineDetailNewActivity.class).putExtra("AnimalID", "9401").putExtra("AnimalTypeID", "1");
        VaccineDetailNewActivity form = start(VaccineDetailNewActivity.class, add).get();
        Spinner vaccine = form.findViewById(R.id.spinner1);
        // Position 1 is expected to store vaccine 9401, the one seeded for type 1.
        vaccine.setSelection(1);
        idle();
        form.findViewById(R.id.editText11).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2025, 1, 14) is stored as 2025-02-14.
        picker.updateDate(2025, 1, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) form.findViewById(R.id.breed_txt)).setText("เทศบาล");
        save(form);

        confirm();
        assertEquals(1, count("select count(*) from animal_vaccine_history where animal_register_id = 9401"
                + " and animal_vaccine_id = 9401 and animal_vaccine_history_date = '2025-02-14' and animal_vaccine_history_place = 'เทศบาล'"));
        // After saving, the next screen gets AnimalTypeID "1" back.
        assertEquals("1", next(form).getStringExtra("AnimalTypeID"));
    }

    @Test
    public void recordsAVaccinationLeftByTheUpButton() throws Exception {
        Intent add = new Intent(context, VaccineDetailNewActivity.class).putExtra("AnimalID", "9401").putExtra("AnimalTypeID", "1");
        VaccineDetailNewActivity form = start(VaccineDetailNewActivity.class, add).get();
        ((EditText) form.findViewById(R.id.breed_txt)).setText("เทศบาล");
        // The Up button also ends in a confirmation dialog and saves, even with no vaccine or date
        // chosen by the test.
        shadowOf(form).clickMenuItem(android.R.id.home);
        confirm();
        assertEquals(1, count("select count(*) from animal_vaccine_history where animal_register_id = 9401"
                + " and animal_vaccine_history_place = 'เทศบาล'"));
        assertEquals("9401", next(form).getStringExtra("AnimalID"));
    }

    /**
     * A minimal handler entry; its package and class names only need to exist for the intent to
     * resolve.
     */
    private static ResolveInfo camera() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera";
        info.activityInfo.name = "Camera";
        return info;
    }

    private MyAnimalDetailActivity detail(String id) {
        // The id goes as a String extra; "0" opens an empty form.
        return start(MyAnimalDetailActivity.class, new Intent(context, MyAnimalDetailActivity.class).putExtra("ANIMALID", id)).get();
    }

    /** Taps the screen's save item (its own click listener). */
    private static void save(Activity screen) {
        // clickMenuItem would only reach onOptionsItemSelected. So the activity fills a throwaway
        // menu here, and performIdentifierAction runs whatever listener onCreateOptionsMenu set on
        // the save item.
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.action_save, 0);
        // Runs posted work so that any toast or dialog from the save exists before the test reads
        // it.
        idle();
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog, which is the save confirmation in
        // these tests.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
