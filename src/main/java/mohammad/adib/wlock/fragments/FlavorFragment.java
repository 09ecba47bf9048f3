/*
 * Lets the user pick a lock type from a three-page pager of previews, then moves on through the
 * host SplashActivity. onCreateView sets everything up. The pager gets a FlavorPagerAdapter. Page
 * changes switch the next button between a check and a shop icon, based on the "pro" preference. A
 * tap on the button records the Swipe choice and passes the current page index to nextPage.
 * refreshPro lets the host switch the icon to the check once "pro" becomes true.
 */
package mohammad.adib.wlock.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mohammad.adib.wlock.LockConstants;
import mohammad.adib.wlock.R;
import mohammad.adib.wlock.activities.SplashActivity;

public class FlavorFragment extends Fragment{

    /**
     * Set in onCreateView and null until then, which refreshPro guards against.
     */
    private SharedPreferences mPrefs;
    private ImageView mNextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        View rootView = inflater.inflate(R.layout.fragment_flavor, container, false);
        final ViewPager pager = (ViewPager)rootView.findViewById(R.id.viewPager);
        mNextButton = (ImageView)rootView.findViewById(R.id.next);

        // Uses the child fragment manager because the page fragments live inside this fragment
        // rather than directly in the activity.
        pager.setAdapter(new FlavorPagerAdapter(getChildFragmentManager()));
        PagerTitleStrip titleStrip = (PagerTitleStrip)rootView.findViewById(R.id.titleStrip);
        // getDimension returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium_large));

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // This only fires on a change of page, so the first page shown keeps whatever icon the
            // button already had.
            @Override
            public void onPageSelected(int position) {
                // Without "pro", the PIN and Pattern pages show the shop icon; the Swipe page and
                // every page once "pro" is set show the check icon.
                if (!mPrefs.getBoolean("pro", false)) {
                    switch (position) {
                        case LockConstants.SWIPE:
                            mNextButton.setImageResource(R.drawable.selector_check);
                            break;
                        case LockConstants.PIN:
                        case LockConstants.PATTERN:
                            mNextButton.setImageResource(R.drawable.selector_shop);
                            break;
                        // Any other index leaves the icon as it is.
                        default:
                            break;
                    }
                } else {
                    mNextButton.setImageResource(R.drawable.selector_check);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The host activity must be a SplashActivity, or the cast in the handler fails.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Swipe page stores a flavor here; for other pages the choice is left to
                // SplashActivity.nextPage with the current index.
                if (pager.getCurrentItem() == LockConstants.SWIPE) {
                    // commit writes synchronously, so the flavor is stored before nextPage runs.
                    mPrefs.edit().putInt("securityFlavor", LockConstants.SWIPE).commit();
                }
                ((SplashActivity)getActivity()).nextPage(pager.getCurrentItem());
            }
        });

        return rootView;
    }

    /**
     * Does nothing until onCreateView has run or while "pro" is false, and it never switches the
     * button back to the shop icon.
     */
    public void refreshPro() {
        if (mPrefs != null && mPrefs.getBoolean("pro", false) && mNextButton != null) {
            mNextButton.setImageResource(R.drawable.selector_check);
        }
    }
}
