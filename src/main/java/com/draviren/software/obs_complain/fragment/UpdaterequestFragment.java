/*
 * Lists the complaints for the user's place code, with a spinner to filter by complaint type or
 * type group and a pull-to-refresh. onCreateView reads the login state and, when connected,
 * SetSpinnerType builds the spinner entries and the comma-joined id list TypeIDIN from Global.
 * onStart then rebuilds the list from arrays cached in Global, or starts AsyncTaskRunner when that
 * cache is empty. A spinner selection or a pull also starts AsyncTaskRunner. Its background work,
 * RefreshDataComplain, picks one of three queries from Rememberlogin and Type_login and filters it
 * by the selected ids. SetDataComplain turns the rows into Contacts, tags status 1 as "new" and
 * stores its arrays in Global. onPostExecute swaps the results into the static ListComplain. Every
 * field is static and shared across instances.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterRequest;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class UpdaterequestFragment extends Fragment {
    private static  SwipeRefreshLayout SwipeRefreshComplain;
    private static Spinner StatusTypeSpin;



    private static RecyclerView RecyclerComplain;
    private static RecyclerView.LayoutManager LayoutManagerComplain;
    private static RecyclerView.Adapter  AdapterComplain;
    /**
     * The adapter keeps this reference, so the list is only refilled in place and never replaced.
     */
    private static ArrayList<Contact> ListComplain= new ArrayList<Contact>();
    /**
     * Parallel arrays indexed by result row, reallocated to the record count on each
     * SetDataComplain call and then passed to Global.
     */
    private static String[] ComplainTypeName;
    private static String[] ComplainText;
    private static int[] ComplainID;
    private static int[] ComplainStatusID;
    private static String[] ComplainStatusName;
    private static String[] DateTimeComplain;
    private static Bitmap[] ImageArray;
    /**
     * Parallel to the spinner positions: position 0 is the entry with id 0 and each later position
     * holds one type or type-group id with its name.
     */
    private static int[] TypeComplainID;
    private static String[] TypeComplainName;
    private static int TypeIDCom;

    private static int IDUser;
    private static String localcode;
    private static int Type_login;
    private static boolean Rememberlogin;
    private static ArrayAdapter<CharSequence> AdapterStatus;
    private static DataFunction Data;
    private static RTCDataSet ComplainRTC = null;
    private static Bitmap BitMapImage = null;
    private static byte[] ByteImage;
    /**
     * Comma-joined typegroup ids built by SetSpinnerType; the first id overwrites the old value,
     * so repeated calls do not pile up.
     */
    private static String  TypeGroup="";
    /**
     * Comma-joined ids put inside the SQL "in (...)" clause when the id-0 entry is selected;
     * SetTypeID sets it.
     */
    private static String TypeIDIN="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updaterequest,container,false);
        StatusTypeSpin= view.findViewById(R.id.StatusTypeSpin);
        SwipeRefreshComplain= view.findViewById(R.id.SwipeRefreshComplain);
        RecyclerComplain= view.findViewById(R.id.RecyclerComplain);
        Data= new DataFunction(getActivity());
        Data.SetPosition("0.0","0.0");
        Type_login=Data.GetType_login();
        Rememberlogin=Data.GetRemember();
        localcode = Data.GetPlace();
        IDUser = Data.GetIDUser();

            // TypeComplainID is only built here, and RefreshDataComplain reads it at the spinner's
            // position, so refreshing needs an earlier successful SetSpinnerType.
            if (Data.checkconnect() == true) {

                SetSpinnerType();
            }
        LayoutManagerComplain=new LinearLayoutManager(getActivity());
        RecyclerComplain.setLayoutManager(LayoutManagerComplain);
        RecyclerComplain.setHasFixedSize(true);
        AdapterComplain=new ContactAdapterRequest(ListComplain,getActivity());
        RecyclerComplain.setAdapter(AdapterComplain);
        OnClickAll();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return  view;
    }

    /**
     * Runs after onCreateView each time the fragment starts. Rows cached with status id 1 get the
     * "new" tag, as in SetDataComplain, so cached and fetched lists look the same.
     */
    @Override
    public void onStart() {
        if (Data.checkconnect() == true) {
            if(Global.getIDComplain()==null){
                new AsyncTaskRunner().execute(); // RunTask
            }
            else
            {

                // Cleared first because ListComplain is static; without it each restart would
                // append the cached rows again.
                ListComplain.clear();
                int index=0;
                for(String Head: Global.getComplainHead()){
                    if(Global.getIDStatus()[index]==1){
                        Contact C=new Contact(Global.getComplainImage()[index],Head,Global.getComplainDetail()[index],Global.getIDComplain()[index],
                                Global.getStatusname()[index],Global.getComplainDateTime()[index],Global.getIDStatus()[index],"new");
                        ListComplain.add(C);
                    }
                    else
                    {
                        Contact C=new Contact(Global.getComplainImage()[index],Head,Global.getComplainDetail()[index],Global.getIDComplain()[index],
                                Global.getStatusname()[index],Global.getComplainDateTime()[index],Global.getIDStatus()[index],"");
                        ListComplain.add(C);
                    }
                    index++;
                }
            }
        }
        else{
            Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
        }
        // The superclass onStart is called after the list is filled or the task is started.
        super.onStart();

    }
    private void OnClickAll(){
        SwipeRefreshComplain.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Without a connection no task runs to stop the refresh spinner, so it is
                        // stopped here.
                        if (Data.checkconnect() == true) {
                            new AsyncTaskRunner().execute(); // RunTask

                        } else {
                            SwipeRefreshComplain.setRefreshing(false);
                            Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        );
        StatusTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection, including the spinner's first report after its adapter is set,
                // starts a new query with the chosen id.
                TypeIDCom=TypeComplainID[i];
                new AsyncTaskRunner().execute(); // RunTask
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Does nothing when Global has no type groups. Otherwise it joins the group ids, for example
     * [4,7,9] becomes "4,7,9", then fills the spinner.
     */
    private void SetSpinnerType() {
        if (Global.getTypeGroup() != null){
            int index=0;
            int [] ArrTypeGroup=new int[Global.getTypeGroup().length];
            for(int i:Global.getTypegroupid()) {
                if(index!=0) {
                    TypeGroup = TypeGroup + "," + String.valueOf(i);
                }else{
                    TypeGroup = String.valueOf(i);
                }

                index++;
            }
            // A remembered login of type 0 and a login that is not remembered both filter by
            // complaint type (mode 1). A remembered login of any other type filters by type group
            // (mode 2).
            if (Rememberlogin) {
                if(Type_login==0) {
                    SetTypeID(1);
                    AdapterStatus = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinnerwhite, TypeComplainName);
                    AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                    StatusTypeSpin.setAdapter(AdapterStatus);
                }
                else{
                    SetTypeID(2);
                    AdapterStatus = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinnerwhite, TypeComplainName);
                    AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                    StatusTypeSpin.setAdapter(AdapterStatus);
                }

            } else {
            SetTypeID(1);
            AdapterStatus = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinnerwhite, TypeComplainName);
            AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
            StatusTypeSpin.setAdapter(AdapterStatus);

        }

        }
    }

    /**
     * Builds spinner arrays one longer than the Global source, with the label entry and id 0 at
     * position 0. For example, type ids [3,5] give TypeComplainID [0,3,5] and TypeIDIN "3,5".
     */
    private void SetTypeID(int TypeGrouptype){
        TypeIDIN="";
        if(TypeGrouptype==1){
            // The id array is sized from getTypeid but the loop runs to the length of getType, so
            // both Global arrays must have the same length.
            TypeComplainID  = new int[Global.getTypeid().length+1];
            TypeComplainName = new  String[Global.getType().length+1];
            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0] =0;
            int index=0;
            for(int i=1;i<TypeComplainName.length;i++){
                TypeComplainName[i] =Global.getType()[index];
                TypeComplainID[i] = Global.getTypeid()[index];
                TypeIDIN=TypeIDIN+Global.getTypeid()[index]+",";
                index++;
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }
        else if(TypeGrouptype==2){
            TypeComplainID  = new int[Global.getTypegroupid().length+1];
            TypeComplainName = new  String[Global.getTypeGroup().length+1];
            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0] =0;
            int index=0;
            for(int i=1;i<TypeComplainName.length;i++){
                TypeComplainName[i] =Global.getTypeGroup()[index];
                TypeComplainID[i] = Global.getTypegroupid()[index];
                TypeIDIN=TypeIDIN+Global.getTypegroupid()[index]+",";
                index++;
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }
    }

    /**
     * Runs on the task's background thread and reads the spinner's current position directly. With
     * TypeComplainID [0,3,5], position 2 filters on "5" and position 0 filters on "3,5".
     */
    public void RefreshDataComplain(ArrayList<Contact> Complains){
        DataFunction db = new DataFunction(getActivity());
        int arrTypeIDCom=TypeComplainID[StatusTypeSpin.getSelectedItemPosition()];
        TypeIDCom=arrTypeIDCom;
        // Id 0 is the "all" entry: filter on every listed type id
        String typeIDs;
        if(arrTypeIDCom ==0){
            typeIDs=TypeIDIN;
        }else{
            typeIDs=String.valueOf(arrTypeIDCom);
        }
        // A login that is not remembered sees only rows with register status 'Y' whose status id
        // is not 3. A remembered type-0 login sees only 'Y' rows with status id 2. Other
        // remembered logins see rows whose status id is not 3, whatever their register status.
        if(Rememberlogin==false) {
            ComplainRTC = new RTCDataSet();
            final String getComplainRTC = "select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name ,mr.complain_register_image" +
                    ",mr.complain_status_id,ms.complain_status_name  ,mr.complain_register_date,mr.complain_register_time  " +
                    "from m_complain_register mr " +
                    " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " where mr.localcode = '" + localcode + "'" +
                    " and ( mr.complain_register_status = 'Y' and  mr.complain_type_id in ("+typeIDs+") " +
                    " and mr.complain_status_id<>3 )" +
                    " order by complain_register_id desc";
            ComplainRTC.getData(getComplainRTC);
            SetDataComplain(Complains);
        }
        else{
            if(Type_login==0){
                ComplainRTC = new RTCDataSet();
                final String getComplainRTC = "select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name,mr.complain_register_image,ms.complain_status_name,mr.complain_status_id  ,mr.complain_register_date,mr.complain_register_time  " +
                        "from m_complain_register mr " +
                        " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                        " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                        " where mr.localcode = '" + localcode + "'" +
                        " and ( mr.complain_register_status = 'Y' and  mr.complain_type_id in ("+typeIDs+") " +
                        " and mr.complain_status_id=2 ) order by complain_register_id desc ";
                ComplainRTC.getData(getComplainRTC);
                SetDataComplain(Complains);

            }
            else{

                ComplainRTC = new RTCDataSet();
                final String getComplainRTC = "select mr.complain_register_id,mr.complain_type_id, mr.complain_register_text,mt.complain_type_name ,mr.complain_register_image" +
                        ",mr.complain_status_id,ms.complain_status_name  ,mr.complain_register_date,mr.complain_register_time  " +
                        "from m_complain_register mr " +
                        " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                        " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                        " where mr.localcode = '" + localcode + "' " +
                        " and mr.complain_status_id <>3 " +
                        "and mr.complain_type_id in ("+typeIDs+") order by complain_register_id desc ";
                ComplainRTC.getData(getComplainRTC);
                SetDataComplain(Complains);

            }
        }

    }
    /**
     * Reads every row of ComplainRTC into the arrays and the given list, then frees the result set
     * and publishes the arrays to Global.
     */
    private void SetDataComplain(ArrayList<Contact> Complains){
        ComplainTypeName=new String[ComplainRTC.recordCount()];
        ComplainText=new String[ComplainRTC.recordCount()];
        ImageArray = new Bitmap[ComplainRTC.recordCount()];
        ComplainID=new int[ComplainRTC.recordCount()];
        ComplainStatusID=new int[ComplainRTC.recordCount()];
        ComplainStatusName=new String[ComplainRTC.recordCount()];
        DateTimeComplain=new String[ComplainRTC.recordCount()];
        int index=0;
        while (!ComplainRTC.eof()) {
            // Both the decoded image and the fallback drawable are scaled to 90 by 90 pixels, so
            // every row carries the same size thumbnail.
            if(ComplainRTC.fieldByName("complain_register_image").getAsByteArray()!=null){
                ByteImage = ComplainRTC.fieldByName("complain_register_image").getAsByteArray();
                BitMapImage =  BitmapFactory.decodeByteArray(ByteImage,0,ByteImage.length);
                BitMapImage = Bitmap.createScaledBitmap(BitMapImage, 90, 90, false);
            }else{
                BitMapImage = BitmapFactory.decodeResource(getResources(), R.drawable.use);
                BitMapImage = Bitmap.createScaledBitmap(BitMapImage, 90, 90, false);
            }
            ComplainID[index]=(int) ComplainRTC.fieldByName("complain_register_id").getAsInteger();
            ImageArray[index] = BitMapImage;
            ComplainTypeName[index]=ComplainRTC.fieldByName("complain_type_name").getAsString();
            ComplainText[index]=ComplainRTC.fieldByName("complain_register_text").getAsString();
            ComplainStatusID[index]=(int)ComplainRTC.fieldByName("complain_status_id").getAsInteger();
            ComplainStatusName[index]= ComplainRTC.fieldByName("complain_status_name").getAsString();
            DateTimeComplain[index]= ComplainRTC.fieldByName("complain_register_date").asDateFormatString("DD-MM-YYYY")+" "+ComplainRTC.fieldByName("complain_register_time").asDateFormatString("hh:mm");
                // Status id 1 gets the "new" tag and every other status gets an empty tag; onStart
                // applies the same rule to cached rows.
                if( (int) ComplainRTC.fieldByName("complain_status_id").getAsInteger()==1) {
                    Contact C=new Contact(ImageArray[index],ComplainTypeName[index],ComplainText[index],ComplainID[index],ComplainStatusName[index]
                            ,DateTimeComplain[index],ComplainStatusID[index],"new");
                    Complains.add(C);
                }
                else{
                    Contact C=new Contact(ImageArray[index],ComplainTypeName[index],ComplainText[index],ComplainID[index],ComplainStatusName[index]
                            ,DateTimeComplain[index],ComplainStatusID[index],"");
                    Complains.add(C);
                }

            // Advancing after the Contact is built keeps the arrays and the list aligned at the
            // same index.
            ComplainRTC.next();
            index++;
        }
        // Freed once every row is read; the arrays are then handed to Global for other screens and
        // for onStart's cache path.
        ComplainRTC.free();
        // For share data to other Activity
        ((Global) getActivity().getApplication()).SetComplain(ImageArray,ComplainID,ComplainStatusID,ComplainTypeName,ComplainText,ComplainStatusName,DateTimeComplain);
    }

    /**
     * Each run owns its Complains list, so a failed run leaves ListComplain untouched.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        ArrayList<Contact> Complains = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // Any exception during the query or the decoding returns "F"; success returns null.
            try{
                RefreshDataComplain(Complains);

            }
            catch (Exception e){
                return "F";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            RecyclerComplain.setVisibility(View.INVISIBLE);
            SwipeRefreshComplain.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is no longer attached when the query ends, the UI is left alone.
            if (!isAdded()) return;
            // The list is shown and the spinner stopped before the data is swapped. The adapter is
            // then notified on both outcomes.
            RecyclerComplain.setVisibility(View.VISIBLE);
            SwipeRefreshComplain.setRefreshing(false);
            if ("F".equals(result)) {
                Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
            } else {
                ListComplain.clear();
                ListComplain.addAll(Complains);
            }
            AdapterComplain.notifyDataSetChanged(); // RecyclerView widget refresh
        }
    }
}
