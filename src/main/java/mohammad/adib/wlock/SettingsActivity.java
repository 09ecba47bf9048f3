package mohammad.adib.wlock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The options that the lock side reads, kept in the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keys come from R.xml.settings; readers must use the same names.
		addPreferencesFromResource(R.xml.settings);
	}
}
