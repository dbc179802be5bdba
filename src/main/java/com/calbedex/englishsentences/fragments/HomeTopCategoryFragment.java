/*
 * Inflates the top-category layout and keeps its RecyclerView in a field; this class sets no
 * adapter or layout manager on that view.
 */
package com.calbedex.englishsentences.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedex.englishsentences.R;

public class HomeTopCategoryFragment extends Fragment {

    private RecyclerView recyclerViewTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_top_category, container, false);

        recyclerViewTop = view.findViewById(R.id.recyclerViewTop);

        return view;
    }
}
