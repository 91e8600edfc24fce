/*
 * Shows each Destinations entry as a card with its destination name, and tapping a card opens
 * TimingActivity for that entry. onCreateViewHolder inflates row_destination, DestinationView
 * looks up the card and text views once per holder, and onBindViewHolder fills them for a position
 * and sets the click handler. The list is kept by reference, so the caller's later changes appear
 * after the RecyclerView is notified.
 */
package com.gartario.citybusinfo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartario.citybusinfo.Destinations;
import com.gartario.citybusinfo.R;
import com.gartario.citybusinfo.TimingActivity;

import java.util.ArrayList;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.DestinationView> {

    ArrayList<Destinations> destinationList = new ArrayList<>();
    Context context;

    public DestinationAdapter(FragmentActivity context, ArrayList<Destinations> destinations){
        this.destinationList = destinations;
        this.context = context;
    }

    @Override
    public DestinationView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.row_destination, parent, false);
        return new DestinationView(view);
    }

    @Override
    public void onBindViewHolder(DestinationView holder, int position) {
        // Held in a final local so the listener sends the values of the entry bound here. A
        // recycled holder gets a new listener on its next bind, because setOnClickListener
        // replaces the old one.
        final Destinations destionation = destinationList.get(position);
        holder.textDestination.setText(destionation.getDestination());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimingActivity.class);
                // The id goes under "Destination_ID" and the departure under "Departure". Keys are
                // matched exactly, including case and underscore.
                intent.putExtra("Destination_ID", destionation.getId());
                intent.putExtra("Departure", destionation.getDeparture());
                // The context is the FragmentActivity given to the constructor, so the new
                // activity starts in the same task without extra flags.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return destinationList.size();
    }

    public class DestinationView extends RecyclerView.ViewHolder{
        TextView textDestination;
        CardView cardView;
        public DestinationView(View itemView) {
            super(itemView);
            // Looking the views up here, once per holder, keeps findViewById out of every bind.
            cardView = (CardView)itemView.findViewById(R.id.card_view);
            textDestination = (TextView)itemView.findViewById(R.id.text_destination);
        }
    }

}
