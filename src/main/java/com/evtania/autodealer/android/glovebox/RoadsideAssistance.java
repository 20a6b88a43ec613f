/*
 * Screen whose setView only inflates the roadside_assistance layout, with no listeners or data.
 */
package com.evtania.autodealer.android.glovebox;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;

public class RoadsideAssistance extends BaseActivity {
	
	@Override
	public void setView() {
		setContentView(R.layout.roadside_assistance);
	}
}
