/*
 * Tests the important-contacts list screen against a real ImportantContactDB and the
 * TestContactsProvider registered under the contacts authority. Contacts are written straight into
 * the database, and then the activity is built fresh so that its list reads them. Rows are
 * inspected by asking the adapter for views. The tests cover what each row shows, toggling
 * importance by tapping a row, and adding a contact through the pick intent.
 */
package com.galbero.autoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbero.autoring.item.Contact;
import com.galbero.autoring.resolver.ImportantContactDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListImportantContactTest {
	private ImportantContactDB db;

	@Before
	public void setUp() {
		// Registering the provider under ContactsContract.AUTHORITY makes the app's contact
		// queries resolve to TestContactsProvider's two fixed contacts.
		Robolectric.buildContentProvider(TestContactsProvider.class).create(ContactsContract.AUTHORITY);
		db = new ImportantContactDB(RuntimeEnvironment.getApplication());
	}

	/**
	 * Package-private and static so that RingTest can seed the same rows; email is always an empty
	 * string.
	 */
	static void store(ImportantContactDB db, long id, String name, String phone, String isImportant) {
		Contact contact = new Contact();
		contact.original_contact_id = id;
		contact.name = name;
		contact.phone = phone;
		contact.email = "";
		contact.isImportant = isImportant;
		db.addContactDetails(contact);
	}

	/**
	 * Builds a new activity on each call, so the list reflects the database at that moment; a list
	 * opened earlier is not refreshed by this.
	 */
	private static ListView open() {
		Activity activity = Robolectric.buildActivity(ListImportantContact.class).setup().get();
		return activity.findViewById(R.id.list_important);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean checked(View row) {
		return ((CheckBox) row.findViewById(R.id.im_contact_delete)).isChecked();
	}

	@Test
	public void showsEachStoredContact() {
		// The database is empty at this point, so the list must have no rows before anything is
		// stored.
		assertEquals(0, open().getAdapter().getCount());

		store(db, 7, "Anna", "5551234", "true");
		store(db, 8, "Ben", "5556789", "false");
		ListView list = open();
		assertEquals(2, list.getAdapter().getCount());
		View anna = row(list, 0);
		assertEquals("Anna", text(anna, R.id.txt_contact_name));
		assertEquals("5551234", text(anna, R.id.txt_contact_number));
		// An important contact's photo is expected to use king_icon, checked through the resource
		// id the background drawable was created from.
		assertEquals(R.drawable.king_icon, shadowOf(((ImageView) anna.findViewById(R.id.imv_contact_photo))
				.getBackground()).getCreatedFromResId());
		assertTrue(checked(anna));
		assertFalse(checked(row(list, 1)));
	}

	@Test
	public void tappingARowTogglesAndSavesImportance() {
		store(db, 7, "Anna", "5551234", "true");
		ListView list = open();
		View anna = row(list, 0);
		View box = anna.findViewById(R.id.im_contact_delete);
		// The check box must be neither clickable nor focusable; otherwise it would take the tap
		// and the list's item click would not fire.
		assertFalse(box.isClickable() || box.isFocusable());
		// After the click three things are checked: the same row view shows unchecked, the
		// database no longer reports id 7 as important, and a newly opened list shows the row
		// unchecked too.
		list.performItemClick(anna, 0, 0);
		assertFalse(checked(anna));
		assertFalse(db.isImportant(7));
		assertFalse(checked(row(open(), 0)));
	}

	@Test
	public void pickedPhoneContactIsAddedAndCancelAddsNothing() {
		Activity activity = Robolectric.buildActivity(ListImportantContact.class).setup().get();
		ListView list = activity.findViewById(R.id.list_important);
		activity.findViewById(R.id.add_contact).performClick();
		// The Add button is expected to start a pick of a phone row for a result; the intent
		// captured here is replayed below with a cancel and then a result.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_TYPE, pick.getType());

		// A cancelled pick with no data must leave the list empty.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(0, list.getAdapter().getCount());

		// The picked URI ends in 8, which TestContactsProvider answers with Ben's row (id 8,
		// number 5556789). The new contact should appear once and be stored as important.
		Uri picked = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "8");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(1, list.getAdapter().getCount());
		View ben = row(list, 0);
		assertEquals("Ben", text(ben, R.id.txt_contact_name));
		assertEquals("5556789", text(ben, R.id.txt_contact_number));
		assertTrue(db.isImportant(8));
		assertEquals(1, db.readAllContacts().size());
	}
}
