/*
 * Shows the locally saved important contacts in a list, lets the user flip each one's important
 * flag by tapping its row, and adds new contacts picked from the phone's address book. onCreate
 * fills the list from ImportantContactDB, and every tap writes the changed Contact back through
 * editContact. The add button starts a phone-number picker with request code 1. onActivityResult
 * saves each returned row through addContactDetails, then rereads the whole table and rebuilds the
 * adapter. A banner ad is placed in the layout two levels above the add button.
 */
package com.galbero.autoring;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galbero.autoring.item.Contact;
import com.galbero.autoring.resolver.ImportantContactDB;

import java.util.List;

public class ListImportantContact extends Activity {
	ListView contactList;
	ListContactAdapter mAdapter;
	Button mAddContact;
	ImportantContactDB loadContactLocalDB;
	/**
	 * The adapter shows this same list, so a row position indexes it directly; it is replaced
	 * whenever the adapter is rebuilt.
	 */
	List<Contact> contacts;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_contact);
		contactList = findViewById(R.id.list_important);
		mAddContact = findViewById(R.id.add_contact);
		mAdView = new AdView(this);
		mAdView.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));
		mAdView.setAdSize(AdSize.BANNER);
		// Initiate a generic request to load it with an ad
		ViewGroup contentView = (ViewGroup) mAddContact.getParent().getParent();
		// The ad view is added with RelativeLayout parameters to the add button's grandparent, so
		// this depends on how activity_list_contact nests the button.
		if (contentView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentView.addView(mAdView, params);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		loadContactLocalDB = new ImportantContactDB(this);

		contacts = loadContactLocalDB.readAllContacts();
		if (contacts.size() >= 0) {
			mAdapter = new ListContactAdapter(this, contacts);
			contactList.setAdapter(mAdapter);
		}

		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position,
					long id) {
				// The position is used directly as the list index because getItem returns positions.
				Contact clickedContact = contacts.get(position);
				// The checkbox and the string flag are flipped together: a checked row becomes
				// unchecked with isImportant "false", and the reverse. The whole Contact is then
				// saved, so the row, the in-memory list and the stored row agree.
				CheckBox checkBox = row
						.findViewById(R.id.im_contact_delete);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					clickedContact.isImportant = "false";
				} else {
					checkBox.setChecked(true);
					clickedContact.isImportant = "true";
				}

				loadContactLocalDB.editContact(clickedContact);
			}
		});

		mAddContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The phone-item MIME type makes the picker return a phone-number data row, whose
				// URI onActivityResult queries for CONTACT_ID, the display name and NUMBER.
				Intent intentContact = new Intent(Intent.ACTION_PICK,
						android.provider.ContactsContract.Contacts.CONTENT_URI);
				intentContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				// onActivityResult does not check the request code, so any RESULT_OK result that
				// arrives here is handled as a contact pick.
				startActivityForResult(intentContact, 1);
			}
		});

	}

	/**
	 * Stores the picked phone contacts and reloads the list
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// A cancelled pick leaves the stored table and the list unchanged.
		if (resultCode == RESULT_OK) {
			Uri contactData = data.getData();

			if (contactData != null) {
				// managedQuery hands the cursor's lifecycle to the activity, which is why it is
				// not closed here.
				Cursor cur = managedQuery(contactData, null, null, null, null);
				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {
						Contact newContact = new Contact();
						long id = cur
								.getLong(cur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
						newContact.original_contact_id = id;
						String name = cur
								.getString(cur
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						newContact.name = name;

						// HAS_PHONE_NUMBER comes back as a string and is parsed. For "1", phone,
						// isImportant "true" and an empty email are set. For "0", those fields
						// stay unset, but the contact is still saved below.
						if (Integer
								.parseInt(cur
										.getString(cur
												.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
							int phoneIdx = cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

							newContact.phone = cur.getString(phoneIdx);
							newContact.isImportant = "true";
							newContact.email = "";
						}

						loadContactLocalDB.addContactDetails(newContact);

					}
					// Rereading and rebuilding keeps contacts and the adapter on the same list,
					// which the click handler relies on when it indexes by position.
					contacts = loadContactLocalDB.readAllContacts();
					mAdapter = new ListContactAdapter(this, contacts);
					contactList.setAdapter(mAdapter);
				}

			}
		}
	}

}
