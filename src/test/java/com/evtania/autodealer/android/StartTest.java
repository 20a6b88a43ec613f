package com.evtania.autodealer.android;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evtania.autodealer.android.data.PassDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppDriver {

	@Test
	public void splashLeadsToLoginWithTheLastEmailUsed() throws Exception {
		assertEquals("", ((EditText) startApp().findViewById(R.id.txtEmail)).getText().toString());

		new PassDao(RuntimeEnvironment.getApplication()).update("ann@example.com");
		Login login = startApp();
		assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.txtEmail)).getText().toString());
	}
}
