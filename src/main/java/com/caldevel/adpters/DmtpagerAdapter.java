/*
 * Supplies a fixed two-page pager: customer details at index 0 and beneficiary details at index 1,
 * each with its own tab title. getCount, getItem and getPageTitle must stay in step whenever pages
 * are added or reordered.
 */
package com.caldevel.adpters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldevel.dmt.fragment.BeneficiaryDetailsFragment;
import com.caldevel.dmt.fragment.CustomerDetails;

public class DmtpagerAdapter extends FragmentPagerAdapter {


    public DmtpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // FragmentPagerAdapter calls this only when it has no fragment for that page yet. Any
        // index other than 0 or 1 returns null.
        if (i == 0) {
            fragment = new CustomerDetails();
        } else if (i == 1) {
            fragment = new BeneficiaryDetailsFragment();
        }

        return fragment;
    }


    @Override
    public int getCount() {
        // Must match the number of branches in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        // These titles are what a tab strip attached to the pager displays.
        if (position == 0) {
            title = "CustomerDetails";
        } else if (position == 1) {
            title = "Beneficiary Details";
        }

        return title;
    }
}
