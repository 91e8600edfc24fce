/*
 * Adapter meant to back a RecyclerView with a list of Stops. Its item count comes from the list
 * given to the constructor, which is kept by reference.
 */
package com.gartario.citybusinfo.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartario.citybusinfo.Stops;

import java.util.ArrayList;

public class StopsAdapter extends RecyclerView.Adapter<StopsAdapter.StopsView> {

    /**
     * The constructor replaces this empty list, and a null argument makes getItemCount throw
     * NullPointerException.
     */
    ArrayList<Stops> stopsList = new ArrayList<>();
    Context context;

    public StopsAdapter(Context context, ArrayList<Stops> list){
        this.stopsList = list;
        this.context = context;
    }

    @Override
    public StopsView onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(StopsView holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Mirrors the caller's list size at the time of each call.
        return stopsList.size();
    }

    public class StopsView extends RecyclerView.ViewHolder{

        public StopsView(View itemView) {
            super(itemView);
        }
    }
}
