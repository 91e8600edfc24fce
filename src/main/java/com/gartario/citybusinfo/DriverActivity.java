/*
 * Lists the routes a driver can pick. On creation it asks for the app's runtime permissions if any
 * is missing, sets up the toolbar and a vertical list, then attaches a listener to the Destination
 * table that keeps the list current. Only routes marked as having stops and not active are shown,
 * so a route drops out of the list once a driver starts it. The listener is kept in a field so
 * onDestroy can detach it.
 */
package com.gartario.citybusinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.gartario.citybusinfo.Adapter.DriverAdapter;

import java.util.ArrayList;

public class DriverActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Reused across updates: it is cleared and refilled on each data change, then handed to a new
     * adapter.
     */
    ArrayList<Destinations> destinationList=new ArrayList<>();
    RecyclerView recyclerView;
    DriverAdapter driverAdapter;
    FirebaseAuth auth;
    DatabaseReference databaseBusAppDestination;
    ValueEventListener destinationListener;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sEditor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_activity);

        sharedPreferences=getSharedPreferences(Constants.DATABASE_NAME_DRIVERLOGIN,Context.MODE_PRIVATE);
        sEditor=sharedPreferences.edit();

        initialize();

    }

    private void initialize() {

        toolbar= (Toolbar) findViewById(R.id.toolbar_driver);
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view_driver_destination);

        // Asks for all three permissions when any one is missing; the list loads whatever the user
        // answers.
        if (!hasPermission(Constants.PERMISSIONS)){
            requestPermission(Constants.PERMISSIONS);
        }

        toolbar.setTitle("Choose Bus Route");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_bus);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);


        auth= FirebaseAuth.getInstance();
        databaseBusAppDestination= FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_DESTINATION);

        // Must come after the reference is set, because the listener is attached to it.
        getDestionations();

    }

    private void getDestionations() {

        // The listener stays attached until onDestroy and fires again on every change under
        // Destination, so each call rebuilds the list from scratch.
        destinationListener = databaseBusAppDestination.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                destinationList.clear();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    // Turns each child of Destination into a bean; the filter below compares the
                    // strings "true" and "false".
                    Destinations post = postSnapshot.getValue(Destinations.class);
                    // Only routes that have stops and no bus currently running on them
                    if(post.getHaveStop().equals("true") && post.getIsActive().equals("false")) {
                        destinationList.add(post);
                    }
                }

                // A new adapter is built on every change rather than notifying the old one.
                driverAdapter = new DriverAdapter(DriverActivity.this, destinationList);
                recyclerView.setAdapter(driverAdapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the same listener instance that addValueEventListener returned; without this
        // the callback would keep firing and touching views after the activity is gone.
        databaseBusAppDestination.removeEventListener(destinationListener);
    }

    private boolean hasPermission(String[] permissions){

        // Runtime permissions exist only from API 23 (M); below that, or with a null array,
        // everything counts as granted. Otherwise it returns false at the first permission not
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions !=null){
            for (String requestedPermission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, requestedPermission)!= PackageManager.PERMISSION_GRANTED)
                    return  false;

            }
        }
        return true;
    }

    private void requestPermission(String[] permissions) {
        // 2 is the request code a result callback would receive; this class has no such callback.
        ActivityCompat.requestPermissions(this, permissions,2);
    }
}
