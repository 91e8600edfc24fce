/*
 * Shows every route in the Destination table as a vertical list. onCreateView builds the views and
 * attaches a listener that rebuilds the list on each change. The listener shows a progress layout
 * while it works, and a fail text when the table is empty or the read is cancelled. onDestroyView
 * detaches the listener, so a recreated view attaches a fresh one.
 */
package com.gartario.citybusinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.gartario.citybusinfo.Adapter.DestinationAdapter;

import java.util.ArrayList;

public class FragmentDestination extends Fragment  {

    RecyclerView recyclerView;
    Toolbar toolbar;
    ArrayList<Destinations> destinationList=new ArrayList<Destinations>();
    DestinationAdapter destinationAdapter;
    FirebaseAuth auth;
    DatabaseReference databaseBusAppDestination;
    ValueEventListener destinationListener;

    RelativeLayout layoutProgress;
    TextView textFail;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the layout params of the XML root are not applied against
        // the container.
        View view=inflater.inflate(R.layout.fragment1,null,false);
        recyclerView= (RecyclerView) view.findViewById(R.id.recycler_view_destination);
        layoutProgress= (RelativeLayout) view.findViewById(R.id.layout_progress_destinations);
        textFail= (TextView) view.findViewById(R.id.text_destinations);


        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);


        auth=FirebaseAuth.getInstance();
        // Must be set before getDestionations attaches the listener to it.
        databaseBusAppDestination= FirebaseDatabase.getInstance().getReference(Constants.TABLE_NAME_DESTINATION);

        getDestionations();

        return view;
    }

    private void getDestionations() {


        // Stays attached until the view is destroyed and fires again on every change, rebuilding
        // the list each time.
        destinationListener = databaseBusAppDestination.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                destinationList.clear();
                // Progress shows during the rebuild and is hidden in both branches below.
                layoutProgress.setVisibility(View.VISIBLE);
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    // Unlike DriverActivity, this keeps every child, whatever its HaveStop and
                    // IsActive values.
                    Destinations post = postSnapshot.getValue(Destinations.class);
                    destinationList.add(post);
                }

                // An empty table is treated like a failure: the fail text shows and no new adapter
                // is set.
                if(destinationList.size()>0) {
                    textFail.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.GONE);
                    // getActivity() is the adapter's context; a fresh adapter is created on each
                    // change.
                    destinationAdapter = new DestinationAdapter(getActivity(), destinationList);
                    recyclerView.setAdapter(destinationAdapter);
                }
                else{

                    textFail.setVisibility(View.VISIBLE);
                    layoutProgress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // A cancelled read, such as one refused by the database rules, shows the same fail
                // text as an empty table.
                textFail.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here stops callbacks that would otherwise touch the views of a
        // destroyed layout.
        databaseBusAppDestination.removeEventListener(destinationListener);
    }
}
