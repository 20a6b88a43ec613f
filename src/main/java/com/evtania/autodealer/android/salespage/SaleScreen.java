/*
 * Shows a dealer's sales page using the shared MainScreen.dealerInfo: a banner and icon, tiles
 * that open the inventory and specials URLs or start the carport, roadside and glove box
 * activities, and two sliding overlays, one for contacting sales and one for sharing. onCreate
 * calls initUI to look up the views, then initAction to wire every click, so initUI must run
 * first. A Facebook share goes through initFacebook, then authorize, then the auth listener on
 * success, then postOnWall on a background thread. postOnWall posts to the feed and opens a feed
 * dialog back on the UI thread. The facebook and listener fields are shared by these steps and by
 * onActivityResult and onDestroy.
 */
package com.evtania.autodealer.android.salespage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.evtania.android.layout.SlidingLinearLayout;
import com.evtania.android.layout.SlidingLinearLayout.AnimationEnd;
import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.ShareByEmail;
import com.evtania.autodealer.android.carport.CarportGeneralActivity;
import com.evtania.autodealer.android.constant.UtilConstant;
import com.evtania.autodealer.android.facebook.SessionEvents;
import com.evtania.autodealer.android.facebook.SessionEvents.AuthListener;
import com.evtania.autodealer.android.facebook.SessionStore;
import com.evtania.autodealer.android.glovebox.GloveBox;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;
import com.evtania.autodealer.android.util.FunctionUtil;
import com.evtania.autodealer.android.util.StringUtils;

public class SaleScreen extends BaseActivity {
	private static final String TAG = SaleScreen.class.getSimpleName();
	/**
	 * Null until the first Facebook share tap, which is why onActivityResult checks it before
	 * forwarding results.
	 */
	private Facebook facebook;
	/**
	 * Kept so the same instance can be removed from SessionEvents later, in the next initFacebook
	 * or in onDestroy, since removal needs the object that was added.
	 */
	private FacebookAuthListener authListener;
	private SessionEvents.LogoutListener logoutListener;
	
	private FrameLayout banner = null;
	private ImageView imgSales = null;
	private ImageView imgSaleIcon = null;
	private ImageView imgShare = null;
	private ImageView imgContact = null;
	private ImageView imgInventory = null;
	private ImageView imgSpecials = null;
	private ImageView imgCarport = null;
	private ImageView imgRoadside = null; 
	private ImageView imgGloveBox = null;
	/**
	 * The outer overlay holds the sliding panel. It is made visible before show() and hidden only
	 * after the slide-out animation ends.
	 */
	private View mContactActionLayout = null;
	private SlidingLinearLayout mContactActionSliding = null;
	private Button btnCancelContact = null;
	private Button btnCall = null;
	private Button btnEmail = null;
	private TextView contactName = null;
	private View mShareActionLayout = null;
	private SlidingLinearLayout mShareActionSliding = null;
	private Button btnCancelShare = null;
	private Button btnShareFacebook = null;
	private Button btnShareEmail = null;
	
	/**
	 * A null or whitespace-only sales phone counts as missing and gets a toast instead of a call;
	 * for example " " trims to "" and is refused.
	 */
	private final OnClickListener callListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(MainScreen.dealerInfo.getSalesPhone() == null ||
					"".equals(MainScreen.dealerInfo.getSalesPhone().trim())) {
				Toast msg = Toast.makeText(SaleScreen.this, "Sale's phone is empty", Toast.LENGTH_LONG);
				msg.show();
			} else {
				FunctionUtil.callNumber(SaleScreen.this, MainScreen.dealerInfo.getSalesPhone());
			}
		}
	};
	
	/**
	 * Uses the same check as the call button. For a usable address it passes empty strings as the
	 * two remaining arguments to FunctionUtil.shareEmail.
	 */
	private final OnClickListener emailListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(MainScreen.dealerInfo.getSalesEmail() == null ||
					"".equals(MainScreen.dealerInfo.getSalesEmail().trim())) {
				Toast msg = Toast.makeText(SaleScreen.this, "Sale's email is empty", Toast.LENGTH_LONG);
				msg.show();
			} else {
				FunctionUtil.shareEmail(SaleScreen.this, MainScreen.dealerInfo.getSalesEmail(), "", "");
			}
		}
	};
	
	/**
	 * The isShowed check stops a Cancel tap from starting a hide animation on a panel that is not
	 * showing.
	 */
	private final OnClickListener btnCancelContactListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mContactActionSliding.isShowed()) {
				hideContactActionLayout();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initUI must come first, because initAction attaches listeners to the fields it fills and
		// those fields stay null until then.
		initUI();
		initAction();
		
		// The name is only replaced when dealer info exists and the name is not empty; otherwise
		// the TextView keeps whatever text it already had.
		if(MainScreen.dealerInfo != null && StringUtils.isNotEmpty(MainScreen.dealerInfo.getSalesName())) {
			contactName.setText(MainScreen.dealerInfo.getSalesName());
		}
		
		// home_sale is the starting background. If dealer info has no sales icon image, the else
		// branch below replaces it with default_sales.
		imgSales.setBackgroundResource(R.drawable.home_sale);
		
		if(MainScreen.dealerInfo != null) {
			// The banner drawable is only applied when both the banner value and its loaded image
			// are non-null; otherwise the banner keeps its current background.
			if(MainScreen.dealerInfo.getSalesBanner() != null && MainScreen.dealerInfo.getSalesBannerImage() != null) {
				banner.setBackgroundDrawable(MainScreen.dealerInfo.getSalesBannerImage());
			}

			// With an icon image, that image is drawn on imgSaleIcon. Without one, imgSales
			// switches to default_sales and imgSaleIcon is left alone.
			if(MainScreen.dealerInfo.getSalesIconImage() != null && MainScreen.dealerInfo.getSalesIconImage() != null) {
				imgSaleIcon.setBackgroundDrawable(MainScreen.dealerInfo.getSalesIconImage());
			} else {
				imgSales.setBackgroundResource(R.drawable.default_sales);
			}
		}
	}
	
	/**
	 * Looks up views in the current content view. Each cast assumes the view with that id is of
	 * that widget type, and a mismatch throws ClassCastException.
	 */
	private void initUI() {
		banner = (FrameLayout) findViewById(R.id.banner);
		
		imgSales = (ImageView) findViewById(R.id.imgSales);
		imgSaleIcon = (ImageView) findViewById(R.id.imgSaleIcon);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgContact = (ImageView) findViewById(R.id.imgContact);
		imgInventory = (ImageView) findViewById(R.id.imgInventory);
		imgSpecials = (ImageView) findViewById(R.id.imgSpecials);
		imgCarport = (ImageView) findViewById(R.id.imgCarport);
		imgRoadside = (ImageView) findViewById(R.id.imgRoadside);
		imgGloveBox = (ImageView) findViewById(R.id.imgGloveBox);
		mContactActionLayout = findViewById(R.id.contactActionLayout);
		mContactActionSliding = (SlidingLinearLayout) findViewById(R.id.contactActionSlidingLayout);
		btnCancelContact = (Button) findViewById(R.id.btnCancel);
		btnCall = (Button) findViewById(R.id.btnCall);
		btnEmail = (Button) findViewById(R.id.btnEmail);
		contactName = (TextView) findViewById(R.id.contactName);
		mShareActionLayout = findViewById(R.id.shareActionLayout);
		mShareActionSliding = (SlidingLinearLayout) findViewById(R.id.shareActionSlidingLayout);
		btnCancelShare = (Button) findViewById(R.id.btnCancelShare);
		btnShareFacebook = (Button) findViewById(R.id.btnShareFacebook);
		btnShareEmail = (Button) findViewById(R.id.btnShareEmail);
	}
	
	/**
	 * GONE is set in the animation callback so the panel finishes sliding out before its overlay
	 * disappears. Setting GONE immediately would cut the animation off.
	 */
	private void hideShareActionLayout() {
		mShareActionSliding.setOnAnimationEnd(new AnimationEnd() {
			@Override
			public void onAnimationComplete() {
				mShareActionLayout.setVisibility(View.GONE);
			}
		});
		mShareActionSliding.hide();
	}
	
	/**
	 * Follows the same order as hideShareActionLayout, but for the contact overlay.
	 */
	private void hideContactActionLayout() {
		mContactActionSliding.setOnAnimationEnd(new AnimationEnd() {
			@Override
			public void onAnimationComplete() {
				mContactActionLayout.setVisibility(View.GONE);
			}
		});
		mContactActionSliding.hide();
	}
	
	private void initAction() {
		imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay becomes visible before show() so the sliding panel inside it has a
				// visible parent to animate in.
				mShareActionLayout.setVisibility(View.VISIBLE);
				mShareActionSliding.show();
			}
		});
		// Consume touches so they don't reach the views beneath the overlay
		mShareActionLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		imgContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContactActionLayout.setVisibility(View.VISIBLE);
				mContactActionSliding.show();
			}
		});
		// Swallows touches on the contact overlay, just as the share overlay does.
		mContactActionLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The URL tiles reject a null or whitespace-only value with a toast. A usable value is
		// passed to FunctionUtil.openUrl as stored, without trimming.
		imgInventory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MainScreen.dealerInfo.getInventoryUrl() == null ||
				"".equals(MainScreen.dealerInfo.getInventoryUrl().trim())) {
					Toast msg = Toast.makeText(SaleScreen.this, "Inventory url is empty", Toast.LENGTH_LONG);
					msg.show();
				} else {
					FunctionUtil.openUrl(SaleScreen.this, MainScreen.dealerInfo.getInventoryUrl());
				}
			}
		});
		imgSpecials.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MainScreen.dealerInfo.getSalesSpecialUrl() == null ||
				"".equals(MainScreen.dealerInfo.getSalesSpecialUrl().trim())) {
					Toast msg = Toast.makeText(SaleScreen.this, "Special url is empty", Toast.LENGTH_LONG);
					msg.show();
				} else {
					FunctionUtil.openUrl(SaleScreen.this, MainScreen.dealerInfo.getSalesSpecialUrl());
				}
			}
		});
		// This tile and the two below start their activities with no extras.
		imgCarport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent carportIntent = new Intent(SaleScreen.this, CarportGeneralActivity.class);
				startActivity(carportIntent);
			}
		});
		imgRoadside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent roadsideIntent = new Intent(SaleScreen.this, ProfileRoadsideAssistanceListActivity.class);
				startActivity(roadsideIntent);
			}
		});
		imgGloveBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gloveBoxIntent = new Intent(SaleScreen.this, GloveBox.class);
				startActivity(gloveBoxIntent);
			}
		});
		
		// These listener fields are set when the object is constructed, so they are non-null here
		// even though some are declared further down.
		btnCall.setOnClickListener(callListener);
		btnEmail.setOnClickListener(emailListener);
		btnCancelContact.setOnClickListener(btnCancelContactListener);
		btnShareFacebook.setOnClickListener(shareFacebookListener);
		btnShareEmail.setOnClickListener(shareEmailListener);
		btnCancelShare.setOnClickListener(btnCancelShareListener);
	}
	
	/**
	 * This is the only place the facebook field is assigned, so it stays null until the Facebook
	 * share button is tapped. It restores any saved session and registers the auth listener that
	 * posts once login succeeds, in place of the one an earlier tap registered; onDestroy removes it.
	 */
	private void initFacebook() {
		Log.d(TAG, "initFacebook");
		facebook = new Facebook(UtilConstant.FACEBOOK_APP_ID);
		SessionStore.restore(facebook, this);
		// On the first tap both fields are still null, so these removals are given null.
		SessionEvents.removeAuthListener(authListener);
		SessionEvents.removeLogoutListener(logoutListener);
		authListener = new FacebookAuthListener();
		SessionEvents.addAuthListener(authListener);
		// Both logout callbacks do nothing, so a logout has no effect on this screen.
		logoutListener = new SessionEvents.LogoutListener() {
			public void onLogoutBegin() {
			}
			
			public void onLogoutFinish() {
			}
		};
		SessionEvents.addLogoutListener(logoutListener);
	}
	
	@Override
	public void onDestroy() {
		// Unregisters both listeners so SessionEvents no longer references this activity. If
		// initFacebook never ran, both fields are null here.
		super.onDestroy();
		SessionEvents.removeAuthListener(authListener);
		SessionEvents.removeLogoutListener(logoutListener);
	}
	
	@Override
	public void setView() {
		setContentView(R.layout.sale_screen);
	}
	
	/**
	 * Reacts to SessionEvents login results. On success it reads the token from the shared
	 * facebook field and treats a null token as a connection failure.
	 */
	private class FacebookAuthListener implements AuthListener {
		@Override
		public void onAuthSucceed() {
			String accessToken = facebook.getAccessToken();
			if(accessToken == null) {
				Toast.makeText(SaleScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Off the UI thread, as postOnWall waits on Facebook
					final String content = buildSharingContent(MainScreen.dealerInfo.getSalesName());
					new Thread() {
						public void run() {
							postOnWall(content);
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onAuthFail(String error) {
			// Every failure reported to this listener shows the same toast as a null token.
			Toast.makeText(SaleScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private final OnClickListener shareFacebookListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// initFacebook must run before authorize, because it creates the facebook object used
			// on the next line and registers the auth listener.
			initFacebook();
			// Requests the publish_stream permission. LoginDialogListener turns the dialog result
			// into a SessionEvents login event.
			facebook.authorize(SaleScreen.this, new String[]{"publish_stream"}, new LoginDialogListener());
		}
	};
	
	private final OnClickListener shareEmailListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent shareEmailIntent = new Intent(SaleScreen.this, ShareByEmail.class);
			// The flag is sent as the string "true", not a boolean, so it has to be read back with
			// getStringExtra.
			shareEmailIntent.putExtra("isSale", "true");
			startActivity(shareEmailIntent);
		}
	};
	
	private final OnClickListener btnCancelShareListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mShareActionSliding.isShowed()) {
				hideShareActionLayout();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login activity results are passed to the Facebook object so authorize can finish. Before
		// the first share tap facebook is null and the results are dropped.
		if (facebook != null) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	public static String buildSharingContent(String workingWith) {
		String content = "I have been working with " +
				workingWith +
				" from " + MainScreen.dealerInfo.getDealerWebsite() +
				" and I am really happy with their service." +
				" If you're looking for someone to work with, give them a try.";

		return content;
	}
	
	/**
	 * Runs on a background thread. It requests "me", builds the post bundle, posts it to the feed
	 * with a blocking request, then opens a feed dialog with the same bundle on the UI thread.
	 */
	private void postOnWall(String msg) {
		try {
			String response = facebook.request("me");
			Bundle parameters = new Bundle();
			parameters.putString("description", msg);
			parameters.putString("name", "I'm using the MyAutoCloud for Android app");
			parameters.putString("caption", "MyAutoCloud for Android.");
			
			// link and action_links are only set when the website is non-empty; a whitespace-only
			// value still counts as present here.
			if(MainScreen.dealerInfo.getDealerWebsite() != null &&
					!MainScreen.dealerInfo.getDealerWebsite().equals("")) {
				parameters.putString("link", MainScreen.dealerInfo.getDealerWebsite());
				parameters.putString("action_links", MainScreen.dealerInfo.getDealerWebsite());
			}
			
			// Uses the dealer icon when it is not empty; otherwise it falls back to a fixed
			// default image URL.
			if(StringUtils.isNotEmpty(MainScreen.dealerInfo.getDealerIcon())) {
				parameters.putString("picture", MainScreen.dealerInfo.getDealerIcon());
			} else {
				parameters.putString("picture", "http://dealer-app.example/uploaded/dealers/default-icon.gif");
			}
			
			// This replaces the "me" result, so only the feed response is checked below.
			response = facebook.request("feed", parameters, "POST");
			// Dialogs and toasts have to be shown on the UI thread, so the dialog is posted there
			// from this worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					facebook.dialog(SaleScreen.this,
							"feed",
							parameters, new DialogListener() {
						        @Override
						        public void onFacebookError(FacebookError e) {
						        	Toast.makeText(SaleScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT).show();
						        }
				        
						        @Override
						        public void onError(DialogError e) {
						        	Toast.makeText(SaleScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT).show();
						        }
				        
						        @Override
						        public void onComplete(Bundle values) {
						        	Toast.makeText(SaleScreen.this, "Message shared successfully.", Toast.LENGTH_SHORT).show();
						        }
				        
						        @Override
						        public void onCancel() {
						        }
						    });
				}
			});
			Log.d(TAG, "got response: " + response);
			// A null, empty or "false" response counts as failure. The thrown FacebookError is
			// caught below like any other exception, after the feed dialog has already been
			// queued.
			if(response == null || response.equals("") || response.equals("false")) {
				Log.v("Error", "Blank response");
				throw new FacebookError("Blank response");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including a blank response, ends in a toast posted back to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SaleScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Passes the authorize dialog's result to SessionEvents. Completion fires onLoginSuccess,
	 * while an error, a Facebook error or a cancel each fire onLoginError with a message.
	 */
	private final class LoginDialogListener implements DialogListener {
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }
}
