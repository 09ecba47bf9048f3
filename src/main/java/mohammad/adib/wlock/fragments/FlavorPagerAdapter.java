package mohammad.adib.wlock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mohammad.adib.wlock.R;

/**
 * Each page is an ImageFragment whose "res" argument holds the drawable; the page order must match
 * the titles and the page indices that FlavorFragment checks.
 */
public class FlavorPagerAdapter extends FragmentStatePagerAdapter {

    public FlavorPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        switch (i) {
            case 0:
                args.putInt("res", R.drawable.swipe);
                break;
            case 1:
                args.putInt("res", R.drawable.pin);
                break;
            case 2:
                args.putInt("res", R.drawable.pattern);
                break;
            // Out of range, "res" is never put, so the fragment gets an empty bundle.
            default:
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle and the 0 to 2 indices
        // checked in FlavorFragment.
        return 3;
    }

    @Override
    public String getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Swipe";
            case 1:
                return "PIN";
            // Covers position 2 and any index out of range.
            default:
                return "Pattern";
        }
    }
}
