/*
 * The services home screen. Its tiles open other activities, and two slide-up sheets offer contact
 * actions (call, email) and sharing (Facebook, email). Dealer data comes from the static
 * MainScreen.dealerInfo. Facebook sharing runs as a chain: a tap creates a client in initFacebook
 * and calls authorize with LoginDialogListener; onActivityResult forwards the login result to the
 * client; on success FacebookAuthListener starts a thread that runs postOnWall, which posts to the
 * feed and opens the feed dialog on the UI thread. onDestroy unregisters the session listeners
 * that initFacebook added.
 */
package com.evtania.autodealer.android.servicepages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.evtania.android.layout.SlidingLinearLayout;
import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.ShareByEmail;
import com.evtania.autodealer.android.carport.CarportGeneralActivity;
import com.evtania.autodealer.android.constant.UtilConstant;
import com.evtania.autodealer.android.facebook.SessionEvents;
import com.evtania.autodealer.android.facebook.SessionStore;
import com.evtania.autodealer.android.glovebox.GloveBox;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;
import com.evtania.autodealer.android.salespage.SaleScreen;
import com.evtania.autodealer.android.util.FunctionUtil;
import com.evtania.autodealer.android.util.StringUtils;

public class ServicesScreen extends BaseActivity {

	private ImageView imgServices;
	private ImageView imgShare;
	private ImageView imgContact;
	private ImageView imgServiceIcon;
	private ImageView imgScheduleService;
	private ImageView imgSpecials;
	private ImageView imgCarport;
	private ImageView imgRoadside;
	private ImageView imgGloveBox;
	private FrameLayout banner;
	
	/**
	 * Each sheet has two parts: the outer layout is switched between VISIBLE and GONE, and the
	 * inner SlidingLinearLayout animates in and out.
	 */
	private View mContactActionLayout;
	private SlidingLinearLayout mContactActionSliding;
	private Button btnCancel;
	private Button btnCall;
	private Button btnEmail;
	
	private View mShareActionLayout;
	private SlidingLinearLayout mShareActionSliding;
	private Button btnCancelShare;
	private Button btnShareFacebook;
	private Button btnShareEmail;
	private TextView contactName;
	
	
	
	/**
	 * Stays null until the first Facebook share tap; onActivityResult checks for this.
	 */
	private Facebook facebook; 
	private FacebookAuthListener authListener;
	private SessionEvents.LogoutListener logoutListener;
	
	/**
	 * Calls only when the service phone is non-blank after trimming, otherwise shows a toast.
	 * dealerInfo is used without a null check here.
	 */
	private final View.OnClickListener callListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(MainScreen.dealerInfo.getServicePhone() != null && 
							!"".equals(MainScreen.dealerInfo.getServicePhone().trim())){
				FunctionUtil.callNumber(ServicesScreen.this, MainScreen.dealerInfo.getServicePhone());
			} else {
				Toast msg = Toast.makeText(ServicesScreen.this,
						"Service's phone is empty", Toast.LENGTH_LONG);
				msg.show();
			}
		}
	};
	
	/**
	 * Opens an email to the service address with an empty subject and body when that address is
	 * non-blank.
	 */
	private final View.OnClickListener emailListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(MainScreen.dealerInfo.getServiceEmail() != null && 
						!"".equals(MainScreen.dealerInfo.getServiceEmail().trim())){
					FunctionUtil.shareEmail(ServicesScreen.this, 
							MainScreen.dealerInfo.getServiceEmail(), "", "");
				} else {
					Toast msg = Toast.makeText(ServicesScreen.this,
							"Service's email is empty", Toast.LENGTH_LONG);
					msg.show();
				}
		}
	};
	
	/**
	 * Hides the sheet only when it is showing, so the hide animation does not run on a sheet that
	 * is already hidden.
	 */
	private final View.OnClickListener btnCancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mContactActionSliding.isShowed()) {
				hideContactActionLayout();
			}
		}
	};
	
	/**
	 * initFacebook must run first so facebook is set and the auth listener is registered before
	 * login finishes.
	 */
	private final View.OnClickListener shareFacebookListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			initFacebook();
			facebook.authorize(ServicesScreen.this, new String[] { "publish_stream" },
					new LoginDialogListener());
		}
	};
	
	private final View.OnClickListener shareEmailListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Intent shareEmailIntent = new Intent(ServicesScreen.this, ShareByEmail.class);
			// isSale is passed as the string "false", not as a boolean.
			shareEmailIntent.putExtra("isSale", "false");
			startActivity(shareEmailIntent);
		}
	};
	
	private final View.OnClickListener btnCancelShareListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mShareActionSliding.isShowed()) {
				hideShareActionLayout();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
		initAction();
		
		// Unlike the click handlers, this setup checks dealerInfo for null before using it.
		if(MainScreen.dealerInfo != null && StringUtils.isNotEmpty(MainScreen.dealerInfo.getServiceName())){
			contactName.setText(MainScreen.dealerInfo.getServiceName());
		}
		
		imgServices.setBackgroundResource(R.drawable.home_service);
		
		if (MainScreen.dealerInfo != null) {
			if (MainScreen.dealerInfo.getServiceBanner() != null
					&& MainScreen.dealerInfo
							.getServiceBannerImage() != null) {
				banner.setBackgroundDrawable(MainScreen.dealerInfo.getServiceBannerImage());
			}

			// Without a service icon image, imgServices gets the default drawable in place of
			// R.drawable.home_service.
			if (MainScreen.dealerInfo.getServiceIconImage() != null 
					&& MainScreen.dealerInfo.getServiceIconImage() != null) {
				imgServiceIcon.setBackgroundDrawable(MainScreen.dealerInfo.getServiceIconImage());
			}else {
				imgServices.setBackgroundResource(R.drawable.default_service);
			}

		}
	}

	private void initUI(){
		banner = (FrameLayout) findViewById(R.id.banner);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgContact = (ImageView) findViewById(R.id.imgContact);
		imgServices = (ImageView) findViewById(R.id.imgServices);
		imgServiceIcon = (ImageView) findViewById(R.id.imgServiceIcon);
		
		imgScheduleService = (ImageView) findViewById(R.id.imgScheduleService);
		imgSpecials = (ImageView) findViewById(R.id.imgSpecials);
		imgCarport = (ImageView) findViewById(R.id.imgCarport);
		imgRoadside = (ImageView) findViewById(R.id.imgRoadside);
		imgGloveBox = (ImageView) findViewById(R.id.imgGloveBox);
		
		mContactActionLayout = findViewById(R.id.contactActionLayout);
		mContactActionSliding = (SlidingLinearLayout) findViewById(R.id.contactActionSlidingLayout);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCall=(Button)findViewById(R.id.btnCall);
		btnEmail=(Button)findViewById(R.id.btnEmail);
		
		mShareActionLayout = findViewById(R.id.shareActionLayout);
		mShareActionSliding = (SlidingLinearLayout) findViewById(R.id.shareActionSlidingLayout);
		btnCancelShare = (Button)findViewById(R.id.btnCancelShare);
		btnShareFacebook = (Button)findViewById(R.id.btnShareFacebook);
		btnShareEmail =(Button)findViewById(R.id.btnShareEmail);
		contactName =(TextView)findViewById(R.id.contactName);
		
	}
	
	/**
	 * GONE is set only when the animation ends, so the sheet slides away before its layout
	 * vanishes; each call replaces the end listener.
	 */
	private void hideShareActionLayout() {
		mShareActionSliding
				.setOnAnimationEnd(new SlidingLinearLayout.AnimationEnd() {

					@Override
					public void onAnimationComplete() {
						mShareActionLayout.setVisibility(View.GONE);
					}
				});
		mShareActionSliding.hide();
	}
	
	private void hideContactActionLayout() {
		mContactActionSliding
				.setOnAnimationEnd(new SlidingLinearLayout.AnimationEnd() {

					@Override
					public void onAnimationComplete() {
						mContactActionLayout.setVisibility(View.GONE);
					}
				});
		mContactActionSliding.hide();
	}
	
	private void initAction(){
		
		// The services tile stands for this screen, so tapping it does nothing.
		imgServices.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//nothing to do
			}
		});
		
		imgShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The layout is made visible before show so the slide-in can be seen.
				mShareActionLayout.setVisibility(View.VISIBLE);
				mShareActionSliding.show();
			}
		});
		
		// Consumes every touch on the open sheet's layout so taps do not reach the tiles beneath
		// it.
		mShareActionLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		imgContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContactActionLayout.setVisibility(View.VISIBLE);
				mContactActionSliding.show();
			}
		});
		
		mContactActionLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		imgScheduleService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent scheduleIntent = new Intent(ServicesScreen.this, ScheduleAppointment.class);
				startActivity(scheduleIntent);
			}
		});
		
		imgSpecials.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the specials URL only when it is non-blank after trimming.
				if(MainScreen.dealerInfo.getServiceSpecialUrl() != null && 
						!"".equals(MainScreen.dealerInfo.getServiceSpecialUrl().trim())){
					FunctionUtil.openUrl(ServicesScreen.this, MainScreen.dealerInfo.getServiceSpecialUrl());
				} else {
					Toast msg = Toast.makeText(ServicesScreen.this,
							"Special url is empty", Toast.LENGTH_LONG);
					msg.show();
				}
			}
		});
		
		imgCarport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent carportIntent = new Intent(ServicesScreen.this, CarportGeneralActivity.class);
				startActivity(carportIntent);
			}
		});
		
		imgRoadside.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent roadsideIntent = new Intent(ServicesScreen.this, ProfileRoadsideAssistanceListActivity.class);
				startActivity(roadsideIntent);
			}
		});
		
		imgGloveBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent gloveBoxIntent = new Intent(ServicesScreen.this, GloveBox.class);
				startActivity(gloveBoxIntent);
			}
		});
		
		btnCall.setOnClickListener(callListener);
		btnEmail.setOnClickListener(emailListener);
		btnCancel.setOnClickListener(btnCancelListener);
		btnShareFacebook.setOnClickListener(shareFacebookListener);
		btnShareEmail.setOnClickListener(shareEmailListener);
		btnCancelShare.setOnClickListener(btnCancelShareListener);
		
	}
	
	private void initFacebook(){
		// Restores the stored session into the new client. It also registers FacebookAuthListener,
		// which posts to the wall on auth success, in place of the one an earlier tap registered;
		// onDestroy removes it.
		facebook = new Facebook(UtilConstant.FACEBOOK_APP_ID);
		SessionStore.restore(facebook, this);
		SessionEvents.removeAuthListener(authListener);
		SessionEvents.removeLogoutListener(logoutListener);
		authListener = new FacebookAuthListener();
		SessionEvents.addAuthListener(authListener);
		logoutListener = new SessionEvents.LogoutListener() {
			public void onLogoutBegin() {
			}

			public void onLogoutFinish() {
			}
		};
		SessionEvents.addLogoutListener(logoutListener);
	}
	
	/**
	 * Removes the listeners so SessionEvents no longer calls this activity after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SessionEvents.removeAuthListener(authListener);
		SessionEvents.removeLogoutListener(logoutListener);
	}
	
	public void setView() {

		setContentView(R.layout.service_screen);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the Facebook client once sharing has begun, so authorize can
		// finish and call LoginDialogListener.
		if (facebook != null) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Registered in initFacebook. On success it needs a non-null access token; the wall post then
	 * runs on a new thread.
	 */
	private class FacebookAuthListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {
			String accessToken = facebook.getAccessToken();
			if (accessToken == null) {
				Toast.makeText(ServicesScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT)
						.show();
			} else {
				try{
					// Write some stuff to users wall here, off the UI thread, as postOnWall waits on Facebook
					final String content = SaleScreen.buildSharingContent(MainScreen.dealerInfo.getServiceName());
					new Thread() {
						public void run() {
							postOnWall(content);
						}
					}.start();
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		public void onAuthFail(String error) {
			Toast.makeText(ServicesScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs on the background thread started by FacebookAuthListener. It fills the post parameters,
	 * adding a link only when the dealer website is non-empty and using a default picture when the
	 * dealer icon is empty. It sends the feed POST, then opens the feed dialog with the same
	 * parameters. Toasts must go through runOnUiThread from here.
	 */
	private void postOnWall(String msg) {
		try {
			String response = facebook.request("me");
			final Bundle parameters = new Bundle();
			parameters.putString("description", msg);
			parameters.putString("name", " app");
			parameters.putString("caption", "DealerApp for Android.");
			if(MainScreen.dealerInfo.getDealerWebsite() != null && 
					!MainScreen.dealerInfo.getDealerWebsite().equals("")){
				parameters.putString("link", MainScreen.dealerInfo.getDealerWebsite());
				parameters.putString("action_links", MainScreen.dealerInfo.getDealerWebsite());
			}
			
			if (StringUtils.isNotEmpty(MainScreen.dealerInfo.getDealerIcon())) {
				parameters.putString("picture", MainScreen.dealerInfo.getDealerIcon());
			} else {
				parameters.putString("picture", "http://dealerapp.example/uploaded/dealers/default_dealer_icon.gif");
			}
			
			response = facebook.request("feed", parameters, "POST");
			
			// The dialog needs the UI thread, so it is posted there; this happens before the
			// response check below.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					facebook.dialog(ServicesScreen.this, "feed",parameters,new Facebook.DialogListener() {
					
						@Override
						public void onFacebookError(FacebookError e) {
							Toast.makeText(ServicesScreen.this,
									"Can not connect to Facebook.", Toast.LENGTH_SHORT)
									.show();
						}
					
						@Override
						public void onError(DialogError e) {
							Toast.makeText(ServicesScreen.this,
									"Can not connect to Facebook.", Toast.LENGTH_SHORT)
									.show();
						}
					
						@Override
						public void onComplete(Bundle values) {
							Toast.makeText(ServicesScreen.this,
									"Message shared successfully.", Toast.LENGTH_SHORT).show();
						}
					
						@Override
						public void onCancel() 
						{
						}
					});
				}
			});
			
			
			// An empty or "false" response is logged and reported as a failure by the catch below.
			if (response == null || response.equals("")
					|| response.equals("false")) {
				Log.v("Error", "Blank response");
				throw new FacebookError("Blank response");
			}
		} catch (Exception e) {
			// Catches request failures and the blank-response FacebookError alike, and reports
			// them with one toast on the UI thread.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ServicesScreen.this, "Can not connect to Facebook.", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}
	
	/**
	 * Passes login dialog outcomes to SessionEvents, where FacebookAuthListener is registered; a
	 * cancel counts as a login error, "Action Canceled".
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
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
