/*
 * Edits one complaint. onCreateView reads the arguments, fills the type spinner from Global with a
 * prompt at position 0, wires the photo and map buttons, and loads the existing row in the
 * background when the id is not 0. Camera, gallery and map results come back through
 * onActivityResult into the BitmapImage, Lat and Lng fields. The host calls CheckData and then
 * SaveData, which reads the spinner, the text, those fields and the session's place and login id.
 */
package com.draviren.software.obs_complain.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.MapActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * One complaint (argument "message", 0 for a new one): type, text, photo and map point. SaveData
 * writes it to m_complain_register; argument "edit" false shows it read-only.
 */
public class ReportFragment extends Fragment {
    public static final String KEY_MESSAGE = "message";
    public static final String KEYSTATUS = "status";
    public static final String KEYEDIT = "edit";
    /**
     * These codes tell apart the results in onActivityResult. REQUEST_CAMERA also serves as the
     * permission request code.
     */
    public static final int REQUEST_GALLERY = 1, REQUEST_CAMERA = 2, REQUEST_MAP = 10;
    private Spinner SpinType;
    private EditText EditComplain;
    private ImageView ImageComplain;
    private TextView TxtLatLong;
    private Button BtnImage, BtnMap;
    private String[] TypeName;
    private int[] TypeID;
    private int ComplainID, StatusID;
    private Bitmap BitmapImage;
    /**
     * An empty string means no map point has been chosen yet.
     */
    private String Lat = "", Lng = "";
    private DataFunction Data;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        SpinType = view.findViewById(R.id.SpinType);
        EditComplain = view.findViewById(R.id.EditComplain);
        ImageComplain = view.findViewById(R.id.ImageComplainSave);
        TxtLatLong = view.findViewById(R.id.TxtLatLong);
        BtnImage = view.findViewById(R.id.BtnImage);
        BtnMap = view.findViewById(R.id.BtnMap);
        Data = new DataFunction(getActivity());

        Bundle bundle = getArguments();
        // With no arguments, edit stays true and ComplainID stays 0, so a new complaint is
        // written.
        boolean edit = true;
        if (bundle != null) {
            ComplainID = bundle.getInt(KEY_MESSAGE);
            StatusID = bundle.getInt(KEYSTATUS);
            edit = bundle.getBoolean(KEYEDIT, true);
        }
        // position 0 is the prompt, the complaint types follow
        int count = Global.getType() == null ? 0 : Global.getType().length;
        // The arrays hold one more slot than there are types; TypeID[0] stays 0 for the prompt.
        // With 3 types, both arrays have length 4 and type i sits at index i + 1.
        // Global.getTypeid() needs at least as many entries as getType().
        TypeName = new String[count + 1];
        TypeID = new int[count + 1];
        TypeName[0] = "เลือกประเภทเรื่องร้องเรียน";
        for (int i = 0; i < count; i++) {
            TypeName[i + 1] = Global.getType()[i];
            TypeID[i + 1] = Global.getTypeid()[i];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, TypeName);
        SpinType.setAdapter(adapter);
        // Disabling the four inputs makes the form read-only, while the background load still
        // fills them.
        for (View v : new View[]{SpinType, EditComplain, BtnImage, BtnMap}) {
            v.setEnabled(edit);
        }
        BtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        BtnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                // The current point is passed only when both parts are set, so the map can open at
                // it.
                if (!Lat.equals("") && !Lng.equals("")) {
                    intent.putExtra("lat", Lat);
                    intent.putExtra("long", Lng);
                }
                startActivityForResult(intent, REQUEST_MAP);
            }
        });
        // A new complaint starts empty; only a stored id is loaded.
        if (ComplainID != 0) {
            new AsyncTaskLoad().execute();
        }
        return view;
    }

    private void selectImage() {
        final CharSequence[] items = {"ถ่ายรูป", "เลือกภาพจากคลัง", "ยกเลิก"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    takePhoto();
                } else if (item == 1) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void takePhoto() {
        // Without the permission, the request's answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Once granted, takePhoto runs again and opens the camera without a second tap; a denial
        // does nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, leaves the photo and the point unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == REQUEST_GALLERY) {
            try {
                Bitmap BitmapGallery = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                // The picture is scaled to exactly 640×480, whatever its size and shape. If
                // loading throws IOException, the previous photo stays.
                BitmapImage = Bitmap.createScaledBitmap(BitmapGallery, 640, 480, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // Without an output URI, the capture intent returns a small thumbnail under the "data"
            // extra.
            BitmapImage = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_MAP) {
            Lat = data.getStringExtra("lat");
            Lng = data.getStringExtra("long");
            TxtLatLong.setText(Lat + " , " + Lng);
        }
        // Runs after each of the three results; after a map result it only shows the current photo
        // again.
        if (BitmapImage != null) ImageComplain.setImageBitmap(BitmapImage);
    }

    /** On the UI thread before SaveData: a type and a text are needed. */
    public boolean CheckData() {
        // "<= 0" covers both the prompt at 0 and -1, which the spinner gives when nothing is
        // selected.
        if (SpinType.getSelectedItemPosition() <= 0) {
            Toast.makeText(getActivity(), "กรุณาเลือกประเภทเรื่องร้องเรียน", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Trimming rejects text made only of spaces, but the untrimmed text is what gets saved.
        if (EditComplain.getText().toString().trim().equals("")) {
            EditComplain.setError(getString(R.string.error_field_required));
            Toast.makeText(getActivity(), "กรุณากรอกรายละเอียดเรื่องร้องเรียน", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Off the UI thread: a new complaint (id 0) is appended, else the row is edited. A null point keeps this screen's own. */
    public void SaveData(String lat, String lng) {
        // If either part is null, both are replaced: (null, "100.5") saves this screen's Lat and
        // Lng.
        if (lat == null || lng == null) {
            lat = Lat;
            lng = Lng;
        }
        AppConfig config = AppConfig.Companion.getInstance(getActivity());
        RTCDataSet rtc = new RTCDataSet();
        if (ComplainID == 0) {
            // One server timestamp fills both the date and the time columns, not the device clock.
            Date now = config.getServerDateTime();
            // "limit 0" fetches the table's columns with no rows, giving append() an empty row to
            // fill.
            rtc.getData("select * from m_complain_register limit 0");
            rtc.append();
            // New rows get the next serial number for this key and start at status id 1.
            rtc.fieldByName("complain_register_id").setAsInteger(config.getSerialNumber("complain_register_id"));
            rtc.fieldByName("complain_status_id").setAsInteger(1L);
            rtc.fieldByName("complain_register_date").setAsDate(now);
            rtc.fieldByName("complain_register_time").setAsDate(now);
            rtc.fieldByName("localcode").setAsString(Data.GetPlace());
            // The place and login id come from the session, and the login id is -1 when none was
            // saved.
            rtc.fieldByName("m_login_id").setAsInteger(Data.GetIDLogin());
        } else {
            rtc.getData("select * from m_complain_register where complain_register_id = " + ComplainID);
            rtc.edit();
        }
        // At position 0 this would store 0, so CheckData has to pass first.
        rtc.fieldByName("complain_type_id").setAsInteger(TypeID[SpinType.getSelectedItemPosition()]);
        rtc.fieldByName("complain_register_text").setAsString(EditComplain.getText().toString());
        // The image column is written only when a photo was picked on this screen. Editing
        // otherwise leaves the stored image as it was, because the loaded image goes straight to
        // the view.
        if (BitmapImage != null) {
            rtc.fieldByName("complain_register_image").setAsByteArray(BitMapToByte(BitmapImage));
        }
        rtc.fieldByName("complain_register_lat").setAsString(lat);
        rtc.fieldByName("complain_register_long").setAsString(lng);
        // The order is kept on both paths: append() or edit(), the field values, post(), then
        // updateData on the table, then free().
        rtc.post();
        rtc.updateData("m_complain_register");
        rtc.free();
    }

    public byte[] BitMapToByte(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80.
        image.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    /**
     * The query runs in the background, and onPostExecute fills the views on the UI thread. The
     * views are skipped if the fragment's view has been destroyed meanwhile, but the dataset is
     * freed in every case.
     */
    private class AsyncTaskLoad extends AsyncTask<String, String, RTCDataSet> {
        @Override
        protected RTCDataSet doInBackground(String... params) {
            RTCDataSet rtc = new RTCDataSet();
            rtc.getData("select * from m_complain_register where complain_register_id = " + ComplainID);
            return rtc;
        }

        @Override
        protected void onPostExecute(RTCDataSet rtc) {
            if (!rtc.eof() && getView() != null) {
                int type = (int) rtc.fieldByName("complain_type_id").getAsInteger();
                // The search starts at 1 to skip the prompt. If the stored type is absent the
                // spinner stays at the prompt, and if it repeats, the last match wins.
                for (int i = 1; i < TypeID.length; i++) {
                    if (TypeID[i] == type) SpinType.setSelection(i);
                }
                EditComplain.setText(rtc.fieldByName("complain_register_text").getAsString());
                // The stored image is only shown, not copied into BitmapImage, so SaveData keeps
                // it unless a new photo is picked.
                if (rtc.fieldByName("complain_register_image").getAsByteArray() != null) {
                    byte[] ByteImage = rtc.fieldByName("complain_register_image").getAsByteArray();
                    ImageComplain.setImageBitmap(BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length));
                }
                // The loaded point replaces Lat and Lng. A save with a null point then writes it
                // back unchanged, and the map opens at it.
                Lat = rtc.fieldByName("complain_register_lat").getAsString();
                Lng = rtc.fieldByName("complain_register_long").getAsString();
                TxtLatLong.setText(Lat + " , " + Lng);
            }
            rtc.free();
        }
    }
}
