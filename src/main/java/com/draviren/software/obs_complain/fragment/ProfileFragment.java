/*
 * Shows and edits the signed-in user's m_register record. onCreateView fills the inputs from the
 * comma-joined profile string cached in Global, or runs AsyncTaskRefresh when nothing is cached.
 * The edit and close buttons switch which inputs are enabled. Save runs SaveAsyncTaskProfile,
 * stores the comma string it returns in Global, then reloads from the server. The password dialog
 * runs SaveAsyncTaskPass against m_register and m_userlogin, then clears the session and opens
 * LoginActivity; the static progress and grid views let the static refresh task swap loading and
 * content views.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.EditPhoneActivity;
import com.draviren.software.obs_complain.activity.LoginActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

public class ProfileFragment extends Fragment {
    /**
     * txttell and txtpassword are filled but never enabled by OpenEdit, so only the phone activity
     * and the password dialog change those values.
     */
    private EditText txtname,txtsure,txtdate,txttell,txtemail,txtcid,txtpassword;
    private Spinner spinner;
    private ImageButton editbtn,savetbtn,closebtn,editphonebtn,editpassbtn;
    /**
     * These are static so the static AsyncTaskRefresh can reach them; each onCreateView rebinds
     * them to the views of the latest fragment view.
     */
    private static ProgressBar progress;
    private static FrameLayout grid;
    private DatePickerDialog datePickerDialog;
    /**
     * Profile is built by the refresh callback as comma-joined fields; Query is the select for the
     * current IDUser and is set in onCreateView before any refresh runs.
     */
    private String Profile,Query;
    private byte[] imageBytes;
    private Uri uriimage;
    private String denimImagePath = "";
    /**
     * bmapsession is never assigned here, so every SetProfile call passes null as the image.
     */
    private Bitmap btmap,bmapsession = null;
    private static DataFunction dataFunction;
    /**
     * dateform holds the birth date as day-month-year with the Gregorian year; both the refresh
     * callback and the date picker set it, and SaveAsyncTask sends it as-is.
     */
    private static String dateform;
    /**
     * IDUser keys the m_register row and IDLogin keys the m_userlogin row; both are read from the
     * session once per view creation.
     */
    private int IDLogin,IDUser;

    RTCDataSet rtcregister = null;
    /**
     * Shared AppConfig instance whose encryptText produces the stored form of a new password.
     */
    public static AppConfig config;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_GALLERY = 1;

    Calendar myCalendar;
    public ProfileFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        txtname = rootView.findViewById(R.id.txtname);
        txtsure = rootView.findViewById(R.id.txtsure);
        txtdate = rootView.findViewById(R.id.txtdate);
        txttell = rootView.findViewById(R.id.txttell);
        txtemail = rootView.findViewById(R.id.txtemail);
        txtcid = rootView.findViewById(R.id.txtcid);
        txtpassword = rootView.findViewById(R.id.txtpassword);
        spinner = rootView.findViewById(R.id.spinner);
        editbtn = rootView.findViewById(R.id.editbtn);
        savetbtn = rootView.findViewById(R.id.savetbtn);
        closebtn = rootView.findViewById(R.id.closebtn);
        editphonebtn = rootView.findViewById(R.id.editphonebtn);
        editpassbtn = rootView.findViewById(R.id.editpassbtn);
        config = AppConfig.Companion.getInstance( this.getActivity());
        progress = rootView.findViewById(R.id.progress);
        grid = rootView.findViewById(R.id.grid);
        dataFunction = new DataFunction(getActivity());
        // The ids must be read before Query is built below, because Query embeds IDUser.
        IDLogin = dataFunction.GetIDLogin();
        IDUser = dataFunction.GetIDUser();
        //Set SpinnerText
        ArrayAdapter<CharSequence> spinneradapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.sex, R.layout.spinner);
        spinneradapter.setDropDownViewResource(R.layout.spinner_dropdown); // The drop down view
        spinner.setAdapter(spinneradapter);
        // The spinner stays disabled until OpenEdit enables it along with the other editable
        // inputs.
        spinner.setEnabled(false);
        //----------------------- Get Profile--------------------------------
        Query = "select *  from m_register r  where register_id = "+IDUser+" limit 1  " ;
        if(dataFunction.checkconnect())
        {
            // A null cache means no profile has been loaded yet, or the password flow cleared it,
            // so the record is fetched from the server.
            if(Global.getStrProfile() == null ) {
                RefreshAsyncTask();
            } else{

                // Cached field order is 0 first name, 1 last name, 2 birth date dd-MM-yyyy, 3
                // phone, 4 email, 5 sex_id, 6 cid, 7 password, the order RefreshAsyncTask builds.
                String ProfileGlobal[] = Global.getStrProfile().split(",");
                txtname.setText(ProfileGlobal[0]);
                txtsure.setText(ProfileGlobal[1]);
                txtdate.setText(ProfileGlobal[2]);
                txttell.setText(ProfileGlobal[3]);
                txtemail.setText(ProfileGlobal[4]);
                txtcid.setText(ProfileGlobal[6]);
                txtpassword.setText(ProfileGlobal[7]);
                // sex_id "1" maps to spinner position 0 and any other value to position 1;
                // SaveAsyncTaskProfile turns the selected label back into 1 or 2.
                if(ProfileGlobal[5].equals("1")) {
                    spinner.setSelection(0);
                }else{
                    spinner.setSelection(1);
                }
            }
        }
        else{
            // Without a connection no load is attempted and the inputs stay empty, but the buttons
            // are still wired below.
            Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
        }

        OnClickButton();
        return rootView;
    }
    //----------------------------------Refresh------------------------------------------------------
    private void RefreshAsyncTask(){
        AsyncTaskRefresh asyncTask =new AsyncTaskRefresh(new AsyncTaskRefresh.ResponseRefresh() {
            @Override
            public void ResponseDataTask(RTCDataSet data) {
                // isAdded stops the callback from touching views after the fragment is detached;
                // an empty result leaves both the inputs and the Global cache unchanged.
                if (!isAdded() || data.recordCount() == 0) return;
                if(data.recordCount() != 0) {
                    Profile = data.fieldByName("first_name").getAsString();
                    Profile +=","+data.fieldByName("last_name").getAsString();
                    // The birth date uses dd-MM-yyyy here and in dateform, so the display and the
                    // saved value start out in the same form.
                    Profile +=","+data.fieldByName("birth_date").asDateFormatString("dd-MM-yyyy");
                    Profile +=","+data.fieldByName("phone_no").getAsString();
                    dateform = data.fieldByName("birth_date").asDateFormatString("dd-MM-yyyy");
                    // A null email or cid adds an empty slot so later fields keep their positions;
                    // for example, a null email gives "Ann,Lee,01-02-1990,555,,2,...".
                    if(IsNotNull(data.fieldByName("email").getAsString()))
                         Profile +=","+data.fieldByName("email").getAsString();
                    else
                         Profile +=",";
                    Profile +=","+data.fieldByName("sex_id").getAsInteger();
                    if(IsNotNull(data.fieldByName("cid").getAsString()))
                         Profile +=","+data.fieldByName("cid").getAsString();
                    else
                         Profile +=",";
                    // Exceptions while reading pass are ignored, which leaves the string with only
                    // its first seven fields.
                    try {
                        Profile +=","+data.fieldByName("pass").getAsString();
                        Profile +=","+data.fieldByName("pass").getAsString();
                    }catch (Exception ex){}
                }
                ((Global) getActivity().getApplication()).SetProfile(Profile,bmapsession);

                // Each input is set only for non-null values, so a null column keeps whatever text
                // the input already had.
                if(IsNotNull(data.fieldByName("first_name").getAsString()))
                    txtname.setText(data.fieldByName("first_name").getAsString());
                if(IsNotNull(data.fieldByName("last_name").getAsString()))
                    txtsure.setText(data.fieldByName("last_name").getAsString());
                if(IsNotNull(data.fieldByName("birth_date").asDateFormatString("dd-MM-yyyy")))
                    txtdate.setText(data.fieldByName("birth_date").asDateFormatString("dd-MM-yyyy"));
                if(IsNotNull(data.fieldByName("phone_no").getAsString()))
                    txttell.setText(data.fieldByName("phone_no").getAsString());
                if(IsNotNull(data.fieldByName("email").getAsString()))
                    txtemail.setText(data.fieldByName("email").getAsString());
                if(IsNotNull(data.fieldByName("cid").getAsString()))
                    txtcid.setText(data.fieldByName("cid").getAsString());
                try{
                    txtpassword.setText(data.fieldByName("pass").getAsString());
                }catch (Exception ex){}
                // Same mapping as the cached path: sex_id 1 selects position 0, and anything else
                // selects position 1.
                if(data.fieldByName("sex_id").getAsInteger() == 1)
                    spinner.setSelection(0);
                else
                    spinner.setSelection(1);
            }
        },getActivity());
        // Query becomes params[0] of doInBackground.
        asyncTask.execute(Query);
    }

    //----------------------------------OnclickButton------------------------------------------------
    private void OnClickButton(){
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenEdit();
            }
        });
        savetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save is attempted only when connected; otherwise a toast is shown and the
                // inputs stay in edit mode.
                if(dataFunction.checkconnect()) {
                    SaveAsyncTask();
                }else {
                    Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
                }
            }
        });
        editphonebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is edited in its own activity rather than in this form.
                Intent intent = new Intent( getActivity() , EditPhoneActivity.class);
                startActivity(intent);
            }
        });

        txtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                java.util.Calendar c = java.util.Calendar.getInstance();
                // The picker opens on today's date, not on the birth date currently shown.
                int mYear = c.get(java.util.Calendar.YEAR);
                int mMonth = c.get(java.util.Calendar.MONTH);
                int mDay = c.get(java.util.Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The displayed year and the saved year differ; picking 5 March
                                // 2000 (monthOfYear 2) shows "5-3-2543" while dateform becomes
                                // "5-3-2000". Day and month are not zero-padded.
                                txtdate.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + (year+543));
                                dateform = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CloseEdit only disables the inputs; any text typed since OpenEdit stays until
                // the next refresh.
                CloseEdit();
            }
        });

        editpassbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-----------------------------Change password dialog------------------------------
                final Dialog dialog = new Dialog(getActivity());
                dialog.setTitle("");
                dialog.setContentView(R.layout.dialog_changpassword);
                Button BtnChange = dialog.findViewById(R.id.ChangeButton);
                Button BtnCancel = dialog.findViewById(R.id.CancelButton);
                final EditText ChangPassEdit = dialog.findViewById(R.id.ChangPassEdit);
                BtnChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The input is trimmed, so blank input counts as empty and keeps the
                        // dialog open with a toast.
                        String pass =ChangPassEdit.getText().toString().trim();
                        if (pass.isEmpty()) {
                            Toast.makeText(getActivity(), "กรุณากรอกรหัสผ่าน", Toast.LENGTH_SHORT).show();

                        } else {
                            SaveAsyncTaskPass saveAsyncTaskPass = new SaveAsyncTaskPass(new SaveAsyncTaskPass.ResponseSave() {
                                @Override
                                public void StatusProcess(Boolean status) {
                                    if(status) {
                                        Toast.makeText(getActivity(), "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
                                        // On success the session is reset to empty strings and -1
                                        // ids and the Global profile is set to null, so the next
                                        // ProfileFragment loads from the server. On failure
                                        // nothing is shown and the dialog stays open.
                                        dataFunction.SetSessionData("","",false,-1,-1,-1);
                                        ((Global) getActivity().getApplication()).SetProfile(null,bmapsession);
                                        Intent intent = new Intent( getActivity() , LoginActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }
                            }, getActivity());

                            // The output of config.encryptText goes into both pass columns, and
                            // the md5 hash of the same plain text goes into userpassmd5.
                            saveAsyncTaskPass.execute(" select *  from m_register   where register_id = " + IDUser + " limit 1 ",config.encryptText(pass),"select * from m_userlogin where m_login_id = "+IDLogin+" limit 1",DataFunction.md5(pass));
                        }
                    }
                });
                BtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel is the only path that dismisses the dialog; the success path
                        // finishes the whole activity instead.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }


    //---------------------------Save--------------------------------------------------------------

    private void SaveAsyncTask(){
        SaveAsyncTaskProfile saveAsyncTaskProfile = new SaveAsyncTaskProfile(new SaveAsyncTaskProfile.ResponseSave() {
            @Override
            public void StatusProcess(String status,String data) {
                // The task reports "T" when every step completed and "F" when any step threw.
                if(status.equals("T")) {
                    Toast.makeText(getActivity(), "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
                    ((Global) getActivity().getApplication()).SetProfile(data,bmapsession);
                    // CloseEdit runs before the refresh, so the reloaded values appear in disabled
                    // inputs.
                    CloseEdit();
                    RefreshAsyncTask();
                } else{
                    Toast.makeText(getActivity(), "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show();
                }
            }
        } ,getActivity());

        // The argument order must match indexes 0 to 6 in doInBackground. params[3] is the
        // spinner's label text, not its position, and dateform must already have been set by a
        // refresh or the picker.
        saveAsyncTaskProfile.execute(" select *  from m_register   where register_id = "+IDUser+" limit 1 ",txtname.getText().toString().trim(),txtsure.getText().toString().trim()
                ,String.valueOf(spinner.getSelectedItem()),txtemail.getText().toString().trim(),dateform.trim(),txtcid.getText().toString().trim());
    }

    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * CloseEdit reverses OpenEdit for the same inputs and buttons.
     */
    private void CloseEdit(){
        savetbtn.setVisibility(View.GONE);
        editbtn.setVisibility(View.VISIBLE);
        txtname.setEnabled(false);
        txtsure.setEnabled(false);
        spinner.setEnabled(false);
        txtemail.setEnabled(false);
        txtdate.setEnabled(false);
        txtcid.setEnabled(false);
        closebtn.setVisibility(View.GONE);
    }
    private void OpenEdit(){
        editbtn.setVisibility(View.GONE);
        savetbtn.setVisibility(View.VISIBLE);
        txtname.setEnabled(true);
        // The cursor is moved to the end of the existing name before focus lands there.
        txtname.setSelection(txtname.length());
        txtname.requestFocus();
        txtsure.setEnabled(true);
        spinner.setEnabled(true);
        txtemail.setEnabled(true);
        txtdate.setEnabled(true);
        txtcid.setEnabled(true);
        closebtn.setVisibility(View.VISIBLE);
    }
    /**
     * Only null is rejected; an empty string counts as a value.
     */
    private boolean IsNotNull(String Value){
        if(Value == null)
            return false;
        else
            return true;
    }

    /**
     * Writes one password value to two tables one after the other; an exception at any step
     * returns false, and the dialog callback then does nothing.
     */
    private static class SaveAsyncTaskPass extends AsyncTask<String, Void, Boolean> {
        private ResponseSave delegate = null;
        Context m_context;
        RTCDataSet CDS = null;
        Boolean status;
        ProgressDialog progressDialog;
        private SaveAsyncTaskPass(ResponseSave delegate, Context m_context){
            this.delegate = delegate;
            this.m_context = m_context;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            // The lock is the task instance, and each save creates a new task, so it only orders
            // work within one task.
            synchronized (this) {
                try {                    //[0] register query, [1] encrypted password, [2] login query, [3] md5 password
                    // Each table goes through its own RTCDataSet with the sequence getData, edit,
                    // set fields, post, updateData, free.
                    CDS = new RTCDataSet();
                    CDS.getData(params[0]);
                    CDS.edit();
                    CDS.fieldByName("pass").setAsString(params[1]);
                    CDS.post();
                    CDS.updateData("m_register");
                    CDS.free();

                    CDS = new RTCDataSet();
                    CDS.getData(params[2]);
                    CDS.edit();
                    // userpass receives the same encrypted text written to m_register.pass.
                    CDS.fieldByName("userpass").setAsString(params[1]);
                    CDS.fieldByName("userpassmd5").setAsString(params[3]);
                    CDS.post();
                    CDS.updateData("m_userlogin");
                    CDS.free();

                    status = true;
                } catch (Exception ex) {
                    status = false;
                }
            }
            return status;
        }
        private interface ResponseSave {
            void StatusProcess(Boolean status);
        }
        @Override
        protected void onPostExecute(Boolean status) {
            // The delegate runs on the main thread before the progress dialog is dismissed.
            delegate.StatusProcess(status);
            progressDialog.dismiss();
            super.onPostExecute(status);
        }
        @Override
        protected void onPreExecute() {
            // The dialog is shown on the main thread before doInBackground starts and is closed in
            // onPostExecute.
            progressDialog = ProgressDialog.show(m_context, "", "กำลังบันทึก...");
            super.onPreExecute();
        }
    }

    /**
     * Writes the edited profile fields to the m_register row and returns "T" or "F", and also
     * keeps a comma string of the new values in Data.
     */
    private static class  SaveAsyncTaskProfile extends AsyncTask<String, Void, String> {
        private ResponseSave delegate = null;
        Context m_context;
        RTCDataSet CDS = null;
        String status,Data;
        ProgressDialog progressDialog;
        private SaveAsyncTaskProfile(ResponseSave delegate, Context m_context){
            this.delegate = delegate;
            this.m_context = m_context;
        }
        @Override
        protected String doInBackground(String... params) {
            synchronized (this) {
                try {
                    CDS = new RTCDataSet();
                    CDS.getData(params[0]);
                    CDS.edit();
                    CDS.fieldByName("first_name").setAsString(params[1]);
                    CDS.fieldByName("last_name").setAsString(params[2]);
                    // The selected label is compared with the literal here; a match stores sex_id
                    // 1, and any other label stores 2.
                    if(params[3].equals("ชาย"))
                        CDS.fieldByName("sex_id").setAsInteger(1L);
                    else
                        CDS.fieldByName("sex_id").setAsInteger(2L);
                    CDS.fieldByName("email").setAsString(params[4]);
                    CDS.fieldByName("birth_date").setAsString(params[5]);
                    CDS.fieldByName("cid").setAsString(params[6]);
                    // Data is read back after the new values are set and before post, so it mixes
                    // the edited fields with the unchanged phone_no and pass, in the cache's field
                    // order.
                    Data = CDS.fieldByName("first_name").getAsString();
                    Data +=","+CDS.fieldByName("last_name").getAsString();
                    Data +=","+CDS.fieldByName("birth_date").asDateFormatString("dd-MM-yyyy");
                    Data +=","+CDS.fieldByName("phone_no").getAsString();
                    Data +=","+CDS.fieldByName("email").getAsString();
                    Data +=","+CDS.fieldByName("sex_id").getAsInteger();
                    Data +=","+CDS.fieldByName("cid").getAsString();
                    try {
                        Data +=","+CDS.fieldByName("pass").getAsString();
                    }catch (Exception e){}
                    // The row is committed only after Data is built, so an exception while
                    // building Data also means no update.
                    CDS.post();
                    CDS.updateData("m_register");
                    CDS.free();
                    status = "T";
                } catch (Exception ex) {
                    status = "F";
                }
            }
            return status;
        }
        private interface ResponseSave {
            void StatusProcess(String status,String data);
        }
        @Override
        protected void onPostExecute(String status) {
            // Data goes to the callback together with status; on "F" it may hold only part of the
            // string or nothing.
            delegate.StatusProcess(status,Data);
            progressDialog.dismiss();

            super.onPostExecute(status);
        }


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(m_context, "", "กำลังบันทึก...");
            super.onPreExecute();
        }
    }
    /**
     * Loads the m_register row for the query in params[0], showing the static progress view while
     * it runs.
     */
    private static class AsyncTaskRefresh extends AsyncTask<String, Void, RTCDataSet> {
        private ResponseRefresh delegate = null;
        Context m_context;
        RTCDataSet CDS = null;
        private AsyncTaskRefresh(ResponseRefresh delegate, Context m_context){
            this.delegate = delegate;
            this.m_context = m_context;
        }

        @Override
        protected RTCDataSet doInBackground(String... params) {
            synchronized (this) {
                try {
                    CDS = new RTCDataSet();
                    // Exceptions are ignored, so the callback receives whatever CDS holds after a
                    // failed load.
                    CDS.getData(params[0]);
                } catch (Exception ex) {
                }
            }
            return CDS;
        }
        private interface ResponseRefresh {
            void ResponseDataTask(RTCDataSet rtcDataSet);
        }
        @Override
        protected void onPostExecute(RTCDataSet rtcDataSet) {
            // free runs only after the delegate returns, so the callback must copy what it needs
            // and not keep the dataset.
            delegate.ResponseDataTask(rtcDataSet);
            // The content view comes back and the spinner view hides, reversing what onPreExecute
            // did.
            grid.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
            rtcDataSet.free();
        }
        @Override
        protected void onPreExecute() {
            // The progress view is shown and the content view removed before the background query
            // starts.
            progress.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
            super.onPreExecute();
        }
    }

}
