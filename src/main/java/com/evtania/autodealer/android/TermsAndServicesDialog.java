/*
 * A dialog that shows the terms page in a WebView with accept and decline buttons. Each button
 * reports to the OutcomeHandler given at construction and then dismisses the dialog, so the caller
 * decides what happens next.
 */
package com.evtania.autodealer.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class TermsAndServicesDialog extends AlertDialog {
	private Context currentContext;
	private WebView txtTerms;
	private Button btnAccept, btnDecline;
	private OutcomeHandler mOutcomeHandler;

	/**
	 * Both buttons call the handler without a null check, so it must be non-null.
	 */
	public TermsAndServicesDialog(Context context, OutcomeHandler handler) {
		super(context);
		this.currentContext = context;
		this.mOutcomeHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_services);
		txtTerms = (WebView) findViewById(R.id.txtTerms);
		txtTerms.loadUrl("http://dealer-service.example/mac.htm");
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler runs first; the dialog dismisses itself afterwards.
				mOutcomeHandler.onAccept();
				TermsAndServicesDialog.this.dismiss();

			}
		});
		btnDecline = (Button) findViewById(R.id.btnDecline);
		btnDecline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOutcomeHandler.onDecline();
				TermsAndServicesDialog.this.dismiss();
			}
		});
	}

	/**
	 * Receives exactly one of the two calls per button press, before the dialog dismisses itself.
	 */
	public interface OutcomeHandler {
		void onAccept();

		void onDecline();
	}

}
