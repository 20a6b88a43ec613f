/*
 * Common base for the app's screens. onCreate delegates layout inflation to each subclass's
 * setView, and onResume runs the connectivity check for every screen but Login before calling the
 * resumeUI hook. The options menu links the main sections, and subclasses turn it off by
 * overriding isShowMenu.
 */
package com.evtania.autodealer.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.evtania.autodealer.android.carport.CarportGeneralActivity;
import com.evtania.autodealer.android.glovebox.GloveBox;
import com.evtania.autodealer.android.profile.ProfileActivity;
import com.evtania.autodealer.android.salespage.SaleScreen;
import com.evtania.autodealer.android.servicepages.ServicesScreen;
import com.evtania.autodealer.android.util.Utils;

public abstract class BaseActivity extends Activity {

	protected ProgressDialog progDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView();
	}

	public abstract void setView();

	public void resumeUI() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login runs its own connectivity check in its onResume, so it is excluded here.
		if (!this.getClass().equals(Login.class)) {
			Utils.checkInternetConnection(this);
		}
		resumeUI();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean isShowMenu() {
		return true;
	}

	public boolean isShowProfile() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true either way; screens that hide the menu simply get no items.
		if (isShowMenu()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.auto_dealer_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Each item does nothing when the current screen is already its target, which avoids
		// stacking a second copy of it. Sales and Service open only when the flags in
		// MainScreen.dealerInfo allow them. Home and Profile are started for a result with request
		// code 0. Unknown items fall through to the framework.
		switch (item.getItemId()) {
		case R.id.home:
			if (!this.getClass().equals(MainScreen.class)) {
				Intent homeIntent = new Intent(this, MainScreen.class);
				startActivityForResult(homeIntent, 0);
			}
			break;
		case R.id.sales:
			if (!this.getClass().equals(SaleScreen.class)) {
				if (MainScreen.dealerInfo.isSaleActive()) {
					Intent saleIntent = new Intent(this, SaleScreen.class);
					startActivity(saleIntent);
				}
			}
			break;
		case R.id.service:
			if (!this.getClass().equals(ServicesScreen.class)) {
				if (MainScreen.dealerInfo.isServiceActive()) {
					Intent servicesIntent = new Intent(this, ServicesScreen.class);
					startActivity(servicesIntent);
				}
			}
			break;
		case R.id.carport:
			if (!this.getClass().equals(CarportGeneralActivity.class)) {
				Intent carportIntent = new Intent(this, CarportGeneralActivity.class);
				startActivity(carportIntent);
			}
			break;
		case R.id.glovebox:
			if (!this.getClass().equals(GloveBox.class)) {
				Intent gloveBoxIntent = new Intent(this, GloveBox.class);
				startActivity(gloveBoxIntent);
			}
			break;
		case R.id.profile:
			if (!this.getClass().equals(ProfileActivity.class)) {
				Intent profileIntent = new Intent(this, ProfileActivity.class);
				startActivityForResult(profileIntent, 0);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
