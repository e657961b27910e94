/*
 * Answers contact queries from a fixed table of two contacts, choosing the reply by the URI's
 * first path segment. A phone_lookup URI returns the _ID of each contact whose number equals the
 * last segment. Any other URI returns contact id, name, a has-number flag of "1" and the number
 * for each contact whose id equals the last segment. Inserts, updates and deletes change nothing.
 */
package com.galbero.autoring;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Stands in for the phone's contacts, which Robolectric lacks: answers a phone lookup
 * (phone_lookup/number) and a picked phone row (data/contact id) for the contacts below.
 */
public class TestContactsProvider extends ContentProvider {
	/** contact id, name, number */
	static final Object[][] CONTACTS = { { 7L, "Anna", "5551234" }, { 8L, "Ben", "5556789" } };

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Any URI whose first segment is not phone_lookup takes the id branch, so other paths
		// under the authority are also answered by id.
		boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
		MatrixCursor cursor = new MatrixCursor(lookup ? new String[] { PhoneLookup._ID }
				: new String[] { Phone.CONTACT_ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, Phone.NUMBER });
		for (Object[] contact : CONTACTS) {
			// Numbers are compared as exact strings: "5551234" gives id 7, but "555-1234" or the
			// same number with a country prefix gives an empty cursor.
			if (lookup && contact[2].equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] { contact[0] });
			} else if (!lookup && contact[0].toString().equals(uri.getLastPathSegment())) {
				// contact[0] is a Long, so its string form, such as "8", is what gets compared
				// with the last segment.
				cursor.addRow(new Object[] { contact[0], contact[1], "1", contact[2] });
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// Returning true reports that the provider started successfully.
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
