/*
 * Adapter meant to back a RecyclerView with a list of AllStops items. Its item count comes from
 * the list handed to the constructor, which is kept by reference and shared with the caller.
 */
package com.gartario.citybusinfo.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartario.citybusinfo.AllStops;

import java.util.ArrayList;

public class AllStopsAdapter extends RecyclerView.Adapter<AllStopsAdapter.AllStopsView> {

    /**
     * The empty list here is replaced by the constructor argument, so passing null makes
     * getItemCount throw NullPointerException.
     */
    ArrayList<AllStops> allStopsList = new ArrayList<>();
    Context context;

    public AllStopsAdapter(FragmentActivity context, ArrayList<AllStops> list){
        this.context = context;
        this.allStopsList = list;
    }

    @Override
    public AllStopsView onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(AllStopsView holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, so items the caller adds are counted once the
        // RecyclerView is notified.
        return allStopsList.size();
    }

    public class AllStopsView extends RecyclerView.ViewHolder{

        public AllStopsView(View itemView) {
            super(itemView);
        }
    }
}
