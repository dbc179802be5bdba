/*
 * Supplies the four pages of a tabbed pager and their titles: position 0 is HomeFragment, 1 is
 * PracticeFragment, 2 is QuizCatetoryFragment and 3 is BuyBooksFragment, titled HOME, QUE & ANS,
 * QUIZ and GAMES in that order.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbedex.englishsentences.fragments.BuyBooksFragment;
import com.calbedex.englishsentences.fragments.HomeFragment;
import com.calbedex.englishsentences.fragments.PracticeFragment;
import com.calbedex.englishsentences.fragments.QuizCatetoryFragment;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    private String tabTitles[] = new String[]{"HOME", "QUE & ANS", "QUIZ", "GAMES"};
    public Context context;

    /**
     * Must match the length of tabTitles and the cases in getItem. A larger count would make
     * getItem return null and make getPageTitle index past the end of the array.
     */
    int count = 4;

    public SampleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new PracticeFragment();
            case 2:
                return new QuizCatetoryFragment();
            case 3:
                return new BuyBooksFragment();
        }
        return null;
    }

    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
