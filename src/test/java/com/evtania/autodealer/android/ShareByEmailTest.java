/*
 * Exercises the share-by-email screen reached from the sales screen. Receivers are typed in or
 * picked from the device contacts, then listed, validated and sent to the server, and the test
 * reads the server's recorded shares back. A stub contacts provider registered under the contacts
 * authority answers both the contact lookup and the e-mail lookup, so the pick flow runs without a
 * real address book. Each test opens a fresh screen through openShareByEmail, which registers the
 * provider before anything queries it.
 */
package com.evtania.autodealer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.evtania.autodealer.android.salespage.SaleScreen;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareByEmailTest extends AppDriver {

	/** The device's contacts: contact 1 has two addresses, contact 2 none. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// E-mail lookups carry the contact id as the first selection argument. Contact 1 gets
			// two rows, and any other id gets an empty cursor, which is the no-address case.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
				MatrixCursor emails = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Email.DATA });
				if ("1".equals(args[0])) {
					emails.addRow(new Object[] { "dana@home.example" });
					emails.addRow(new Object[] { "dana@work.example" });
				}
				return emails;
			}
			MatrixCursor contact = new MatrixCursor(
					new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			// Any other URI is a contact lookup: the id is the URI's last segment, echoed back
			// with a display name chosen by it.
			contact.addRow(new Object[] { uri.getLastPathSegment(), "1".equals(uri.getLastPathSegment()) ? "Dana" : "Eli" });
			return contact;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ShareByEmail openShareByEmail() throws Exception {
		// The provider is registered before sign-in, so it is in place before the screen can query
		// contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		MainScreen home = signIn("bob@example.com");
		// Waiting for the dealer id lets the home screen finish loading before the sales tile is
		// used.
		waitFor(() -> "102".equals(MainScreen.dealerId));
		click(home, R.id.imgSales);
		SaleScreen sale = next(home);
		click(sale, R.id.imgShare);
		click(sale, R.id.btnShareEmail);
		return next(sale);
	}

	private static void add(ShareByEmail share, String name, String email) {
		type(share, R.id.txtName, name);
		type(share, R.id.txtEmail, email);
		click(share, R.id.btnAddReceiver);
	}

	private static void pickContact(ShareByEmail share, String id) {
		click(share, R.id.btnImportContact);
		// Taking the started intent consumes it. Feeding back a contact URI that ends in the id
		// imitates the user's choice.
		Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
	}

	@Test
	public void receiversAddedImportedAndRemovedAreSharedWithTheirNames() throws Exception {
		ShareByEmail share = openShareByEmail();
		add(share, "Carol", "carol.share@example.com");
		pickContact(share, "1");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 picks the contact's second address, since this contact has two.
		shadowOf(choice).clickOnItem(1);
		add(share, "Extra", "extra.share@example.com");
		ListView list = (ListView) share.findViewById(R.id.listReceiver);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the receiver typed last, so deleting it leaves the typed receiver and the
		// imported one.
		list.getAdapter().getView(2, null, list).findViewById(R.id.btnDelete).performClick();
		assertEquals(2, list.getAdapter().getCount());

		click(share, R.id.btnShare);
		waitFor(share::isFinishing);
		assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
		StringBuilder shared = new StringBuilder();
		// Only the rows for user id 2 are joined, and endsWith tolerates shares left by earlier
		// tests of the same account. Each row reads name, address and IsSale.
		for (Map<String, String> receiver : server.shares()) {
			if ("2".equals(receiver.get("UserId"))) {
				shared.append(receiver.get("name")).append(' ').append(receiver.get("email"))
						.append(' ').append(receiver.get("IsSale")).append(';');
			}
		}
		assertTrue(shared.toString(), shared.toString().endsWith("Carol carol.share@example.com true;Dana dana@work.example true;"));
	}

	@Test
	public void emptyMalformedRepeatedAndContactWithoutAddressAreRefused() throws Exception {
		ShareByEmail share = openShareByEmail();
		// An address of only a space counts as empty.
		add(share, "Nobody", " ");
		assertEquals("Please input email address", lastAlert());
		add(share, "Nobody", "nobody@");
		assertEquals("Invalid email address format", lastAlert());
		add(share, "Carol", "carol.share@example.com");
		// The repeat differs only in letter case and is still refused, so duplicates are matched
		// ignoring case.
		add(share, "Carol again", "Carol.Share@example.com");
		assertEquals("Email Carol.Share@example.com already existed", ShadowToast.getTextOfLatestToast());
		pickContact(share, "2");
		assertEquals("No email address exists for this contact.", ShadowToast.getTextOfLatestToast());
		// Only the first valid receiver survives the refusals.
		assertEquals(1, ((ListView) share.findViewById(R.id.listReceiver)).getAdapter().getCount());
	}

	@Test
	public void aShareTheServiceRefusesIsReportedAsFailed() throws Exception {
		ShareByEmail share = openShareByEmail();
		click(share, R.id.btnShare);
		// Both possible results start with Shar, so the wait ends on either one and ignores any
		// earlier unrelated toast. Here no receivers were added before sharing.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Shar"));
		assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}
}
