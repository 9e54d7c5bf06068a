/*
 * Shows one layout resource when created and does nothing else: it keeps no state and handles no
 * input.
 */
package dalbelia.idcard.android;

import android.app.Activity;
import android.os.Bundle;

import com.jt.health.R;

public class DalbeliaIDCardMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_mode_bar);
	}
}
