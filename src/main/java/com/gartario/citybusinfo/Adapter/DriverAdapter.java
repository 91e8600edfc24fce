/*
 * Lists Destinations entries for the driver screen, one row_driver card per entry showing its
 * destination name. Tapping a card starts DriverDestinationActivity with the entry's id, departure
 * and destination as "stopId", "from" and "to". Views are created and cached by DriverView, and
 * onBindViewHolder sets the text and a new click handler on each bind. Any Context can be passed
 * in, and it is used to start the activity.
 */
package com.gartario.citybusinfo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartario.citybusinfo.Destinations;
import com.gartario.citybusinfo.DriverDestinationActivity;
import com.gartario.citybusinfo.R;

import java.util.ArrayList;

public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.DriverView> {
    ArrayList<Destinations> destinationList = new ArrayList<>();
    Context context;

    public DriverAdapter(Context context, ArrayList<Destinations> destinationList) {
        this.context = context;
        this.destinationList = destinationList;
    }

    @Override
    public DriverView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_driver, parent, false);
        return new DriverView(view);
    }

    @Override
    public void onBindViewHolder(DriverView holder, int position) {
        // Row i shows the destination of list element i. An empty list shows no rows.
        holder.textView.setText(destinationList.get(position).getDestination());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DriverDestinationActivity.class);
                // Position is captured when the row is bound, but the list is read when the click
                // happens. If the list changes in between, the extras come from whatever entry is
                // then at that index.
                intent.putExtra("stopId", destinationList.get(position).getId());
                intent.putExtra("from", destinationList.get(position).getDeparture());
                // The destination name is sent as "to" and also appears on the card, so the next
                // screen gets the same text the user tapped.
                intent.putExtra("to", destinationList.get(position).getDestination());

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return destinationList.size();
    }

    /**
     * Holds the card and its text view so each bind only sets text and a listener.
     */
    public class DriverView extends RecyclerView.ViewHolder{

        TextView textView;
        CardView cardView;

        public DriverView(View itemView) {
            super(itemView);
            textView =(TextView)itemView.findViewById(R.id.text_driver_destination);
            cardView = (CardView)itemView.findViewById(R.id.card_view_driver);
        }
    }
}
