/*
 * A two-step screen for setting a pattern. The first drawing must give a string of at least three
 * characters; pressing Next then clears the view and switches to confirm mode. In confirm mode,
 * Next is enabled only when the second drawing equals the first. Confirming saves the pattern and
 * the PATTERN flavor, opens SettingsActivity and closes. The mConfirm flag is shared by the unlock
 * listener and the Next handler and picks which step each of them runs.
 */
package mohammad.adib.wlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mohammad.adib.wlock.view.PatternUnlockView;

public class EditPatternActivity extends FragmentActivity {

	private SharedPreferences mPrefs;
	private PatternUnlockView mPatternUnlockView;
	/**
	 * This is false for the first drawing and set to true once Next accepts it. There is no path
	 * back to false.
	 */
	private boolean mConfirm = false;
	private String mFirstPattern;
	private String mFinalPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		setContentView(R.layout.activity_edit_pattern);

		mPatternUnlockView = (PatternUnlockView) findViewById(R.id.pattern);
		mPatternUnlockView.setOnUnlockListener(new PatternUnlockView.OnUnlockListener() {

			@Override
			public void onUnlock(String unlockString) {
				// Example: the first drawing gives "123" and the second gives "124". Next stays
				// disabled until a drawing of exactly "123" is made.
				if (mConfirm) {
					mFinalPattern = unlockString;
					
					findViewById(R.id.next).setEnabled(
							mFinalPattern.equals(mFirstPattern));
				} else {
					mFirstPattern = unlockString;
									
					// The length of the unlock string is checked, so a string such as "12" is
					// rejected with a toast.
					if (mFirstPattern.length() < 3) {
						findViewById(R.id.next).setEnabled(false);
						
						Toast.makeText(EditPatternActivity.this,
								"Pattern too short", Toast.LENGTH_SHORT)
								.show();
					} else {
						findViewById(R.id.next).setEnabled(true);						
					}					
				}
			}
		});

		findViewById(R.id.next)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mConfirm) {
							// On a mismatch the view is cleared and confirm mode stays on. The
							// first pattern is kept, and the user redraws only the confirmation.
							if (mFinalPattern.equals(mFirstPattern)) {
								mPrefs.edit()
										.putString("pattern", mFinalPattern)
										.commit();
																
								// The pattern is committed before the flavor that depends on it.
								mPrefs.edit()
										.putInt("securityFlavor",
												LockConstants.PATTERN)
										.commit();
								
								startActivity(new Intent(EditPatternActivity.this,
										SettingsActivity.class));
								
								finish();
							} else {
								Toast.makeText(EditPatternActivity.this,
										"Pattern mismatch", Toast.LENGTH_SHORT)
										.show();
								
								mPatternUnlockView.clearPattern();
							}

						} else {
							((TextView) findViewById(R.id.textView))
									.setText("Confirm your pattern");
							
							((Button) v).setText("Confirm");
							
							// Next stays disabled until the unlock listener sees a confirmation
							// that matches.
							v.setEnabled(false);
							
							mPatternUnlockView.clearPattern();
							
							mConfirm = true;
						}
					}
				});
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
