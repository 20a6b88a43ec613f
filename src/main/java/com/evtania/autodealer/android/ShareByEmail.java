/*
 * Collects a list of email recipients, typed by hand or picked from the device contacts, and posts
 * them in one request to a sharing web service. setView builds the screen, reads the sale flag
 * from the launching intent and binds the receivers list to the adapter. The add button, the
 * contact-pick result and each row's delete button all change that same list and then call
 * notifyDataSetChanged so the ListView redraws. The share button starts a background task that
 * joins the list into one field and posts it with the vehicle, user, dealer and sale flag. The
 * task stores the parsed reply in xmlResult and reads it back on the UI thread to report the
 * outcome and close the screen on success.
 */
package com.evtania.autodealer.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.autodealer.android.object.SimpleXmlObject;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.StringUtils;
import com.evtania.autodealer.android.util.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareByEmail extends BaseActivity{
	/**
	 * Request code for the contact picker; onActivityResult acts only when the returned code
	 * matches it.
	 */
	public static final int PICK_CONTACT = 0;
	/**
	 * Intent extra key read in setView; its text is sent unchanged as the IsSale request field.
	 */
	public static final String IS_SALE = "isSale";
	private ImageView btnImportContact, btnAddReceiver;
	private ImageView btnCancel, btnShare;
	private EditText txtName, txtEmail;
	private ListView listReceiver;
	private ReceiverAdapter adapter;
	private List<ReceiverInfo> receivers;
	private String isSale;
	/**
	 * Written by doInBackground and read by onPostExecute; null there means no reply was parsed.
	 */
	private SimpleXmlObject xmlResult;
	@Override
	public void setView() {
		setContentView(R.layout.share_by_email);
		initUI();
		initAction();
		isSale = getIntent().getStringExtra(IS_SALE);
		// An absent extra becomes "false", so the request always carries an IsSale value.
		if(isSale == null){
			isSale = "false";
		}
		// The list must exist before the adapter is built, because ReceiverAdapter's overrides
		// read this field directly rather than the list passed to super.
		receivers = new ArrayList<ShareByEmail.ReceiverInfo>();
		adapter = new ReceiverAdapter(this,R.layout.receiver_item,receivers);
		listReceiver.setAdapter(adapter);
	}
	private void initUI(){
		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		btnImportContact = (ImageView) findViewById(R.id.btnImportContact);
		btnAddReceiver = (ImageView) findViewById(R.id.btnAddReceiver);
		listReceiver = (ListView) findViewById(R.id.listReceiver);
		btnCancel = (ImageView) findViewById(R.id.btnCancel);
		btnShare = (ImageView) findViewById(R.id.btnShare);

	}
	private void initAction(){
		btnImportContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker returns the chosen contact's URI through onActivityResult under
				// PICK_CONTACT.
				Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
				
			}
		});
		btnAddReceiver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = txtName.getText().toString();
				String email = txtEmail.getText().toString();
				// A blank or whitespace-only email is refused before the format check; the name
				// may be left empty.
				if(email == null || email.trim().equals("")){
					AlertHelper.showWarningMessageAlert(ShareByEmail.this, "Please input email address");
					txtEmail.requestFocus();
				}
				else if(!ValidationUtils.isEmailAddress(email)){
					AlertHelper.showWarningMessageAlert(ShareByEmail.this, "Invalid email address format");
					txtEmail.requestFocus();
					
				}
				else{
					// addReceiver may still refuse a duplicate, but the refresh runs either way
					// and is harmless then.
					addReceiver(name, email);
					adapter.notifyDataSetChanged();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ShareExecution().execute();
				
			}
		});
	}
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor c = getContentResolver().query(contactData, null, null, null, null);
				String id = "";
				String name = "";
				String email = "";
				// If the cursor is empty, id stays "" and the email query below matches no rows.
				if (c.moveToFirst()) {
					id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}
				c.close();
				List<String> allEmails = new ArrayList<String>();
				// get all emails from contact
				Cursor emailCur = getContentResolver().query( 
						ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[]{id}, null); 
				// Each row overwrites email, so after the loop it holds the last address read,
				// which is the one the single-address branch uses.
				while (emailCur.moveToNext()) { 
					email = emailCur.getString( emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					allEmails.add(email);
				}
				emailCur.close();
				if(allEmails.size() > 1){
					// Copied into a final local so the anonymous dialog listener can use it.
					final String contactName = name;
					final CharSequence[] items = allEmails.toArray(new String[allEmails.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Choose an email");
					builder.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					       String email = items[item].toString(); 
					       addReceiver(contactName, email);
					       adapter.notifyDataSetChanged();
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else{
					// list contains at most one email
					addReceiver(name, email);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
	private void addReceiver(String name,String email){
		if (email == null || StringUtils.isEmpty(email)) {
			Toast msg = Toast.makeText(this, "No email address exists for this contact.", Toast.LENGTH_LONG);
			msg.show();
			} else {
				boolean isExisted = false;
				for(ReceiverInfo receiver : receivers){
					if(receiver.email.equalsIgnoreCase(email)){
						isExisted = true;
						break;
					}
				}
				if(isExisted){
					Toast msg = Toast.makeText(this, "Email " + email + " already existed", Toast.LENGTH_LONG);
					msg.show();
					return;
				}
				receivers.add(new ReceiverInfo(name, email));
			}
	}
	private class ReceiverAdapter extends ArrayAdapter<ReceiverInfo>{
		public ReceiverAdapter(Context context, int textViewResourceId,
				List<ReceiverInfo> objects) {
			super(context, textViewResourceId, objects);

		}
		@Override
		public int getCount() {
			return receivers.size();
		}
		@Override
		public ReceiverInfo getItem(int position) {
			// A position past the end yields null instead of an exception.
			if(isEmpty() || position >= receivers.size())
				return null;
			else
				return receivers.get(position);
		}
		@Override
		public boolean isEmpty() {

			return (receivers == null || receivers.size() == 0);
		}
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A recycled row view is reused; a new one is inflated only when none is passed in.
			if (v == null){
				v = LayoutInflater.from(getContext()).inflate(R.layout.receiver_item, null);
			}
			final ReceiverInfo receiver = receivers.get(position);

			if (receiver != null){
				TextView txtName = (TextView) v.findViewById(R.id.txtName);
				TextView txtEmail = (TextView) v.findViewById(R.id.txtEmail);
				Button btnDelete = (Button) v.findViewById(R.id.btnDelete);
				txtName.setText(receiver.name);
				txtEmail.setText(receiver.email);
				// The listener is replaced on every bind, so a recycled row deletes the entry it
				// currently shows.
				btnDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Removes by the position captured at bind time; the refresh rebinds all
						// rows so their positions match the shortened list again.
						receivers.remove(position);
						adapter.notifyDataSetChanged();
					}
				});

			}
			return v;

		}
	}
	/**
	 * Runs the share request off the UI thread; the progress dialog opened before it is closed in
	 * onPostExecute before the result is reported.
	 */
	private class ShareExecution extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(ShareByEmail.this, "", "sharing...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progDlg != null && progDlg.isShowing()){
				progDlg.dismiss();
			}
			// A null xmlResult is treated as failure without calling isSuccess on it.
			boolean isGetSuccess = (xmlResult == null ? false : true);
			if(isGetSuccess && xmlResult.isSuccess()){
				Toast msg = Toast.makeText(ShareByEmail.this, "Shared successfully", Toast.LENGTH_LONG);
				msg.show();
				// The screen closes only on success; on failure the list is kept so the user can
				// press share again.
				ShareByEmail.this.finish();
			}
			else{
				// no result came back, or the service refused the share
				Toast msg = Toast.makeText(ShareByEmail.this, "Sharing failed", Toast.LENGTH_LONG);
				msg.show();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Holds the activity's monitor while the list is read and xmlResult is written.
			synchronized(ShareByEmail.this){
				StringBuilder receiverResult = new StringBuilder();
				for(ReceiverInfo receiver: receivers){

					receiverResult.append(buildEmailDisplay(receiver.name, receiver.email));
					// Every entry ends with "|", including the last: two receivers give
					// "<n1>+<e1>|<n2>+<e2>|", and an empty list sends "".
					receiverResult.append("|");
				}
				BaseSimpleService simpleService = new BaseSimpleService();
				ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
				bodyParams.add(new BasicNameValuePair("VehicleId",Login.vehicleId ));
				bodyParams.add(new BasicNameValuePair("UserId",Login.userId));
				bodyParams.add(new BasicNameValuePair("Receivers",receiverResult.toString()));
				bodyParams.add(new BasicNameValuePair("IsSale",isSale));
				bodyParams.add(new BasicNameValuePair("DealerId",MainScreen.dealerId));
				// The parsed reply replaces xmlResult, which onPostExecute checks next.
				xmlResult = simpleService.parseSingleObjectPost("https://dealer-service.example/webservices/user_share_by_email.php", new ArrayList<NameValuePair>(), bodyParams);
			}
		return null;
		}
		
	}
	private String buildEmailDisplay(String name, String email){
		return "<" + name + ">+<" + email + ">";
	}
	/**
	 * One recipient row; name may be empty, while email is always non-empty and unique ignoring
	 * case, as addReceiver enforces.
	 */
	private class ReceiverInfo{
		String name;
		String email;
		public ReceiverInfo(String name, String email){
			this.name = name;
			this.email = email;
		}
	}
}
