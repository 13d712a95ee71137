/*
 * Shows the follow-up history of one complaint register record and lets the user add a new
 * follow-up with a status, text and up to five photos. The record id comes from the fragment
 * arguments. AsyncTaskFollow queries m_complain_follow, joined with status and register names, on
 * a background thread and fills ListComFollow for the RecyclerView on the main thread. The
 * floating button opens a dialog whose setup reserves new ids and opens empty datasets for
 * m_complain_follow and m_complain_follow_image; saveimage and SaveFollow later append to those
 * datasets, so the dialog setup must run before either of them. Most state lives in static fields
 * shared by the dialog, the image callbacks and the async tasks.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterImgComment;
import com.draviren.software.obs_complain.adapter.ContactAdapterMent;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class CommentFragment extends Fragment {
    private static RecyclerView RecyclerFollow;
    private static ProgressBar ProgressFollow;
    private static RecyclerView.LayoutManager LayoutManagerFollow;
    private static RecyclerView.Adapter AdapterFollow;
    private FloatingActionButton FloatFollow;
    private static Dialog dialog;
    private static long Year, Month, Day;
    private static String Localcode;
    private static int Status_ID, Type_login, IDUser, IDLogin, FRegisComplainID;
    /**
     * Backing list of the follow-up RecyclerView. AsyncTaskFollow clears and refills it in place
     * and then notifies AdapterFollow, so the adapter keeps the same list instance.
     */
    private static ArrayList<Contact> ListComFollow = new ArrayList<Contact>();
    /**
     * Argument keys: KEY_MESSAGE carries the complaint register id and KEYSTATUS carries a status
     * id, both read as ints in onCreateView.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEYSTATUS = "status";
    private static RTCDataSet ComFollowRTC;
    private static int FRowCountFollow = 0;
    private static Button BtnImageFollow;
    /**
     * Photos added in the open dialog, shown by the horizontal RecyclerImage. It is cleared only
     * after a successful save.
     */
    private static ArrayList<Contact> ListImageFollow = new ArrayList<Contact>();

    private static Bitmap BitmapImage = null;
    private static String ImagePath = "";
    private static RecyclerView RecyclerImage;
    private static RecyclerView.LayoutManager LayoutManagerImage;
    private static RecyclerView.Adapter AdapterImage;
    private static RTCDataSet ReadIDRTC = null;
    private static EditText EditName, EditTextFollow;
    private static Spinner SpinStatusFollow;
    /**
     * Parallel arrays filled by SetStatusFollow. The spinner position indexes both, so element i
     * of FStatusID is the id of the name shown at position i.
     */
    private static String[] FStatusName;
    private static int[] FStatusID;
    private static int ImageNum;
    private static Uri uriimage;
    private static Bitmap BitmapGallery, BitmapCamera;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    public static final int REQUEST_CAMERA = 2, REQUEST_GALLERY = 1;
    /**
     * FQuery1, FQuery2 and FQuery3 are joined around the localcode and register id in
     * RefreshFollow. For localcode A1 and id 12 the WHERE part becomes: cf.localcode = 'A1' and
     * cf.complain_register_id =12, followed by ascending follow id order.
     */
    private final static String FQuery1 = " select cf.complain_follow_id,cf.complain_follow_text,cf.complain_follow_date,ms.complain_status_name, " +
            " r.first_name ,cf.complain_register_id,cf.complain_follow_time,cf.complain_follow_type  from m_complain_follow cf " +
            " inner join m_complain_status ms on cf.complain_status_id=ms.complain_status_id " +
            " inner join m_register r on cf.register_id=r.register_id " +
            " where cf.localcode = '";
    private final static String FQuery2 = "' and cf.complain_register_id =";
    private final static String FQuery3 = " order by cf.complain_follow_id asc";
    private static RTCDataSet FollowStatusRTC;
    private static int FFollowID, IDImageFollow;
    /**
     * SaveFollowRTC and SaveImageFollowRTC are opened empty when the dialog is set up and stay
     * open until SaveFollow and UpdateImage post and free them.
     */
    private static RTCDataSet SaveFollowRTC, SaveImageFollowRTC, SaveComRegisterRTC, IDRTC;

    private SwipeRefreshLayout swifrefresh;
    private Spinner spinnerStatus;
    private String[] statusNames;
    private int[] statusIds;
    private DataFunction Session;

    private Timer mTimer;
    AppConfig GetSqlData;
    private DataFunction datatime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        RecyclerFollow = rootView.findViewById(R.id.recyclerFollow);
        ProgressFollow = rootView.findViewById(R.id.ProgressFollow);
        FloatFollow = rootView.findViewById(R.id.FloatFollow);

        Session = new DataFunction(getActivity());
        GetSqlData = AppConfig.Companion.getInstance(getActivity());
        IDLogin = Session.GetIDLogin();
        Type_login = Session.GetType_login();
        Localcode = Session.GetPlace();
        IDUser = Session.GetIDUser();
        datatime = new DataFunction("s");
        Year = datatime.year();
        Month = datatime.month();
        Day = datatime.day();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments both ids keep their current static values, and a zero register id
            // is treated below as having no record to show.
            FRegisComplainID = bundle.getInt(KEY_MESSAGE);
            Status_ID = bundle.getInt(KEYSTATUS);
        }
        // With no record id there is nothing to load or reply to, so the button is hidden and no
        // query runs. A login type of 0 may read the history but gets no add button.
        if (FRegisComplainID == 0) {
            FloatFollow.setVisibility(View.GONE);
        } else {
            // The task's onPostExecute runs on the main thread after onCreateView returns, so the
            // adapter set up below is in place before the list is filled.
            new AsyncTaskFollow().execute();
            if (Type_login == 0) {
                FloatFollow.setVisibility(View.GONE);
            } else {
                FloatFollow.setVisibility(View.VISIBLE);
            }
        }

        LayoutManagerFollow = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerFollow.setLayoutManager(LayoutManagerFollow);
        RecyclerFollow.setHasFixedSize(true);
        AdapterFollow = new ContactAdapterMent(ListComFollow, getActivity());
        RecyclerFollow.setAdapter(AdapterFollow);

        FloatFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // custom dialog

                dialog = new Dialog(getActivity());
                dialog.setTitle("");
                dialog.setContentView(R.layout.dialog_follow);
                final Button BtnSaveFollow = dialog.findViewById(R.id.BtnSaveFollow);
                SpinStatusFollow = dialog.findViewById(R.id.SpinStatusFollow);
                EditName = dialog.findViewById(R.id.EditName);
                EditTextFollow = dialog.findViewById(R.id.EditTextFollow);
                BtnImageFollow = dialog.findViewById(R.id.BtnImageFollow);
                RecyclerImage = dialog.findViewById(R.id.RecyclerImage);
                LayoutManagerImage = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                RecyclerImage.setLayoutManager(LayoutManagerImage);
                RecyclerImage.setHasFixedSize(true);
                // The adapter is given this fragment as well as the shared image list.
                AdapterImage = new ContactAdapterImgComment(ListImageFollow, getActivity(), CommentFragment.this);
                RecyclerImage.setAdapter(AdapterImage);

                EditName.setText(Session.GetUsername());
                // These three calls must run before any photo is added or the save starts. They
                // prepare the status spinner, the follow id and the image id, together with the
                // datasets that saveimage and SaveFollow append to.
                SetStatusFollow();
                SetIDFollow();
                SetIDImageFollow();

                BtnImageFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectImage();
                    }
                });
                BtnSaveFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AsyncTaskSaveFollow().execute();
                    }
                });
                dialog.show();
            }

        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Destroying this view also finishes the hosting activity, so leaving the fragment closes
        // the whole screen.
        getActivity().finish();
        super.onDestroyView();
    }


    private void RefreshFollow() {
        // Runs on the AsyncTaskFollow worker thread. The result stays open in ComFollowRTC until
        // onPostExecute reads and frees it.
        ComFollowRTC = new RTCDataSet();
        ComFollowRTC.getData(FQuery1 + Localcode + FQuery2 + FRegisComplainID + FQuery3);
    }


    private void SetStatusFollow() {
        // Status names and ids are queried once and cached in the Global application object, and
        // later dialogs reuse the cached arrays. Both arrays are sized by the record count and
        // filled in row order.
        if (Global.getStatusFollow() == null) {
            FollowStatusRTC = new RTCDataSet();
            FollowStatusRTC.getData("select * from m_complain_status where complain_status_type = 'FOLLOW'");
            FStatusName = new String[FollowStatusRTC.recordCount()];
            FStatusID = new int[FollowStatusRTC.recordCount()];
            int i = 0;
            while (!FollowStatusRTC.eof()) {
                FStatusName[i] = FollowStatusRTC.fieldByName("complain_status_name").getAsString();
                FStatusID[i] = (int) FollowStatusRTC.fieldByName("complain_status_id").getAsInteger();
                FollowStatusRTC.next();
                i++;
            }
            FollowStatusRTC.free();
            ((Global) getActivity().getApplication()).SetStatusFollow(FStatusName, FStatusID);
        } else {
            FStatusName = Global.getStatusFollow();
            FStatusID = Global.getStatusFollowid();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, FStatusName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinStatusFollow.setAdapter(adapter);
    }

    /**
     * Keeps taking serial numbers until one is not yet in m_complain_follow. If the serial gives
     * 41 and a row with id 41 exists, cc is 1 and it asks again; if 42 is absent, cc is 0 and 42
     * becomes FFollowID. The limit 0 query opens SaveFollowRTC with the table's columns and no
     * rows, ready for append.
     */
    private void SetIDFollow() {
        SaveFollowRTC = new RTCDataSet();
        SaveFollowRTC.getData("select * from m_complain_follow limit 0 ");
        do {
            FFollowID = (int) GetSqlData.getSerialNumber("complain_follow_id");
            IDRTC = new RTCDataSet();
            IDRTC.getData("select count(*) as cc from m_complain_follow where complain_follow_id =" + FFollowID);
        } while ((int) IDRTC.fieldByName("cc").getAsInteger() == 1);
        IDRTC.free();
    }

    /**
     * Reserves a free follow_image_id in the same way as SetIDFollow and leaves SaveImageFollowRTC
     * empty for saveimage to append to. onActivityResult adds one to this id before each photo, so
     * a reserved 100 gives the photos ids 101, 102 and so on.
     */
    private void SetIDImageFollow() {
        SaveImageFollowRTC = new RTCDataSet();
        SaveImageFollowRTC.getData("select * from m_complain_follow_image limit 0  ");
        do {
            IDImageFollow = (int) GetSqlData.getSerialNumber("follow_image_id");
            IDRTC = new RTCDataSet();
            IDRTC.getData("select count(*) as cc from m_complain_follow_image where follow_image_id =" + IDImageFollow);
        } while ((int) IDRTC.fieldByName("cc").getAsInteger() == 1);
        IDRTC.free();
    }

    /**
     * Runs on the AsyncTaskSaveFollow worker thread. The status id comes from the parallel
     * FStatusID array at the spinner's selected position, and the date is joined without zero
     * padding, so month 3 and day 5 give the parts -3-5.
     */
    private void SaveFollow() {
        int StatusID = FStatusID[SpinStatusFollow.getSelectedItemPosition()];
        SaveFollowRTC.append();
        SaveFollowRTC.fieldByName("complain_follow_id").setAsInteger(FFollowID);
        SaveFollowRTC.fieldByName("complain_follow_text").setAsString(EditTextFollow.getText().toString());
        SaveFollowRTC.fieldByName("complain_follow_date").setAsString(Year + "-" + Month + "-" + Day);
        SaveFollowRTC.fieldByName("complain_register_id").setAsInteger(FRegisComplainID);
        SaveFollowRTC.fieldByName("complain_status_id").setAsInteger(StatusID);
        SaveFollowRTC.fieldByName("register_id").setAsInteger(IDUser);
        SaveFollowRTC.fieldByName("complain_follow_taker").setAsString(EditName.getText().toString());
        SaveFollowRTC.fieldByName("m_login_id").setAsInteger(IDLogin);
        SaveFollowRTC.fieldByName("complain_follow_type").setAsString("R");
        SaveFollowRTC.fieldByName("localcode").setAsString(Localcode);
        SaveFollowRTC.post();
        SaveFollowRTC.updateData("m_complain_follow");

        SaveFollowRTC.free();

        // Choosing the follow status with id 7 also sets the parent register row's
        // complain_status_id to 3, using a single-row query on the register id.
        if (StatusID == 7) {
            SaveComRegisterRTC = new RTCDataSet();
            SaveComRegisterRTC.getData(" select * from m_complain_register where complain_register_id = " + FRegisComplainID + " limit 1");
            SaveComRegisterRTC.edit();
            SaveComRegisterRTC.fieldByName("complain_status_id").setAsInteger(3L);
            SaveComRegisterRTC.post();
            SaveComRegisterRTC.updateData("m_complain_register");
            SaveComRegisterRTC.free();
        }
        // Photo rows are written after the follow row they point to through complain_follow_id.
        UpdateImage();
    }

    private void UpdateImage() {
        // Only posts and updates when at least one photo was appended. The dataset is freed in
        // both branches, so SetIDImageFollow must run again before the next save.
        if (ImageNum != 0) {
            SaveImageFollowRTC.post();
            SaveImageFollowRTC.updateData("m_complain_follow_image");
            SaveImageFollowRTC.free();
        } else {
            SaveImageFollowRTC.free();
        }

    }

    /**
     * Appends one image row under the reserved follow id, stores the bitmap as JPEG bytes and
     * shows it in the dialog strip. After the fifth photo the add button is hidden, which caps a
     * follow-up at five images.
     */
    private void saveimage() {
        SaveImageFollowRTC.append();
        SaveImageFollowRTC.fieldByName("follow_image_id").setAsInteger(IDImageFollow);
        SaveImageFollowRTC.fieldByName("complain_follow_id").setAsInteger(FFollowID);
        SaveImageFollowRTC.fieldByName("follow_image").setAsByteArray(this.BitMapToByte(BitmapImage));
        Contact customListNew = new Contact(BitmapImage, IDImageFollow, FFollowID);
        ListImageFollow.add(customListNew);
        LayoutManagerImage.scrollToPosition(RecyclerImage.getChildCount());
        // Scrolls the strip so the newest photo is visible.
        LayoutManagerImage.scrollToPosition(ListImageFollow.size() - 1);
        ImageNum++;
        if (ImageNum == 5) {
            BtnImageFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog, waits one second, then saves on a worker thread. Any exception
     * returns F, which shows a failure toast and leaves the dialog and its photos as they are.
     */
    private class AsyncTaskSaveFollow extends AsyncTask<String, String, String> {
        ProgressDialog ProgressSave;

        @Override
        protected String doInBackground(String... params) {
            try {
                synchronized (this) {
                    Thread.sleep(1000);
                    SaveFollow();
                }
            } catch (Exception e) {
                return "F";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            ProgressSave = ProgressDialog.show(getActivity(), "", "กำลังบันทึก...");
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressSave.dismiss();
            if ("F".equals(result)) {
                Toast.makeText(getActivity(), "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show();
                return;
            }
            // After a successful save the photo state is reset for the next dialog, and the
            // history is queried again so the new entry appears.
            dialog.dismiss();
            ListImageFollow.clear();
            AdapterImage = null;
            RecyclerImage.setAdapter(AdapterImage);
            ImageNum = 0;
            BitmapImage = null;
            BitmapGallery = null;
            BitmapCamera = null;
            new AsyncTaskFollow().execute();
        }
    }

    /**
     * The chosen branch is found by comparing the item text, so the labels in items and in the
     * comparisons have to be changed together.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    takePhoto();
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_GALLERY);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick or capture, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                uriimage = data.getData();
                try {
                    BitmapGallery = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uriimage);
                    // Both sources are scaled to 350 by 450 pixels without filtering before
                    // storage, whatever their aspect ratio.
                    BitmapImage = Bitmap.createScaledBitmap(BitmapGallery, 350, 450, false);
                    IDImageFollow++;
                    saveimage();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera writes to the file named in takePhoto instead of returning a bitmap,
                // so the photo is read from ImagePath, and only if the file exists.
                File imgFile = new File(ImagePath);
                if (imgFile.exists()) {
                    BitmapCamera = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    BitmapImage = Bitmap.createScaledBitmap(BitmapCamera, 350, 450, false);
                    IDImageFollow++;
                    saveimage();
                }
            }
        }
    }

    private void takePhoto() {

        // Names the capture file from the current time, in the form yyyyMMdd_HHmmss.jpg, inside
        // the app's external Pictures directory. A content URI from FileProvider with authority
        // obs.fileprovider is given to the camera app as EXTRA_OUTPUT.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        ImagePath = getActivity().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" + timeStamp;
        Uri uri_photo = FileProvider.getUriForFile(getActivity(), "obs.fileprovider", new File(ImagePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri_photo);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Compresses to JPEG at quality 50 and returns the bytes stored in the follow_image column.
     */
    public byte[] BitMapToByte(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        return stream.toByteArray();
    }

    /**
     * Hides the list and shows the progress bar, runs the history query off the main thread, then
     * rebuilds ListComFollow from the result rows on the main thread. Exceptions from the query
     * are caught and dropped.
     */
    private class AsyncTaskFollow extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                synchronized (this) {
                    RefreshFollow();
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            RecyclerFollow.setVisibility(View.INVISIBLE);
            ProgressFollow.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            ListComFollow.clear();
            while (!ComFollowRTC.eof()) {
                // Rows of follow type R get a label string passed to Contact; other types get an
                // empty one.
                String type = ComFollowRTC.fieldByName("complain_follow_type").getAsString().equals("R") ? "อ่านแล้ว " : "";
                Contact customListNew = new Contact(ComFollowRTC.fieldByName("first_name").getAsString(),
                        ComFollowRTC.fieldByName("complain_follow_text").getAsString(),
                        ComFollowRTC.fieldByName("complain_follow_time").asDateFormatString("hh:mm:ss"),
                        ComFollowRTC.fieldByName("complain_follow_date").asDateFormatString("dd-MM-yyyy"),
                        ComFollowRTC.fieldByName("complain_status_name").getAsString(),
                        (int) ComFollowRTC.fieldByName("complain_follow_id").getAsInteger(),
                        FRegisComplainID, type);
                ListComFollow.add(customListNew);
                // Scrolling after each added row leaves the list positioned on the newest
                // follow-up.
                LayoutManagerFollow.scrollToPosition(ListComFollow.size() - 1);
                ComFollowRTC.next();
            }
            AdapterFollow.notifyDataSetChanged();
            // Stores the row count before the dataset is freed, since the dataset is not read
            // after free.
            FRowCountFollow = ComFollowRTC.recordCount();
            ComFollowRTC.free();
            RecyclerFollow.setVisibility(View.VISIBLE);
            ProgressFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a follow-up row of type C with taker - and the server's time, using the same free-id
     * loop as SetIDFollow. Login type 0 gets status id 1 and any other login type gets 8. Unlike
     * SaveFollow, it opens and frees its own dataset.
     */
    public void savefollow() {
        RTCDataSet Savefollow = new RTCDataSet();
        Savefollow.getData("select * from m_complain_follow limit 1 ");
        int read_id;
        do {
            read_id = (int) GetSqlData.getSerialNumber("complain_follow_id");
            ReadIDRTC = new RTCDataSet();
            ReadIDRTC.getData("select count(*) as cc from m_complain_follow where complain_follow_id =" + read_id);
        } while ((int) ReadIDRTC.fieldByName("cc").getAsInteger() == 1);

        Savefollow.append();
        Savefollow.fieldByName("complain_follow_id").setAsInteger(read_id);
        Savefollow.fieldByName("complain_follow_date").setAsString(Year + "-" + Month + "-" + Day);
        DataFunction datafunction = new DataFunction("");
        Savefollow.fieldByName("complain_follow_time").setAsDate(GetSqlData.getServerDateTime());
        Savefollow.fieldByName("complain_register_id").setAsInteger(FRegisComplainID);
        if (Type_login == 0) {
            Savefollow.fieldByName("complain_status_id").setAsInteger(1L);
        } else {
            Savefollow.fieldByName("complain_status_id").setAsInteger(8L);
        }
        Savefollow.fieldByName("m_login_id").setAsInteger(IDLogin);
        Savefollow.fieldByName("register_id").setAsInteger(IDUser);
        Savefollow.fieldByName("complain_follow_taker").setAsString("-");
        Savefollow.fieldByName("complain_follow_type").setAsString("C");
        Savefollow.fieldByName("localcode").setAsString(Localcode);
        Savefollow.post();
        Savefollow.updateData("m_complain_follow");
        Savefollow.free();
    }

    /**
     * Loads every complaint status, of any type, into parallel name and id arrays and binds the
     * names to spinnerStatus.
     */
    public void ShowDetail() {
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData(" select * from m_complain_status ");
        statusNames = new String[rtc.recordCount()];
        statusIds = new int[rtc.recordCount()];
        int i = 0;
        while (!rtc.eof()) {
            statusNames[i] = rtc.fieldByName("complain_status_name").getAsString();
            statusIds[i] = (int) rtc.fieldByName("complain_status_id").getAsInteger();
            rtc.next();
            i++;
        }
        rtc.free();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, statusNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapter);
    }

    public void RefreshData() {

    }

    /**
     * Runs RefreshData on a worker thread while holding a lock on the task object, and discards
     * any exception.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                synchronized (this) {
                    RefreshData();
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
