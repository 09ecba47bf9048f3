/*
 * Decides whether the PIN and pattern locks are available. onCreate shows FlavorFragment and binds
 * the in-app billing service. When the service connects, the pro check is stored under "pro" in
 * the default preferences and the fragment is refreshed. nextPage reads that stored flag: it
 * routes to settings, a PIN or pattern editor, or the purchase flow. A purchase result comes back
 * through onActivityResult, and the binding is released in onDestroy.
 */
package mohammad.adib.wlock.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.android.vending.billing.IInAppBillingService;

import mohammad.adib.wlock.EditPatternActivity;
import mohammad.adib.wlock.EditPinActivity;
import mohammad.adib.wlock.LockConstants;
import mohammad.adib.wlock.LockUtils;
import mohammad.adib.wlock.SettingsActivity;
import mohammad.adib.wlock.fragments.FlavorFragment;

/**
 * The launcher: the first-run choice of the lock type, held by FlavorFragment.
 */
public class SplashActivity extends FragmentActivity {
    private SharedPreferences mPrefs;
    /**
     * Null until the binding connects and again after a disconnect; nextPage passes it to buyPro
     * whatever its state.
     */
    private IInAppBillingService mService;
    private FlavorFragment mFlavorFragment;

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // commit writes synchronously, so the next nextPage call already reads the fresh
            // value.
            mPrefs.edit().putBoolean("pro", LockUtils.checkPro(SplashActivity.this, mService)).commit();
            mFlavorFragment.refreshPro();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The fragment is created before the bind, so the connection callback never finds
        // mFlavorFragment unset.
        mFlavorFragment = new FlavorFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mFlavorFragment).commit();

        LockUtils.bindBilling(this, mServiceConn);
    }

    /**
     * Called by FlavorFragment's next control with the page shown.
     */
    public void nextPage(int position) {
        // Reads false until the billing check has stored a value.
        boolean pro = mPrefs.getBoolean("pro", false);

        // Positions other than these three do nothing.
        switch (position) {
            case LockConstants.SWIPE:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case LockConstants.PIN:
            case LockConstants.PATTERN:
                if (pro) {
                    startActivity(new Intent(this, position == LockConstants.PIN
                            ? EditPinActivity.class : EditPatternActivity.class));
                } else {
                    LockUtils.buyPro(this, mService);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on, whatever its requestCode, and the fragment is refreshed after
        // it.
        LockUtils.onBuyResult(this, mService, requestCode, resultCode, data);
        mFlavorFragment.refreshPro();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindService(mServiceConn);
    }
}
