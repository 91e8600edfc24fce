/*
 * Displays a list of strings, one row_timing row each, with the text shown exactly as stored. The
 * list is kept by reference from the constructor. Holders find their text view once, and each bind
 * only sets text.
 */
package com.gartario.citybusinfo.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartario.citybusinfo.R;

import java.util.ArrayList;

public class TimingAdapter extends RecyclerView.Adapter<TimingAdapter.TimingView> {

    ArrayList<String> timingList = new ArrayList<>();
    Context context;

    public TimingAdapter(Context context, ArrayList<String> timingList) {
        this.context = context;
        this.timingList = timingList;
    }

    @Override
    public TimingView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_timing, parent, false);
        return new TimingView(view);
    }

    @Override
    public void onBindViewHolder(TimingView holder, int position) {
        // No parsing or formatting happens here, so row i shows element i of the list unchanged.
        // An empty list gives zero rows.
        holder.textView.setText(timingList.get(position));
    }

    @Override
    public int getItemCount() {
        return timingList.size();
    }

    public class TimingView extends RecyclerView.ViewHolder{
        TextView textView;
        public TimingView(View itemView) {
            super(itemView);
            // R.id.text_time must be present in row_timing; otherwise textView stays null and the
            // first bind throws.
            textView =(TextView)itemView.findViewById(R.id.text_time);
        }
    }
}
