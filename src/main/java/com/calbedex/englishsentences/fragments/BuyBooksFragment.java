/*
 * Shows a fixed page inflated from fragment_buy_books, with no data loading or listeners; the
 * created view is kept in a field.
 */
package com.calbedex.englishsentences.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedex.englishsentences.R;

public class BuyBooksFragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_buy_books, container, false);

        return view;
    }
}
