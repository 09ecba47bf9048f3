/*
 * Supplies the three pages of the flavor pager and their titles for the title strip. Each index
 * maps to a new ImageFragment whose "res" argument names the drawable to show. As a
 * FragmentStatePagerAdapter it may drop off-screen pages and call getItem again for the same
 * index, and each call builds a fresh fragment.
 */
package mohammad.adib.wlock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mohammad.adib.wlock.LockConstants;
import mohammad.adib.wlock.R;

public class FlavorPagerAdapter extends FragmentStatePagerAdapter {

    public FlavorPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        switch (i) {
            case LockConstants.SWIPE:
                args.putInt("res", R.drawable.swipe);
                break;
            case LockConstants.PIN:
                args.putInt("res", R.drawable.pin);
                break;
            case LockConstants.PATTERN:
                args.putInt("res", R.drawable.pattern);
                break;
            // An unknown index yields a fragment whose bundle has no "res" key.
            default:
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle and the LockConstants
        // pages checked in FlavorFragment.
        return 3;
    }

    @Override
    public String getPageTitle(int position) {
        switch (position) {
            case LockConstants.SWIPE:
                return "Swipe";
            case LockConstants.PIN:
                return "PIN";
            // Covers the Pattern page and any index out of range.
            default:
                return "Pattern";
        }
    }
}
