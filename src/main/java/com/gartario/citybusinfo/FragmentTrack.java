/*
 * Lists the buses currently in the live-bus table of the Firebase Realtime Database and refreshes
 * on every change. onCreateView first asks for the permissions in Constants.PERMISSIONS if any is
 * missing. It then sets up the RecyclerView and attaches a listener that maps each child to a
 * LiveBus and hands the list to a new LiveBusAdapter. The list loads whether or not the
 * permissions are granted, and the listener is detached in onDestroyView.
 */
package com.gartario.citybusinfo;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gartario.citybusinfo.Adapter.LiveBusAdapter;

import java.util.ArrayList;

public class FragmentTrack extends Fragment
{
    RecyclerView recyclerView;
    RelativeLayout layoutProgress;
    TextView textFail;

    FirebaseAuth auth;
    DatabaseReference databaseBusAppLiveBus;
    ValueEventListener liveBusListener;
    ArrayList<LiveBus> liveBusesList = new ArrayList<>();
    LiveBusAdapter liveBusAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment3, null, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_livebus);
        layoutProgress = (RelativeLayout)view.findViewById(R.id.layout_progress_livebus);
        textFail = (TextView)view.findViewById(R.id.text_livebus);

        // The request goes through the host activity, so the grant result is delivered to that
        // activity's onRequestPermissionsResult, not to this fragment.
        if (!hasPermission(Constants.PERMISSIONS)){
            requestPermission(Constants.PERMISSIONS);
        }


        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);

        auth = FirebaseAuth.getInstance();
        databaseBusAppLiveBus = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_LIVEBUS);
        getLiveBusList();
        return view;
    }

    private boolean hasPermission(String[] permissions)
    {
        // Before Android 6.0 permissions are granted at install, so the check returns true, and a
        // null array also counts as granted. A single missing permission is enough to return
        // false, and then the whole array is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null){
            for (String permission : permissions){
                if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermission(String[] permissions)
    {
        // The request code 2 is handed back with the result so the receiver can tell this request
        // apart from others.
        ActivityCompat.requestPermissions(getActivity(), permissions, 2);
    }

    private void getLiveBusList()
    {
        liveBusListener = databaseBusAppLiveBus.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                liveBusesList.clear();
                layoutProgress.setVisibility(View.VISIBLE);
                for(DataSnapshot data : dataSnapshot.getChildren())
                {
                    // Firebase builds each LiveBus from the child's fields by class mapping, and
                    // children keep snapshot order.
                    LiveBus liveBus = data.getValue(LiveBus.class);
                    liveBusesList.add(liveBus);
                }

                // Both branches hide the progress layout; with no children the fragment reports
                // that no bus is active.
                if (liveBusesList.size()>0)
                {
                    textFail.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.GONE);
                    liveBusAdapter = new LiveBusAdapter(getActivity(),liveBusesList);
                    recyclerView.setAdapter(liveBusAdapter);

                }else {
                    // Once set, this text remains, so a later read failure shows it too.
                    textFail.setText("There is no active bus now.");
                    textFail.setVisibility(View.VISIBLE);
                    layoutProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
                // On a failed read, the last list shown, if any, stays on screen.
                textFail.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detaching here stops callbacks from reaching views that belong to the destroyed view.
        databaseBusAppLiveBus.removeEventListener(liveBusListener);
    }
}
