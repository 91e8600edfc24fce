/*
 * Shows one route's Sunday departure times as a vertical list, read live from the Sunday-timing
 * table of the Firebase Realtime Database. onCreateView binds the views and calls
 * getDepartureTime. Its listener, on the route's child, refills sundayTimingList and sets a new
 * TimingAdapter on each change. The route key is the static TimingActivity.childId, which is read
 * both when attaching the listener and in onDestroyView when detaching it.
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

public class FragmentSunday extends Fragment
{
    RecyclerView recyclerView;
    RelativeLayout layoutProgress;
    TextView textFail;

    FirebaseAuth auth;
    TimingAdapter timingAdapter;
    DatabaseReference databaseBusTimingsSunday;
    ValueEventListener timingListener;
    /**
     * The list is reused across changes and cleared before each refill, so old times never linger.
     */
    ArrayList<String> sundayTimingList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sunday,null,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview_sunday);
        layoutProgress = (RelativeLayout)view.findViewById(R.id.layout_progress_sunday);
        textFail = (TextView)view.findViewById(R.id.text_sunday);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);

        auth = FirebaseAuth.getInstance();
        databaseBusTimingsSunday = FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_SUNDAY_TIMING);
        getDepartureTime();

        return view;
    }

    private void getDepartureTime()
    {
        // The listener stays attached until the view is destroyed, so this runs on the first load
        // and again whenever the route's Sunday times change.
        timingListener = databaseBusTimingsSunday.child(TimingActivity.childId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot){

                sundayTimingList.clear();
                layoutProgress.setVisibility(View.VISIBLE);
                for (DataSnapshot data : dataSnapshot.getChildren())
                {
                    // Each child's value becomes its string form, in the order the snapshot gives
                    // the children.
                    sundayTimingList.add(data.getValue().toString());

                }
                // Both branches hide the progress layout. An empty or missing route is not treated
                // as an error here: it gets its own message.
                if (sundayTimingList.size()>0)
                {
                    textFail.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.GONE);
                    timingAdapter = new TimingAdapter(getActivity(),sundayTimingList);
                    recyclerView.setAdapter(timingAdapter);
                }else{
                    // Once set, this text stays, so a later read failure also shows it instead of
                    // the layout's own text.
                    textFail.setText("There is no bus on Sunday");
                    textFail.setVisibility(View.VISIBLE);
                    layoutProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
                // A failed read leaves any list already shown in place and only reveals the fail
                // text.
                textFail.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // childId must still name the same route as when the listener was added, or this removal
        // targets another path.
        databaseBusTimingsSunday.child(TimingActivity.childId).removeEventListener(timingListener);
    }
}
