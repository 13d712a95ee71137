/*
 * Lists complaints that are not finished and filters them by complaint type through a spinner,
 * loading rows from the database in the background. When connected, onCreate reads the stored
 * login data, builds the spinner entries from Global's type lists (SetSpinnerType, then
 * SetTypeID), binds the RecyclerView to the static ListComplain and registers listeners. A spinner
 * selection or a swipe-to-refresh starts AsyncTaskRunner. Its doInBackground calls
 * RefreshDataComplain, which picks one of three queries from Rememberlogin and Type_login.
 * SetDataComplain then turns the rows into Contact objects in a list owned by the task.
 * onPostExecute swaps that list into ListComplain and redraws, and the parallel arrays built along
 * the way are also handed to Global.
 */
package com.draviren.software.obs_complain.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterRequestNot;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class NotFinishComplainActivity extends AppCompatActivity {
    private static Spinner StatusTypeSpin;
    private static Button ButtonLimitFinishNot;
    private static SwipeRefreshLayout SwipeRefreshComplain;
    private static RecyclerView RecyclerComplain;
    private static Bitmap ImageArray[];
    private static String localcode;
    private static DataFunction Data;
    private static int IDUser=0,IDLimit,Type_login,IDLogin,ComplainID[],ComplainStatusID[],TypeIDCom;
    private static boolean Rememberlogin;
    private static RTCDataSet ComplainRTC=null;
    /**
     * This is the adapter's backing list. It is replaced wholesale only in onPostExecute, on the
     * UI thread, never while rows are being read.
     */
    public static ArrayList<Contact> ListComplain = new ArrayList<>();
    private static String ComplainTypeName[],ComplainStatusName[],ComplainText[],Limit="",DateTimeComplain[],TypeComplainName[],TypeGroup="",TypeIDIN="";
    private static Bitmap BitMapImage=null;
    private static byte[] ByteImage;
    private static int TypeComplainID[];
    private static RecyclerView.LayoutManager LayoutManagerComplain;
    private static RecyclerView.Adapter AdapterComplain;
    private static ArrayAdapter<CharSequence> AdapterStatus ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_finish_complain);
            StatusTypeSpin = findViewById(R.id.StatusTypeSpin);
            SwipeRefreshComplain = findViewById(R.id.SwipeRefreshComplain);
            RecyclerComplain = findViewById(R.id.RecyclerComplain);
            Data = new DataFunction(getApplicationContext());
            Data.SetPosition("0.0","0.0");
            Type_login=Data.GetType_login();
            Rememberlogin=Data.GetRemember();
            localcode = Data.GetPlace();
            IDUser=Data.GetIDUser();
            IDLogin=Data.GetIDLogin();
           // The spinner's entries and the type-id arrays are built only when connected.
           // TypeComplainID and TypeIDIN, which later loads read, come from SetTypeID.
           if(Data.checkconnect()) {
               SetSpinnerType();
           }

            LayoutManagerComplain=new LinearLayoutManager(this);
            RecyclerComplain.setLayoutManager(LayoutManagerComplain);
            RecyclerComplain.setHasFixedSize(true);
            // The adapter holds the same ListComplain object, so the clear and addAll in
            // onPostExecute become visible through notifyDataSetChanged.
            AdapterComplain=new ContactAdapterRequestNot(ListComplain,this);
            RecyclerComplain.setAdapter(AdapterComplain);
            OnClickAll();

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    private void OnClickAll()
    {
        // The refresh indicator is switched off as soon as the task starts, because
        // AsyncTaskRunner shows its own ProgressDialog while loading.
        SwipeRefreshComplain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(Data.checkconnect())
                {
                    // Limit is reset so the reload inserts no extra clause into the query.
                    Limit="";
                    new AsyncTaskRunner().execute();
                    SwipeRefreshComplain.setRefreshing(false);
                }
                else
                {
                    SwipeRefreshComplain.setRefreshing(false);
                    Toast.makeText(getApplicationContext(),"Connect Fail", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Android spinners report their initial selection to this listener once laid out, so this
        // is also what starts the first load after onCreate.
        StatusTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The id in slot 0 is 0, which RefreshDataComplain treats as "every type in
                // TypeIDIN". Any other slot filters to one type.
                TypeIDCom = TypeComplainID[position];
                Limit = "";
                if(Data.checkconnect()) {
                    new AsyncTaskRunner().execute();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Connect Fail", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void SetSpinnerType()
    {
            // TypeGroup becomes the group ids joined by commas. For example, ids {4,7,9} give
            // "4,7" after two steps and "4,7,9" after three, and index 0 restarts the string on
            // every call.
            if(Global.getTypeGroup()!=null)
            {
                int[] typeid = new int[Global.getTypeGroup().length];
                int[] group_id = Global.getTypegroupid();
                for(int i=0;i<group_id.length;i++)
                {
                    if(i!=0)
                    {
                        TypeGroup = TypeGroup+","+group_id[i];
                    }
                    else
                    {
                        TypeGroup = String.valueOf(group_id[i]);
                    }

                }
            }
            // A remembered login with Type_login 0, and any login that is not remembered, use the
            // plain type list (mode 1). A remembered login of any other type uses the group list
            // (mode 2). All three branches then bind the same names array to the spinner.
            if(Rememberlogin)
            {
                if(Type_login==0)
                {
                            SetTypeID(1);
                            AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinnerwhite,TypeComplainName);
                            AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                            StatusTypeSpin.setAdapter(AdapterStatus);

                }
                else
                {
                    SetTypeID(2);
                    AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinnerwhite,TypeComplainName);
                    AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                    StatusTypeSpin.setAdapter(AdapterStatus);
                }
            }
            else
            {
                SetTypeID(1);
                AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinnerwhite,TypeComplainName);
                AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                StatusTypeSpin.setAdapter(AdapterStatus);
            }

    }

    /**
     * Both modes build parallel arrays with one extra leading "all" entry whose id is 0, then copy
     * the source lists shifted by one. For example, type ids {3,5} give TypeComplainID {0,3,5} and
     * TypeIDIN "3,5".
     */
    private void SetTypeID(int WhichMode)
    {
        TypeIDIN="";
        if(WhichMode==1)
        {
            TypeComplainID = new int[(Global.getTypeid().length)+1];
            TypeComplainName = new String[(Global.getType().length)+1];
            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0]=0;
            for(int i = 0,j=1;j<TypeComplainName.length;j++,i++)
            {
                TypeComplainName[j] = Global.getType()[i];
                TypeComplainID[j] = Global.getTypeid()[i];
                // Every id gets a trailing comma here. The substring that follows removes the last
                // one, so the result drops into an SQL "in (...)" list.
                TypeIDIN = TypeIDIN+Global.getTypeid()[i]+",";
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }
        else if(WhichMode==2)
        {
            TypeComplainID = new int[(Global.getTypegroupid().length)+1];
            TypeComplainName = new String[(Global.getTypeGroup().length)+1];
            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0]=0;
            for(int i = 0,j=1;j<TypeComplainName.length;j++,i++)
            {
                TypeComplainName[j] = Global.getTypeGroup()[i];
                TypeComplainID[j] = Global.getTypegroupid()[i];
                TypeIDIN = TypeIDIN+Global.getTypegroupid()[i]+",";
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    /**
     * The class is inner rather than static, so doInBackground can call the activity's
     * RefreshDataComplain. rows is filled off the UI thread and handed over only in onPostExecute.
     */
    public class AsyncTaskRunner extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        ArrayList<Contact> rows = new ArrayList<>();
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Exceptions are swallowed, so a failed load still reaches onPostExecute. Whatever
                // rows were added before the failure then replace the displayed list.
                RefreshDataComplain(rows);

            }
            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog blocks the screen and the list stays hidden until onPostExecute dismisses
            // the dialog and shows the list.
            progressDialog = ProgressDialog.show(NotFinishComplainActivity.this,"","Loading...");
            RecyclerComplain.setVisibility(View.INVISIBLE);

        }

        @Override
        protected void onPostExecute(String s) {
            ListComplain.clear();
            ListComplain.addAll(rows);
            AdapterComplain.notifyDataSetChanged();
            RecyclerComplain.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }
    }

    public void RefreshDataComplain(ArrayList<Contact> rows)
    {
        // The type id is re-read from the spinner's current position, so this method does not
        // depend on the value the listener set.
        TypeIDCom = TypeComplainID[StatusTypeSpin.getSelectedItemPosition()];
        String typeIDs = "";
        // With TypeIDCom 0 the filter is TypeIDIN, for example "3,5". Otherwise it is a single id,
        // for example position 2 gives "5".
        if(TypeIDCom==0)
        {
            typeIDs=TypeIDIN;
        }
        else
        {
            typeIDs = String.valueOf(TypeIDCom);
        }
        // A login that is not remembered sees complaints for the area that have
        // complain_register_status 'Y' and a status other than 3, within the chosen types.
        if(!Rememberlogin)
        {
            ComplainRTC=new RTCDataSet();
            ComplainRTC.getData("select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name ,mr.complain_register_image,mr.complain_status_id,ms.complain_status_name  ,mr.complain_register_date,mr.complain_register_time  from m_complain_register mr " +
                    " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id  inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id where mr.localcode = '"+ localcode +"' and ( mr.complain_register_status = 'Y' and  mr.complain_type_id in ("+typeIDs+")  and mr.complain_status_id<>3 ) "+Limit+" order by complain_register_id desc ");
            SetDataComplain(rows);

        }
        else
        {
            // A remembered Type_login 0 sees only its own complaints (m_login_id) with status 2,
            // without filtering on localcode. Any other remembered login sees all of the area's
            // complaints whose status is not 3.
            if (Type_login == 0) {
                ComplainRTC=new RTCDataSet();
                ComplainRTC.getData("select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name,mr.complain_register_image,ms.complain_status_name,mr.complain_status_id  ,mr.complain_register_date,mr.complain_register_time  from m_complain_register mr " +
                        " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id  inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id where   mr.complain_status_id=2  and  mr.m_login_id = "+IDLogin+" and  mr.complain_type_id in ("+typeIDs+") "+Limit+" order by complain_register_id desc ");
                SetDataComplain(rows);
            }
            else
            {
                ComplainRTC=new RTCDataSet();
                ComplainRTC.getData("select mr.complain_register_id,mr.complain_type_id, mr.complain_register_text,mt.complain_type_name ,mr.complain_register_image,mr.complain_status_id,ms.complain_status_name  ,mr.complain_register_date,mr.complain_register_time  from m_complain_register mr " +
                        " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id  inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id where mr.localcode = '"+ localcode +"'  and mr.complain_status_id <>3 and mr.complain_type_id in ("+typeIDs+") "+Limit+" order by complain_register_id desc ");
                SetDataComplain(rows);
            }
        }
    }

    /**
     * The parallel arrays are sized to the row count, and index i advances in step with the
     * cursor, so each array slot matches one row.
     */
    private void SetDataComplain(ArrayList<Contact> rows)
    {
        ComplainTypeName=new String[ComplainRTC.recordCount()];
        ComplainText=new String[ComplainRTC.recordCount()];
        ImageArray=new Bitmap[ComplainRTC.recordCount()];
        ComplainID=new int[ComplainRTC.recordCount()];
        ComplainStatusID=new int[ComplainRTC.recordCount()];
        ComplainStatusName=new String[ComplainRTC.recordCount()];
        DateTimeComplain=new String[ComplainRTC.recordCount()];
        int i=0;

        while(!ComplainRTC.eof())
        {
            // A stored image is decoded and scaled to 90×90. A row without one gets the bundled
            // drawable at the same size, so every list icon has the same size.
            if(ComplainRTC.fieldByName("complain_register_image").getAsByteArray()!=null)
            {
                ByteImage = ComplainRTC.fieldByName("complain_register_image").getAsByteArray();
                BitMapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
                BitMapImage = Bitmap.createScaledBitmap(BitMapImage,90,90,false);
            }
            else
            {
                BitMapImage = BitmapFactory.decodeResource(getResources(), R.drawable.use);
                BitMapImage = Bitmap.createScaledBitmap(BitMapImage,90,90,false);
            }
            ComplainID[i]=(int)ComplainRTC.fieldByName("complain_register_id").getAsInteger();
            ImageArray[i]=BitMapImage;
            ComplainTypeName[i]=ComplainRTC.fieldByName("complain_type_name").getAsString();
            ComplainText[i]=ComplainRTC.fieldByName("complain_register_text").getAsString();
            ComplainStatusID[i]=(int)ComplainRTC.fieldByName("complain_status_id").getAsInteger();
            ComplainStatusName[i]=ComplainRTC.fieldByName("complain_status_name").getAsString();
            String regisDate =ComplainRTC.fieldByName("complain_register_date").asDateFormatString("DD-MM-YYYY");
            String regisTime =ComplainRTC.fieldByName("complain_register_time").asDateFormatString("hh:mm");
            DateTimeComplain[i]=regisDate+" "+regisTime;
            // Rows with status id 1 get the "new" tag in their Contact, and all other rows get an
            // empty tag.
            if((int)ComplainRTC.fieldByName("complain_status_id").getAsInteger()==1) {
                Contact contact = new Contact(ImageArray[i], ComplainTypeName[i], ComplainText[i], ComplainID[i], ComplainStatusName[i], DateTimeComplain[i], "new", ComplainStatusID[i]);
                rows.add(contact);
            }
            else
            {
                Contact contact = new Contact(ImageArray[i], ComplainTypeName[i], ComplainText[i], ComplainID[i], ComplainStatusName[i], DateTimeComplain[i], "", ComplainStatusID[i]);
                rows.add(contact);
            }
            ComplainRTC.next();
            i++;

        }
        // IDLimit is set to the last row's id only when at least one row was read. With an empty
        // result it keeps its earlier value.
        if(i>0) IDLimit=ComplainID[i-1];
        // The dataset is freed once every row has been copied into the arrays and Contacts, and
        // the arrays then go to Global.
        ComplainRTC.free();
        ((Global)getApplication()).SetComplain(ImageArray,ComplainID,ComplainStatusID,ComplainTypeName,ComplainText,ComplainStatusName,DateTimeComplain);

    }
}
