/*
 * Gives a ViewPager three pages in this order: lotto results, scratch and win, then profile. A new
 * fragment is created each time one is requested.
 */
package com.valvidex.lottoph.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvidex.lottoph.fragment.LottoResultsFragment;
import com.valvidex.lottoph.fragment.ProfileFragment;
import com.valvidex.lottoph.fragment.ScratchAndWinFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 1 and 2, including 0, get LottoResultsFragment.
        switch (position) {
            case 1: return new ScratchAndWinFragment();
            case 2: return new ProfileFragment();
            default: return new LottoResultsFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
