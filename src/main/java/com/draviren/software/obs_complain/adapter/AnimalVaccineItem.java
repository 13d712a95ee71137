/*
 * Shows an animal's vaccination list as numbered cards with the vaccine name and injection date,
 * and opens a vaccine detail screen when a card is tapped. The adapter hands its context and list
 * to each ViewHolder, which finds the tapped record by adapter position in that same list.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.animal.VaccineDetailNewActivity;
import com.draviren.software.obs_complain.data.AnimalViccineData;

import java.util.ArrayList;

public class AnimalVaccineItem extends RecyclerView.Adapter<AnimalVaccineItem.ViewHolder> {
    private Context mContext;
    private ArrayList<AnimalViccineData> mViccineData;
    private RecyclerView.Adapter mAdapter;
    EditText mEditText;
    ImageView DeletVaccine;


    public AnimalVaccineItem(Context context, ArrayList<AnimalViccineData> list){
        this.mContext = context;
        this.mViccineData = list;
    }
    @Override
    public AnimalVaccineItem.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_list_animal_vaccine,parent,false);
        return new ViewHolder(view,mContext,mViccineData);
    }

    @Override
    public void onBindViewHolder(AnimalVaccineItem.ViewHolder holder, int position) {
        AnimalViccineData animalViccineData = mViccineData.get(position);
        // Row numbers start at 1.
        String number = String.valueOf(position + 1);


        holder.tNumber.setText(number);
        holder.tNameVaccine.setText(animalViccineData.getVaccineName());
        // Shows the date string as stored, after a fixed Thai prefix, with no reformatting.
        holder.tDate.setText("วันที่ฉีดวัคซีน " + animalViccineData.getVaccineDate());


    }


    @Override
    public int getItemCount() {
        return mViccineData.size();
    }


    /**
     * A non-static inner class, so each holder also references its adapter. Its own mContext and
     * mViccineData fields hide the adapter fields of the same names.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context mContext;
        public ArrayList<AnimalViccineData> mViccineData;
        public TextView tNumber, tNameVaccine, tDate;

        public ViewHolder(View view, Context context, ArrayList<AnimalViccineData> arrayList){
            super(view);
            this.mContext = context;
            this.mViccineData = arrayList;
            view.setOnClickListener(this);

            // The IDs are generic, so this mapping is the only place that ties each TextView to
            // its role in the card.
            tDate = view.findViewById(R.id.textView35);
            tNumber = view.findViewById(R.id.textView33);
            tNameVaccine = view.findViewById(R.id.textView34);
        }


        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The position is read when the tap happens, so it follows the list's current order.
            AnimalViccineData viccineData = mViccineData.get(position);

            Intent VaccineDetail = new Intent(mContext, VaccineDetailNewActivity.class);
            // Passes the ID as a String under VICCINEID. Because toString() is called on
            // getViccineID(), that value must not be null.
            VaccineDetail.putExtra("VICCINEID", viccineData.getViccineID().toString());
            mContext.startActivity(VaccineDetail);
        }
    }
}
