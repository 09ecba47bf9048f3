/*
 * Lets the user pick the lock flavor (swipe, PIN or pattern) by paging through a ViewPager, then
 * saves it or sends the user on to set it up. Pro status comes from the Play billing service once
 * it is bound, and is cached in the "pro" preference. The page listener, the service callback and
 * the click handler all read that cached value. The next button shows a check or a shop icon to
 * match. Billing is bound in onCreate and unbound in onDestroy, and purchase results are handed to
 * LockUtils.onBuyResult.
 */
package mohammad.adib.wlock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;

import mohammad.adib.wlock.fragments.FlavorPagerAdapter;

public class ChooseFlavorActivity extends FragmentActivity {
	private SharedPreferences mPrefs;
	private IInAppBillingService mService;
	private boolean pro;

	/**
	 * Until onServiceConnected runs, mService is null. The "pro" preference then keeps whatever
	 * value was stored on an earlier run.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);

			// Asks the service which items are owned and saves the answer, so the page listener
			// and the click handler can read a preference instead of calling the service.
			mPrefs.edit()
					.putBoolean("pro",
							LockUtils.checkPro(ChooseFlavorActivity.this, mService))
					.commit();

			// This only moves the icon toward the check. For a free user it leaves the icon
			// onPageSelected chose for the current page.
			if (mPrefs.getBoolean("pro", false)) {
				mNext.setImageResource(R.drawable.selector_check);
			}
		}
	};
	private ImageView mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.fragment_flavor);

		LockUtils.bindBilling(this, mServiceConn);

		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		mNext = (ImageView) findViewById(R.id.next);

		viewPager.setAdapter(new FlavorPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A free user sees a check on the swipe page and a shop icon on the PIN and
				// pattern pages, which need a purchase. A pro user sees the check on every page.
				if (!mPrefs.getBoolean("pro", false)) {
					switch (position) {
					case LockConstants.SWIPE:
						mNext.setImageResource(R.drawable.selector_check);
						break;
					case LockConstants.PATTERN:
					case LockConstants.PIN:
						mNext.setImageResource(R.drawable.selector_shop);
						break;
					}
				} else {
					mNext.setImageResource(R.drawable.selector_check);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Returns -1 when no flavor has been saved yet. The value is captured once and serves two
		// purposes: it sets the starting page, and it lets the click handler ignore presses on the
		// page that is already saved.
		final int securityFlavor = mPrefs.getInt("securityFlavor", -1);

		viewPager.setCurrentItem(securityFlavor);

		PagerTitleStrip titleStrip = (PagerTitleStrip) findViewById(R.id.titleStrip);
		titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.text_medium_large));

		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read fresh on each click, so a purchase finished while this screen is open
				// counts at once.
				boolean pro = mPrefs.getBoolean("pro", false);

				// Example: the saved flavor is PIN (1) and the user is on page 1. Nothing happens
				// and the activity stays open.
				if (viewPager.getCurrentItem() != securityFlavor) {
					switch (viewPager.getCurrentItem()) {
					case LockConstants.SWIPE:
						mPrefs.edit()
								.putInt("securityFlavor", LockConstants.SWIPE)
								.commit();

						finish();
						break;
					case LockConstants.PIN:
						if (pro) {
							// If no PIN is stored, the activity opens EditPinActivity, which saves
							// both the PIN and the flavor itself. If a PIN is stored, it is reused
							// and only the flavor is saved. Either way this screen closes.
							if (mPrefs.getString("pin", "").length() == 0)
								startActivity(new Intent(ChooseFlavorActivity.this,
										EditPinActivity.class));
							else
								mPrefs.edit()
										.putInt("securityFlavor", LockConstants.PIN)
										.commit();

							finish();
						} else {
							showProDialog();
						}
						break;
					case LockConstants.PATTERN:
						if (pro) {
							// This follows the same rule as the PIN case. An empty stored pattern
							// opens the editor; otherwise the existing pattern is kept and only
							// the flavor is saved.
							if (mPrefs.getString("pattern", "").length() == 0)
								startActivity(new Intent(ChooseFlavorActivity.this,
										EditPatternActivity.class));
							else
								mPrefs.edit()
										.putInt("securityFlavor",
												LockConstants.PATTERN)
										.commit();

							finish();
						} else {
							showProDialog();
						}

						break;
					}
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This undoes the bindBilling call made in onCreate.
		unbindService(mServiceConn);
	}

	public void showProDialog() {
		LockUtils.buyPro(this, mService);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 1001 request code that buyPro uses is matched inside onBuyResult.
		LockUtils.onBuyResult(this, mService, requestCode, resultCode, data);
	}

}
