/*
 * Lists AnimalListData records as numbered cards showing name, type, registration date and an age
 * computed from the birth year, and opens the animal's detail screen on tap. The adapter passes
 * its context and list to each ViewHolder, so the click handler looks up the tapped record in the
 * same list the rows were bound from. The age text comes from SetYear, which subtracts 543 from
 * the birth year and compares the result with the device clock's year.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.animal.MyAnimalDetailActivity;
import com.draviren.software.obs_complain.data.AnimalListData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AnimalRegisterAdapter extends RecyclerView.Adapter<AnimalRegisterAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<AnimalListData> mData;

    public AnimalRegisterAdapter(Context context, ArrayList<AnimalListData> data){
        this.mContext = context;
        this.mData = data;
    }
    @Override
    public AnimalRegisterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the animal card layout and are attached later by RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_animal_list,parent,false);
        return new ViewHolder(view,mContext,mData);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AnimalListData animalListData = mData.get(position);
        // The display number is the position plus one.
        int number = position + 1;
        holder.twID.setText(String.valueOf(number));
        holder.twName.setText(animalListData.getAnimalName());
        holder.twAnimalType.setText(animalListData.getAnimalType());
        holder.twAnimalRegister.setText(animalListData.getAnimalRegisDate());
        // getAnimalBirthday() must be a plain integer year string; anything else throws in SetYear
        // during binding.
        holder.twBirthDay.setText(SetYear(animalListData.getAnimalBirthday()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // Age in years from a Buddhist-era birth year
    private String SetYear(String date){
        // Formats only the year of the current device time so it can be parsed back into a number.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

        long currentYear = Long.parseLong(yearFormat.format(new Date()));
        int birthYear = Integer.parseInt(date);
        String ageText ;
        int age;
        // Logs the clock year and the converted birth year used in the subtraction below.
        Log.d("SetYear",String.valueOf(currentYear) + " " + (birthYear - 543));
        // Subtracts 543 from the birth year and takes the difference, so a birth year of 2560
        // becomes 2017 and the age is the clock year minus 2017. A birth year later than the clock
        // gives a negative age.
        age = (int) (currentYear - (birthYear - 543));
        ageText = "อายุ " + age + " ปี";
        return ageText;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context mContext;
        public ArrayList<AnimalListData> mData;
        public TextView twID,twName,twBirthDay,twAnimalType,twAnimalRegister;

        public ViewHolder(View itemView, Context context, ArrayList<AnimalListData> arrayList) {
            super(itemView);
            this.mContext = context;
            this.mData = arrayList;
            itemView.setOnClickListener(this);

            twID = itemView.findViewById(R.id.twrow);
            twName = itemView.findViewById(R.id.textView28);
            twBirthDay = itemView.findViewById(R.id.textView31);
            twAnimalType = itemView.findViewById(R.id.textView30);
            twAnimalRegister = itemView.findViewById(R.id.textView29);

        }

        @Override
        public void onClick(View view) {
            // Resolves the record by the holder's current adapter position in the shared list.
            int position = getAdapterPosition();
            AnimalListData animalListData = this.mData.get(position);

            Intent animalDetail = new Intent(mContext, MyAnimalDetailActivity.class);
            // Passes the ID as a String extra under ANIMALID. Because toString() is called on
            // getAnimalID(), that value must not be null.
            animalDetail.putExtra("ANIMALID", animalListData.getAnimalID().toString());
            mContext.startActivity(animalDetail);
        }
    }
}
