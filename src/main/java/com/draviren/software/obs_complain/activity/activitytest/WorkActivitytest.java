/*
 * Runs a screen for creating or editing one complaint follow-up record, with a status spinner, a
 * taker name, a text and a horizontal strip of small images. onCreate reads the ids from the
 * intent and the login values, then calls ShowDetail to fill the parallel status arrays before
 * RefreshData loads an existing record and its images into list. Picking an image goes through
 * selectImage, takePhoto and onActivityResult, which append rows to imageRTC and entries to list.
 * The send button calls SaveData, which writes the follow-up row and the image links, and may
 * update the register row. FID, rtc, imageRTC, list and statusIDs are the state these methods
 * share.
 */
package com.draviren.software.obs_complain.activity.activitytest;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterImg;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WorkActivitytest extends AppCompatActivity {
    private Spinner spinner2;
    private Button btnsend;
    Button btn_insertpic;

    private EditText txtment, ediname;
    private RelativeLayout lment;
    /**
     * FID is the follow-up id: 0 means insert mode in RefreshData, and SaveData replaces it with a
     * fresh serial for a new record. FStringID keeps the id read at start and chooses the insert
     * or update path in the click handler, DelData and SaveData. FIDReg is the register id written
     * into the follow-up row.
     */
    private int FID, FStringID, FIDReg, Type_login, IDLogin, IDUser,imageID;
    private String NameLogin, localcode;

    ArrayList<Bitmap> bitmapArray;
    private String[] statusNames;
    private int[] statusIDs;
    private int statusCount,bm1_width, bm1_height;

    private String[] tus;
    private int[] tusid;
    /**
     * Filled by RefreshData at each image row's index and then turned into Contact entries.
     */
    private Bitmap[] images;
    private int[] imageIDs;

    /**
     * Set by takePhoto before the camera starts and read back when the REQUEST_CAMERA result
     * arrives.
     */
    private String photoPath="";
    /**
     * rtc holds the follow-up row from RefreshData until SaveData edits it. imageRTC holds the
     * image rows: RefreshData opens it for an existing follow-up, and the gallery button opens it
     * for a new one.
     */
    RTCDataSet rtc, followCountRTC, statusRTC ,imageRTC,imageCountRTC;
    RecyclerView.Adapter imageAdapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Backs the image adapter. Each Contact carries a bitmap, its image id and its follow-up id,
     * and SaveData walks this list to relink images.
     */
    ArrayList<Contact> list = new ArrayList<>();
    private Bitmap bMap = null;
    private HorizontalScrollView horizontal_scroll;

    Uri uriimage;
    private  Bitmap bitmap, bitmap_process;

    /**
     * These request codes let onActivityResult tell a gallery pick apart from a camera capture.
     */
    public  static final int REQUEST_GALLERY=1  ;
    public  static final int REQUEST_CAMERA =2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        spinner2 = findViewById(R.id.spinner2);
        btn_insertpic = findViewById(R.id.btn_insertpic);
        btnsend = findViewById(R.id.btnsend);

        txtment = findViewById(R.id.txtment);
        ediname = findViewById(R.id.ediname);
        lment = findViewById(R.id.lment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FID = getIntent().getIntExtra("ID", -1);
        FStringID = getIntent().getIntExtra("ID", -1);

        // A new follow-up (id 0) takes its register id from the IDReg extra and an existing one
        // from IDR. A missing extra gives -1.
        if (FStringID == 0) {
            FIDReg = getIntent().getIntExtra("IDReg", -1);
        } else {
            FIDReg = getIntent().getIntExtra("IDR", -1);
        }

        // DataFunction supplies the stored login values that are written into the record on save.
        DataFunction dataFunction = new DataFunction(this);
        IDLogin = dataFunction.GetIDLogin();
        Type_login = dataFunction.GetType_login();
        IDUser = dataFunction.GetIDUser();
        localcode =dataFunction.GetPlace();
        NameLogin = dataFunction.GetUsername();

        // ShowDetail must run before RefreshData, because RefreshData matches the stored status
        // against statusIDs to pick the spinner entry.
        EnableButtonGallery();
        ShowDetail();
        Toast.makeText(this, ""+FIDReg, Toast.LENGTH_SHORT).show();
        RefreshData();

        // The adapter is built after RefreshData, so images loaded for an existing follow-up show
        // as soon as the list is attached.
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        imageAdapter = new ContactAdapterImg(list, this);
        recyclerView.setAdapter(imageAdapter);


        // Login type 0 makes the screen view-only: the text area and the image button are hidden,
        // the name and status are disabled, and the strip scrolls to its last image.
        if (Type_login == 0) {
            lment.setVisibility(View.GONE);
            btn_insertpic.setVisibility(View.GONE);
            layoutManager.scrollToPosition(list.size() - 1);

            ediname.setEnabled(false);
            spinner2.setEnabled(false);
        }
    }

    /**
     * Loads the FOLLOW statuses once and caches them in Global. statusNames and statusIDs are
     * parallel arrays: statusNames[i] is shown at spinner position i and statusIDs[i] is its status
     * id. SaveData relies on that pairing.
     */
    public void ShowDetail() {
        // The Global cache is empty only on the first load. Later screens reuse the cached arrays
        // and take statusCount from their length.
        if (Global.getStatusFollow() == null) {
            statusRTC = new RTCDataSet();
            statusRTC.getData("select * from m_complain_status where complain_status_type = 'FOLLOW'");
            statusNames = new String[statusRTC.recordCount()];
            statusIDs = new int[statusRTC.recordCount()];
            // statusCount bounds the search in RefreshData.
            statusCount = statusRTC.recordCount();
            int i = 0;
            // Rows are copied in query order, so index i is the same in both arrays.
            for (; !statusRTC.eof() ; statusRTC.next()) {
                statusNames[i] = statusRTC.fieldByName("complain_status_name").getAsString();
                statusIDs[i] = (int) statusRTC.fieldByName("complain_status_id").getAsInteger();

                i++;
            }
            // The dataset is freed only after both arrays are filled and handed to Global.
            statusRTC.free();
            ((Global) this.getApplication()).SetStatusFollow(statusNames, statusIDs);

        } else {
            statusNames = Global.getStatusFollow();
            statusIDs = Global.getStatusFollowid();
            statusCount = statusIDs.length;
        }


        // The adapter uses statusNames, so spinner position i shows statusNames[i].
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, statusNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter);
        }


    //Enable click button handler
    private void EnableButtonGallery() {
        btn_insertpic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a new follow-up this opens, once, the image dataset that onActivityResult
                // appends to. For an existing one, imageRTC was already opened by RefreshData for this FID.
                if (FStringID == 0 && imageRTC == null){
                    imageRTC = new RTCDataSet();
                    // For a new follow-up this dataset spans the whole image table, so append()
                    // adds rows to it. Those rows reach the database only when SaveData calls
                    // updateData.
                    imageRTC.getData("select * from m_complain_follow_image ");
                    selectImage();
                }
                else
                {
                    selectImage();
                }
            }
        });


        // SaveData runs before finish(), so the record is written before the screen closes.
        btnsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SaveData();

                finish();
            }
        });
    }




    @Override
    public void onBackPressed() {

        // finish() is called before the default back handling, so the screen closes without
        // saving.
        finish();
        super.onBackPressed();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar up arrow, enabled in onCreate, closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }






    /**
     * The dialog matches items by their text. Take Photo goes to takePhoto, the library option
     * opens an ACTION_GET_CONTENT chooser for images, and both results come back to
     * onActivityResult.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    takePhoto();
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            REQUEST_GALLERY);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Both branches follow the same steps: decode, scale, draw
        // a free id, append a row to imageRTC, add a Contact and refresh the strip.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                uriimage=data.getData();


                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriimage);
                    // The image is forced to 50x50 without keeping its aspect ratio or filtering,
                    // so a 4000x3000 picture becomes a stretched thumbnail.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, false);
                    // draw serial numbers until one is not yet used
                    do {
                             imageID = (int) AppConfig.Companion.getInstance(this).getSerialNumber("follow_image_id");
                             imageCountRTC =new RTCDataSet();
                             imageCountRTC.getData("select count(*) as cc from m_complain_follow_image where follow_image_id ="+imageID);
                    }
                        while (((int) imageCountRTC.fieldByName("cc").getAsInteger()==1));
                        imageCountRTC.free();


                          // The image row carries the current FID as its complain_follow_id; a new
                          // follow-up's rows get theirs in SaveData.
                          imageRTC.append();
                    imageRTC.fieldByName("follow_image_id").setAsInteger(imageID);
                    // For a new follow-up FID is still 0 here, so the row is linked to 0 until
                    // SaveData relinks it.
                    imageRTC.fieldByName("complain_follow_id").setAsInteger(FID);

                    // The stored bytes are the 50x50 thumbnail re-encoded as JPEG at quality 50,
                    // not the original file.
                    imageRTC.fieldByName("follow_image").setAsByteArray(BitMapToByte(bitmap));
                    imageRTC.post();
                    Contact contact = new Contact(bitmap,imageID, FID);
                    list.add(contact);
                    imageAdapter.notifyDataSetChanged();


                   layoutManager.scrollToPosition(recyclerView.getChildCount());

                   layoutManager.scrollToPosition(list.size() - 1);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == REQUEST_CAMERA ) {

                File file = new File(photoPath);
                // If the camera wrote no file at photoPath, nothing is added.
                if (file.exists()) {
                    // The full-size photo is decoded from disk first and then scaled to the same
                    // 50x50 thumbnail as gallery images.
                    Bitmap imgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    bitmap = Bitmap.createScaledBitmap(imgBitmap, 50, 50, false);
                    // draw serial numbers until one is not yet used
                    do {
                        imageID = (int) AppConfig.Companion.getInstance(this).getSerialNumber("follow_image_id");
                        imageCountRTC =new RTCDataSet();
                        imageCountRTC.getData("select count(*) as cc from m_complain_follow_image where follow_image_id ="+imageID);
                    }
                    while (((int) imageCountRTC.fieldByName("cc").getAsInteger()==1));
                    imageCountRTC.free();


                    imageRTC.append();
                    imageRTC.fieldByName("follow_image_id").setAsInteger(imageID);
                    imageRTC.fieldByName("complain_follow_id").setAsInteger(FID);

                    imageRTC.fieldByName("follow_image").setAsByteArray(BitMapToByte(bitmap));
                    imageRTC.post();
                    Contact contact = new Contact(bitmap,imageID ,FID);

                    list.add(contact);
                    imageAdapter.notifyDataSetChanged();

                    layoutManager.scrollToPosition(recyclerView.getChildCount());
                    layoutManager.scrollToPosition(list.size() - 1);

                }
            }
        }
    }




    private void takePhoto() {
        // The file name follows the yyyyMMdd_HHmmss pattern, so it changes once per second. Two
        // captures in the same second get the same path.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        filename += ".jpg";
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        photoPath = file.getAbsolutePath() + "/" + filename;
        // The camera writes to this file URI, and onActivityResult reads it back through
        // photoPath.
        Uri outputFileUri = Uri.fromFile(new File(photoPath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);

    }







    public void RefreshData() {

        // For Insert Data

        if (FID == 0) {
            ediname.setText(NameLogin);
        }
        // For Update Data
        else {
            // In update mode, rtc and imageRTC stay open after loading, because SaveData edits rtc
            // and onActivityResult appends to imageRTC.
            rtc = new RTCDataSet();
            rtc.getData("select *  from  m_complain_follow   where localcode = '" + localcode + "' and complain_follow_id = " + FID);

            imageRTC = new RTCDataSet();
            imageRTC.getData("select * from m_complain_follow_image where complain_follow_id = " + FID);
            // Both arrays are sized from the record count, so they hold one slot per image row,
            // including rows without data.
            images = new Bitmap[imageRTC.recordCount()];
            imageIDs = new int[imageRTC.recordCount()];
            int i = 0;
            for (; !imageRTC.eof(); imageRTC.next()) {


                // A row without image data leaves images[i] null and imageIDs[i] 0. i still
                // advances, so both arrays stay aligned with the row order.
                if (imageRTC.fieldByName("follow_image").getAsByteArray() != null) {

                    byte[] outImage = imageRTC.fieldByName("follow_image").getAsByteArray();
                    bMap = ByteToBitMap(outImage);
                    images[i] = bMap;
                    imageIDs[i] = (int) imageRTC.fieldByName("follow_image_id").getAsInteger();
                }
                ++i;
            }

            i = 0;
            // One Contact is made per slot in row order, so a slot without image data still
            // appears, with a null bitmap and id 0.
            for (int id : imageIDs) {
                Contact contact = new Contact(images[i],  id, FID);
                ++i;
                list.add(contact);
            }



                // The name and text come from the first row the follow-up query returns.
                ediname.setText(rtc.fieldByName("complain_follow_taker").getAsString());
                txtment.setText(rtc.fieldByName("complain_follow_text").getAsString());

                int storedStatusID = (int) rtc.fieldByName("complain_status_id").getAsInteger();
                // The selection is set to the index whose id matches the stored status. For
                // statusIDs {4, 5, 7} and a stored 7, position 2 is selected. With no match, the
                // spinner stays on its current selection.
                for (int j = 0; j < statusCount; j++) {
                    if (storedStatusID == statusIDs[j]) {
                        spinner2.setSelection(j);
                    }
                }
                Toast.makeText(this, "" + spinner2.getSelectedItem(), Toast.LENGTH_SHORT).show();

        }
    }


    public void DelData(int followImageID) {
        // Deletion reaches the database only for an existing follow-up. It loads the single row by
        // image id, deletes it and writes the table, and imageRTC now refers to that one-row
        // dataset.
        if (FStringID != 0) {
            imageRTC = new RTCDataSet();
            imageRTC.getData("select * from m_complain_follow_image where follow_image_id = " + followImageID);
            imageRTC.delete();
            imageRTC.updateData("m_complain_follow_image");

        }
    }


    public void SaveData() {

        // The spinner position maps to a status id through the parallel statusIDs array.
        int statusID = statusIDs[ spinner2.getSelectedItemPosition()];


        if (FStringID == 0) {
            // Insert path: the whole follow-up table is opened so a row can be appended. A free
            // FID is drawn, and the id and login id are set only on this path.
            rtc = new RTCDataSet();
            rtc.getData("select * from m_complain_follow ");



          // draw serial numbers until one is not yet used
          do {
               FID = (int) AppConfig.Companion.getInstance(this).getSerialNumber("complain_follow_id");
                followCountRTC =new RTCDataSet();
                followCountRTC.getData("select count(*) as cc from m_complain_follow where complain_follow_id ="+FID);
            }
          while (((int) followCountRTC.fieldByName("cc").getAsInteger()==1));
            rtc.append();
            rtc.fieldByName("complain_follow_id").setAsInteger(FID);
            rtc.fieldByName("m_login_id").setAsInteger(IDLogin);
        } else {
            // Update path: rtc still holds the row loaded by RefreshData. The fields set below
            // apply to both paths.
            rtc.edit();
            imageRTC.edit();

        }

        DataFunction dataFunction = new DataFunction();
        AppConfig appconf = AppConfig.Companion.getInstance(this);
        // The follow-up date comes from AppConfig's server time, not the device clock.
        Date date = appconf.getServerDateTime();

        rtc.fieldByName("complain_follow_date").setAsDate(date);
        rtc.fieldByName("complain_follow_text").setAsString(txtment.getText().toString());
        rtc.fieldByName("complain_register_id").setAsInteger(FIDReg);
        rtc.fieldByName("complain_status_id").setAsInteger(statusID);
        rtc.fieldByName("register_id").setAsInteger(IDUser);
        rtc.fieldByName("complain_follow_taker").setAsString(ediname.getText().toString());
        rtc.fieldByName("complain_follow_type").setAsString("R");
        rtc.fieldByName("localcode").setAsString(localcode);


        // post() stores the row in the dataset, and updateData then writes it to
        // m_complain_follow.
        rtc.post();


        rtc.updateData("m_complain_follow");
        rtc.free();

        // The images added on this screen are written too, a new follow-up's with the id it has now.
        if (imageRTC != null) {
            for (Contact image : list) {
                // The relink applies only on the insert path. Each list image found in imageRTC by
                // its id gets the new FID, so a row appended with complain_follow_id 0 is changed
                // to, say, 120. On the update path the rows already carry FID, and only updateData
                // runs.
                if (FStringID == 0 && imageRTC.locateIntegerField("follow_image_id", image.getIdphoto())) {
                    imageRTC.edit();
                    imageRTC.fieldByName("complain_follow_id").setAsInteger(FID);
                    imageRTC.post();
                }
            }
            imageRTC.updateData("m_complain_follow_image");
        }

        // When the chosen status id is 7, the linked register row for FIDReg has its
        // complain_status_id set to 3 and written back.
        if (statusID==7){
            rtc =new RTCDataSet();
            rtc.getData(" select * from m_complain_register where complain_register_id = "+FIDReg +" limit 1");
            rtc.edit();
            rtc.fieldByName("complain_status_id").setAsInteger(3L);
            rtc.post();
            rtc.updateData("m_complain_register");
            rtc.free();
        }
    }


    public byte[] BitMapToByte(Bitmap bitmap){
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The bitmap is encoded as JPEG at quality 50, and the resulting bytes are what the image
        // column stores.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
        return outStream.toByteArray();
    }

    public Bitmap ByteToBitMap(byte[] imageData){
        // The result is also kept in the bMap field. BitmapFactory returns null for bytes it
        // cannot decode.
        bMap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        return bMap;
    }

}
