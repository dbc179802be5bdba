/*
 * Shows a fixed number of rows of the item_chat_details layout with nothing bound into them; it
 * has no data source, so every row appears exactly as inflated.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedex.englishsentences.R;

public class AdapterDetailChat extends RecyclerView.Adapter<AdapterDetailChat.RecyclerViewHolder> {

    public Context context;
    /**
     * The row count returned by getItemCount; changing this value is the only way to change how
     * many rows appear.
     */
    int itemCount = 8;

    public AdapterDetailChat(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_details, parent, false);
        RecyclerViewHolder mViewHolder = new RecyclerViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
