package com.draviren.software.obs_complain.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draviren.software.obs_complain.R;

/**
 * Picks a map point: the "lat"/"long" extras, else the device's fix; the user may change it and
 * gets it back as RESULT_OK with "lat"/"long". The map picture itself is a plain placeholder.
 */
public class MapActivity extends AppCompatActivity {
    private EditText EditLat, EditLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        EditLat = findViewById(R.id.EditLat);
        EditLong = findViewById(R.id.EditLong);

        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("long");
        if (lat != null && lng != null) {
            EditLat.setText(lat);
            EditLong.setText(lng);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            SetGps();
        }

        findViewById(R.id.BtnMapOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lat", EditLat.getText().toString());
                intent.putExtra("long", EditLong.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void SetGps() {
        GpsTracker gpsTracker = new GpsTracker(this);
        EditLat.setText(String.valueOf(gpsTracker.getLatitude()));
        EditLong.setText(String.valueOf(gpsTracker.getLongitude()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SetGps();
    }
}
