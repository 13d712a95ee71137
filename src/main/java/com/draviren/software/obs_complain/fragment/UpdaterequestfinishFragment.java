/*
 * Lists complaints with status id 3 for the user's localcode, filtered by a type or type group
 * picked in a spinner. onCreateView reads login settings from DataFunction, fills the spinner
 * through SetSpinnerType and SetTypeID, and binds the RecyclerView to the static ListComplain.
 * Spinner selection, swipe-to-refresh and onStart (when Global has nothing cached) start
 * AsyncTaskRunner, whose background step runs RefreshDataComplain and then SetDataComplain. That
 * path picks one of three queries, builds Contact rows and hands the parallel arrays to the Global
 * application object. When getIDComplainF() is non-null, onStart instead rebuilds the list from
 * Global's arrays without querying. All state lives in static fields shared by every instance.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterRequestFinish;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class UpdaterequestfinishFragment extends Fragment {
    /**
     * Static, so these outlive any one view; each onCreateView call rebinds the view references to
     * the newly inflated layout.
     */
    private static Spinner StatusTypeSpin;
    private static RecyclerView RecyclerComplain;
    private static RecyclerView.LayoutManager LayoutManagerComplain;
    private static RecyclerView.Adapter AdapterComplain;
    /**
     * Backing list of the adapter built in onCreateView; it is only cleared and refilled, never
     * reassigned, so that adapter keeps seeing the current rows.
     */
    private static ArrayList<Contact> ListComplain = new ArrayList<>();
    private static SwipeRefreshLayout SwipeRefreshComplain;
    private static RTCDataSet ComplainRTC = null;
    private static byte[] ByteImage;
    private static Bitmap BitMapImage = null;
    private static DataFunction Data;
    private static boolean Rememberlogin;
    private static Bitmap[] ImageArray;
    private static int[] ComplainID;
    private static int[] ComplainStatusID;
    private static String[] ComplainTypeName;
    private static String[] ComplainText;
    private static String[] ComplainStatusName;
    private static String[] DateTimeComplain;
    private static int Type_login;
    private static String localcode;
    private static int IDUser;
    private static String[] TypeComplainName;
    private static int TypeIDCom;
    private static String TypeGroup = "";
    private static int[] TypeComplainID;
    /**
     * Comma-separated list of every id offered in the spinner, used as the SQL IN list when the
     * entry with id 0 is selected.
     */
    private static String TypeIDIN="";
    private static ArrayAdapter<CharSequence> AdapterStatus;
    public UpdaterequestfinishFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_updaterequest, container, false);
        StatusTypeSpin = view.findViewById(R.id.StatusTypeSpin);
        RecyclerComplain = view.findViewById(R.id.RecyclerComplain);
        SwipeRefreshComplain = view.findViewById(R.id.SwipeRefreshComplain);
        Data = new DataFunction(getActivity());
        Data.SetPosition("0.0","0.0");
        Type_login=Data.GetType_login();
        Rememberlogin=Data.GetRemember();
        localcode=Data.GetPlace();
        IDUser=Data.GetIDUser();
        // The spinner is filled only when connected; otherwise it gets no adapter here and no
        // selection event can start a load.
        if(Data.checkconnect()) {
            SetSpinnerType();
        }
        LayoutManagerComplain = new LinearLayoutManager(getActivity());
        RecyclerComplain.setLayoutManager(LayoutManagerComplain);
        RecyclerComplain.setHasFixedSize(true);
        // The adapter is built over the shared static list, so later clear/addAll calls change
        // what it shows.
        AdapterComplain  = new ContactAdapterRequestFinish(ListComplain, getActivity());
        RecyclerComplain.setAdapter(AdapterComplain);
        OnClickAll();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return view;
    }
    private void OnClickAll(){
        StatusTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i matches TypeComplainID because the spinner labels come from
                // TypeComplainName, built in the same order; a Spinner also reports its initial
                // selection after an adapter is set, so this is where the first load usually
                // starts.
                TypeIDCom=TypeComplainID[i];
                new AsyncTaskRunner().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SwipeRefreshComplain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection no task is started, so the refresh indicator must be
                // stopped here or it would keep spinning.
                if(Data.checkconnect()) {
                    new AsyncTaskRunner().execute();
                }else{
                    SwipeRefreshComplain.setRefreshing(false);
                    Toast.makeText(getActivity(),"Connect Fail",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onStart() {
        if(Data.checkconnect()){
            // A null getIDComplainF() means no cached results, so a query runs; otherwise the list
            // is rebuilt from Global's parallel arrays, which must all be at least as long as
            // getComplainHeadF().
            if (Global.getIDComplainF() == null) {
                new AsyncTaskRunner().execute();
            } else {
                ListComplain.clear();
                int index=0;
                for (String Head : Global.getComplainHeadF()) {
                    // Status id 1 gets the "new" tag and any other status an empty tag, the same
                    // rule SetDataComplain uses.
                    if(Global.getIDStatusF()[index]==1) {
                        Contact ci = new Contact(Global.getComplainImageF()[index], Head, Global.getComplainDetailF()[index], Global.getIDComplainF()[index], Global.getStatusnameF()[index], Global.getComplainDateTimeF()[index], Global.getIDStatusF()[index],"new");
                        ListComplain.add(ci);
                    }else{
                        Contact ci = new Contact(Global.getComplainImageF()[index], Head, Global.getComplainDetailF()[index], Global.getIDComplainF()[index], Global.getStatusnameF()[index], Global.getComplainDateTimeF()[index], Global.getIDStatusF()[index],"");
                        ListComplain.add(ci);
                    }
                    index++;
                }
            }
        }else{
            Toast.makeText(getActivity(),"Connect Fail",Toast.LENGTH_SHORT).show();
        }
        super.onStart();

    }
    private void SetSpinnerType() {
        // With no type groups in Global the spinner is left without entries.
        if (Global.getTypeGroup() != null) {
            int[] TypeGroupArray = new int[Global.getTypeGroup().length];
            int[] TypeGroupID=Global.getTypegroupid();
            // Joins the group ids with commas; for example ids {4,7} give "4" and then "4,7". The
            // first pass assigns rather than appends, which drops any value left in the static
            // field by an earlier call.
            for(int i=0;i<TypeGroupID.length;i++){
                if(i!=0){
                    TypeGroup=TypeGroup+","+String.valueOf(TypeGroupID[i]);
                }else{
                    TypeGroup=String.valueOf(TypeGroupID[i]);
                }

            }
            // The spinner lists types (SetTypeID(1)) when login is not remembered or Type_login is
            // 0, and lists type groups (SetTypeID(2)) only for a remembered login with another
            // Type_login.
            if(Rememberlogin) {
                if(Type_login==0) {
                    SetTypeID(1);
                    AdapterStatus = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinnerwhite, TypeComplainName);
                    AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                    StatusTypeSpin.setAdapter(AdapterStatus);
                }else{
                    SetTypeID(2);
                    AdapterStatus = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinnerwhite, TypeComplainName);
                    AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                    StatusTypeSpin.setAdapter(AdapterStatus);
                }
            }else{
                SetTypeID(1);
                AdapterStatus = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinnerwhite, TypeComplainName);
                AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                StatusTypeSpin.setAdapter(AdapterStatus);
            }
        }
    }
    /**
     * Builds TypeComplainName and TypeComplainID with slot 0 as the all entry (id 0), followed by
     * Global's names and ids shifted one place. For example, type ids {5,9} give TypeComplainID
     * {0,5,9} and TypeIDIN "5,9".
     */
    private void SetTypeID(int TypeGrouptype){
        TypeIDIN="";
        if(TypeGrouptype==1) {
            TypeComplainID = new int[Global.getTypeid().length + 1];
            TypeComplainName = new String[Global.getType().length + 1];
            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0] = 0;
            // i reads Global's arrays and i2 writes one slot later; the loop length comes from the
            // names array, so Global's id array must be at least that long.
            for (int i = 0, i2 = 1; i2 < TypeComplainName.length; i2++, i++) {
                TypeComplainName[i2] = Global.getType()[i];
                TypeComplainID[i2] = Global.getTypeid()[i];
                TypeIDIN=TypeIDIN+Global.getTypeid()[i]+",";
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }else if(TypeGrouptype==2) {
            TypeComplainID = new int[Global.getTypegroupid().length + 1];
            TypeComplainName = new String[Global.getTypeGroup().length + 1];
            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0] = 0;
            for (int i = 0, i2 = 1; i2 < TypeComplainName.length; i2++, i++) {
                TypeComplainName[i2] = Global.getTypeGroup()[i];
                TypeComplainID[i2] = Global.getTypegroupid()[i];
                TypeIDIN=TypeIDIN+Global.getTypegroupid()[i]+",";
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }
    }
    /**
     * Each run gets its own Complains list, filled on the background thread and copied into
     * ListComplain only in onPostExecute on the main thread.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog prgDialog;
        ArrayList<Contact> Complains = new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception from the query or decoding makes the result "F"; null means
                // success.
                RefreshDataComplain(Complains);
            }catch (Exception ex){
                return "F";
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            // The list is hidden and the refresh indicator shown until onPostExecute restores
            // both.
            RecyclerComplain.setVisibility(View.INVISIBLE);
            SwipeRefreshComplain.setRefreshing(true);
        }
        @Override
        protected void onPostExecute(String text) {
            // The fragment may have been detached while the query ran; the UI is then left
            // untouched.
            if (!isAdded()) return;
            if ("F".equals(text)) {
                Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
            } else {
                // On failure ListComplain keeps its old rows; in both cases the adapter is
                // notified and the loading state ends.
                ListComplain.clear();
                ListComplain.addAll(Complains);
            }
            AdapterComplain.notifyDataSetChanged();
            SwipeRefreshComplain.setRefreshing(false);
            RecyclerComplain.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs on the background thread. It reads the current spinner position to choose the filter:
     * id 0 uses TypeIDIN, any other id filters on that single id. With TypeComplainID {0,5,9},
     * position 2 gives "9" and position 0 gives "5,9".
     */
    public void RefreshDataComplain(ArrayList<Contact> Complains) {
        DataFunction ComplainData = new DataFunction(getActivity());
        TypeIDCom=TypeComplainID[StatusTypeSpin.getSelectedItemPosition()];
        String filterType="";
        if(TypeIDCom==0){
            filterType=TypeIDIN;
        }else{
            filterType=String.valueOf(TypeIDCom);
        }
        ComplainRTC = new RTCDataSet();
        // All three queries restrict to the user's localcode and status id 3. The Type_login 0
        // branch also requires complain_register_status = 'Y'. The last branch orders rather than
        // groups and also selects complain_type_id. Column order differs between them, which is
        // harmless because SetDataComplain reads fields by name.
        if(Rememberlogin==false) {
            ComplainRTC.getData("select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name ,mr.complain_register_image,mr.complain_status_id,ms.complain_status_name  ,mr.complain_register_date,mr.complain_register_time  from m_complain_register mr  inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id  inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id where  mr.localcode = '" + localcode + "' and (  mr.complain_type_id in (" + filterType + ")  and mr.complain_status_id=3 ) group by complain_register_id desc");
            SetDataComplain(Complains);
        }else if(Type_login==0) {
            ComplainRTC.getData("select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name,mr.complain_register_image,ms.complain_status_name,mr.complain_status_id  ,mr.complain_register_date,mr.complain_register_time  from m_complain_register mr  inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id  inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id where mr.localcode = '" + localcode + "' and ( mr.complain_register_status = 'Y' and  mr.complain_type_id in (" + filterType + ")  and mr.complain_status_id=3 ) group by complain_register_id desc ");
            SetDataComplain(Complains);
        }else{
            ComplainRTC.getData("select mr.complain_register_id,mr.complain_type_id, mr.complain_register_text,mt.complain_type_name ,mr.complain_register_image,mr.complain_status_id,ms.complain_status_name  ,mr.complain_register_date,mr.complain_register_time  from m_complain_register mr  inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id  inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id where mr.localcode = '" + localcode + "'  and mr.complain_status_id=3 and mr.complain_type_id in (" + filterType + ") order by complain_register_id desc");
            SetDataComplain(Complains);
        }
    }
    /**
     * Arrays are sized from recordCount() before the cursor is walked until eof(); i is the row
     * index shared by all seven arrays.
     */
    private void SetDataComplain(ArrayList<Contact> Complains) {
        ComplainTypeName = new String[ComplainRTC.recordCount()];
        ComplainText = new String[ComplainRTC.recordCount()];
        ImageArray = new Bitmap[ComplainRTC.recordCount()];
        ComplainID = new int[ComplainRTC.recordCount()];
        ComplainStatusID = new int[ComplainRTC.recordCount()];
        ComplainStatusName = new String[ComplainRTC.recordCount()];
        DateTimeComplain = new String[ComplainRTC.recordCount()];
        int i = 0;
        while (ComplainRTC.eof() == false) {
            // Rows with no image bytes get the bundled R.drawable.use bitmap, so each array slot
            // holds a bitmap.
            if (ComplainRTC.fieldByName("complain_register_image").getAsByteArray() != null) {
                ByteImage = ComplainRTC.fieldByName("complain_register_image").getAsByteArray();
                BitMapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
            }else{
                BitMapImage = BitmapFactory.decodeResource(getResources(), R.drawable.use);
            }
            ComplainID[i]= (int) ComplainRTC.fieldByName("complain_register_id").getAsInteger();
            ImageArray[i]=BitMapImage;
            ComplainTypeName[i]=ComplainRTC.fieldByName("complain_type_name").getAsString();
            ComplainText[i]=ComplainRTC.fieldByName("complain_register_text").getAsString();
            ComplainStatusID[i]=(int)ComplainRTC.fieldByName("complain_status_id").getAsInteger();
            ComplainStatusName[i]= ComplainRTC.fieldByName("complain_status_name").getAsString();
            // Date and time are formatted separately and joined with a single space.
            DateTimeComplain[i]= ComplainRTC.fieldByName("complain_register_date").asDateFormatString("DD-MM-YYYY")+" "+ ComplainRTC.fieldByName("complain_register_time").asDateFormatString("hh:mm");
            if(((int)ComplainRTC.fieldByName("complain_status_id").getAsInteger())==1){
                Contact ci = new Contact(ImageArray[i], ComplainTypeName[i], ComplainText[i], ComplainID[i], ComplainStatusName[i], DateTimeComplain[i], ComplainStatusID[i],"new");
                Complains.add(ci);
            }else{
                Contact ci = new Contact(ImageArray[i], ComplainTypeName[i], ComplainText[i], ComplainID[i], ComplainStatusName[i], DateTimeComplain[i], ComplainStatusID[i],"");
                Complains.add(ci);
            }
            ComplainRTC.next();
            i++;

        }
        // ---------Free Obj------------- //
        ComplainRTC.free();
        ((Global)getActivity().getApplication()).SetComplainFinish(ImageArray,ComplainID,ComplainStatusID,ComplainTypeName,ComplainText, ComplainStatusName,  DateTimeComplain);
    }
}
