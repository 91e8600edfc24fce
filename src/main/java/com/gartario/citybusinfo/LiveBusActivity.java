/*
 * Shows a list of LiveBus entries read live from the Firebase Realtime Database node named by
 * Constants.TABLE_NAME_DESTINATION. initialize binds the views, requests any missing permission
 * from Constants.PERMISSIONS, and attaches a listener. That listener rebuilds liveBusesList and
 * sets a new LiveBusAdapter on each change. It lives as long as the activity and is detached in
 * onDestroy.
 */
package com.gartario.citybusinfo;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gartario.citybusinfo.Adapter.LiveBusAdapter;

import java.util.ArrayList;

public class LiveBusActivity extends AppCompatActivity
{
    RecyclerView recyclerView;
    Toolbar toolbar;
    FirebaseAuth auth;
    DatabaseReference databaseBusAppLiveBus;
    ValueEventListener liveBusListener;
    ArrayList<LiveBus> liveBusesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livebus_activity);

        initialize();
    }
    private void initialize()
    {
        toolbar = (Toolbar)findViewById(R.id.toolbar_live_bus);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view_live_bus);

        // The permission result arrives later in this activity's onRequestPermissionsResult, and
        // the list below is set up without waiting for it.
        if (!hasPermission(Constants.PERMISSIONS)){
            requestPermission(Constants.PERMISSIONS);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);

        auth = FirebaseAuth.getInstance();
        databaseBusAppLiveBus = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_DESTINATION);
        getLiveBusList();
    }
    private void getLiveBusList()
    {
        liveBusListener = databaseBusAppLiveBus.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                liveBusesList.clear();

                // Firebase maps each child onto a LiveBus by class, and the list keeps snapshot
                // order.
                for(DataSnapshot data : dataSnapshot.getChildren())
                {
                    LiveBus liveBus = data.getValue(LiveBus.class);
                    liveBusesList.add(liveBus);

                }
                // With no children, an adapter over the empty list is still set, so the screen
                // simply shows no rows.
                LiveBusAdapter liveBusAdapter = new LiveBusAdapter(LiveBusActivity.this,liveBusesList);
                recyclerView.setAdapter(liveBusAdapter);
            }

            // A failed read changes nothing, leaving the last list shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseBusAppLiveBus.removeEventListener(liveBusListener);
    }

    private boolean hasPermission(String[] permissions){
        // Before Android 6.0, or for a null array, this reports true; otherwise a single ungranted
        // permission returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null){
            for (String permission : permissions){
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermission(String[] permissions){
        ActivityCompat.requestPermissions(this, permissions, 2);
    }
}
