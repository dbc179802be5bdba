/*
 * Lists sub-category entries, showing only each entry's Hindi text in the item_sub_list layout; no
 * click handling is attached, so the rows are for display only.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.models.ModelSubCategory;

import java.util.ArrayList;

public class AdapterSubRecent extends RecyclerView.Adapter<AdapterSubRecent.RecyclerViewHolder> {

    /**
     * Replaced by the list passed to the constructor; the row count is its size, so an empty list
     * shows no rows.
     */
    ArrayList<ModelSubCategory> modelCategories = new ArrayList<>();
    public Context context;

    public AdapterSubRecent(Context context, ArrayList<ModelSubCategory> modelCategories) {
        this.context = context;
        this.modelCategories = modelCategories;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_list, parent, false);
        RecyclerViewHolder mViewHolder = new RecyclerViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        // Each bind sets only the text, so the holder keeps no other per-row state to reset.
        holder.hindiText.setText(modelCategories.get(position).getHindi());
    }


    @Override
    public int getItemCount() {
        return modelCategories.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView hindiText;

        public RecyclerViewHolder(View view) {
            super(view);
            hindiText = view.findViewById(R.id.hindiText);
        }
    }

}
