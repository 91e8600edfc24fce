/*
 * Shows one row_livebus card per LiveBus, labelled with its to-stop. Tapping a card opens
 * LiveBusDestinationActivity and passes only that bus's destination id. Holders cache their views
 * once, onBindViewHolder sets the label and a fresh click handler, and the list is shared by
 * reference with the caller.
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

import com.gartario.citybusinfo.LiveBus;
import com.gartario.citybusinfo.LiveBusDestinationActivity;
import com.gartario.citybusinfo.R;

import java.util.ArrayList;

public class LiveBusAdapter extends RecyclerView.Adapter<LiveBusAdapter.LiveBusView> {

    ArrayList<LiveBus> liveBusesList = new ArrayList<>();
    Context context;

    public LiveBusAdapter(Context context, ArrayList<LiveBus> liveBusesList) {
        this.context = context;
        this.liveBusesList = liveBusesList;
    }

    @Override
    public LiveBusView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_livebus, parent, false);
        return new LiveBusView(view);
    }

    @Override
    public void onBindViewHolder(LiveBusView holder, int position) {
        // Kept in a final local so the click handler uses the LiveBus bound at this position, not
        // a later lookup by index.
        final LiveBus liveBus = liveBusesList.get(position);
        holder.textView.setText(liveBus.getToStop());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveBusDestinationActivity.class);
                // Only the id is sent, under "DestinationID" with no underscore, which is a
                // different key from the "Destination_ID" used by DestinationAdapter. The to-stop
                // label shown on the card is not passed.
                intent.putExtra("DestinationID", liveBus.getDestinationId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveBusesList.size();
    }

    public class LiveBusView extends RecyclerView.ViewHolder{
        TextView textView;
        CardView cardView;
        public LiveBusView(View itemView) {
            super(itemView);
            // These IDs must exist in row_livebus; otherwise findViewById returns null and the
            // first bind fails.
            textView = (TextView)itemView.findViewById(R.id.text_livebus);
            cardView = (CardView)itemView.findViewById(R.id.card_view_livebus);
        }
    }
}
