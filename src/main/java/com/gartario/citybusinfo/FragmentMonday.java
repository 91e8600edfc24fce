/*
 * Shows one route's Monday departure times as a vertical list, read live from the Firebase
 * Realtime Database. onCreateView binds the views and starts getDepartureTime. Its listener, on
 * the route's child of the normal-timing table, refills mondayTimingList and sets a new
 * TimingAdapter on each change. The route key comes from the static TimingActivity.childId, which
 * must be set before this fragment's view is created, and onDestroyView detaches the listener from
 * that same path.
 */
package com.gartario.citybusinfo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.gartario.citybusinfo.Adapter.TimingAdapter;

import java.util.ArrayList;

public class FragmentMonday extends Fragment
{
    RecyclerView recyclerView;
    RelativeLayout layoutProgress;
    TextView textFail;

    FirebaseAuth auth;
    TimingAdapter timingAdapter;
    DatabaseReference databaseBusTimings;
    ValueEventListener timingListener;
    /**
     * The list is reused across changes and cleared before each refill, so times from an earlier
     * snapshot never linger.
     */
    ArrayList<String> mondayTimingList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_monday,null,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview_monday);
        layoutProgress = (RelativeLayout)view.findViewById(R.id.layout_progress_monday);
        textFail = (TextView)view.findViewById(R.id.text_monday);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);

        auth = FirebaseAuth.getInstance();
        databaseBusTimings = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_NORMAL_TIMING);
        getDepartureTime();

        return view;
    }

    private void getDepartureTime()
    {
        // The listener stays attached until the view is destroyed, so this runs on the first load
        // and again on every later change under the route. Each run rebuilds the list from scratch.
        timingListener = databaseBusTimings.child(TimingActivity.childId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                mondayTimingList.clear();
                layoutProgress.setVisibility(View.VISIBLE);
                for (DataSnapshot data : dataSnapshot.getChildren())
                {
                    // Children are read in the order the snapshot gives them, and each value
                    // becomes its string form whatever type the database holds, so a stored number
                    // 930 lands as "930".
                    mondayTimingList.add(data.getValue().toString());

                }
                // Both branches hide the progress layout, so it only shows inside this callback.
                // An empty or missing route shows textFail with whatever text the layout gives it.
                if (mondayTimingList.size()>0) {
                    textFail.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.GONE);
                    // A fresh adapter over the same list object is set on every change, so the
                    // whole list is rebuilt rather than updated in place.
                    timingAdapter = new TimingAdapter(getActivity(), mondayTimingList);
                    recyclerView.setAdapter(timingAdapter);
                }else{
                    textFail.setVisibility(View.VISIBLE);
                    layoutProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
                // A read failure, such as a denied permission, shows the same fail text as an
                // empty route and leaves any list already shown in place.
                textFail.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The key is read again here, so childId must still name the route the listener was added
        // to for this removal to match it.
        databaseBusTimings.child(TimingActivity.childId).removeEventListener(timingListener);
    }
}
