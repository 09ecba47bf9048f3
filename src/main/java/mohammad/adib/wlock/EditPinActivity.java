/*
 * A two-step screen for setting a PIN, using one text field. The first entry must be exactly four
 * characters long; it is then remembered and the field is cleared for confirmation. A matching
 * second entry saves the PIN and the PIN flavor, opens SettingsActivity and closes. The mConfirm
 * flag picks which step the Next button runs.
 */
package mohammad.adib.wlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class EditPinActivity extends FragmentActivity {

	private SharedPreferences mPrefs;
	private EditText mPinField;
	private boolean mConfirm = false;
	private String mFirstPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.activity_edit_pin);

		mPinField = (EditText) findViewById(R.id.pin);

		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConfirm) {
					String secondPin = mPinField.getText().toString();

					// On a mismatch the field is cleared but mFirstPin is kept and the screen
					// stays in confirm mode. Only the second entry has to be retyped.
					if (secondPin.equals(mFirstPin)) {
						mPrefs.edit().putString("pin", secondPin).commit();

						mPrefs.edit()
								.putInt("securityFlavor", LockConstants.PIN)
								.commit();

						startActivity(new Intent(EditPinActivity.this,
								SettingsActivity.class));

						finish();
					} else {
						Toast.makeText(EditPinActivity.this, "Try again",
								Toast.LENGTH_SHORT).show();

						mPinField.setText("");
					}

				} else {
					mFirstPin = mPinField.getText().toString();
					
					// Only the length is tested here. "12345" and "123" both trigger the toast,
					// and the screen stays in the first step.
					if (mFirstPin.length() == 4) {
						((TextView) findViewById(R.id.textView))
								.setText("Confirm your PIN");
						((Button) v).setText("Confirm");
						
						mPinField.setText("");

						mConfirm = true;
					} else {
						Toast.makeText(EditPinActivity.this,
								"PIN must be 4 digits", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
