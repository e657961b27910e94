/*
 * Keeps the important-contact list in one SQLite table, which the helper creates at version 1 the
 * first time the database is opened. Rows go in through addContactDetails and are changed through
 * editContact, which matches on original_contact_id. They come back either as a whole list or as a
 * yes/no answer for one phone contact id. Both writes build their column values in values, so the
 * column names there must match the CREATE TABLE statement.
 */
package com.galbero.autoring.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galbero.autoring.item.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts picked on the list screen, kept on the device, each found by the id of the phone
 * contact that it came from.
 */
public class ImportantContactDB extends SQLiteOpenHelper {
	private static final String TABLE = "contacts";

	public ImportantContactDB(Context context) {
		super(context, "important_contacts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " original_contact_id INTEGER, name TEXT, phone TEXT, email TEXT, is_important TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns every stored contact, in the order they were added
	 */
	public List<Contact> readAllContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cur = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		while (cur.moveToNext()) {
			Contact contact = new Contact();
			// Each column is looked up by name, so the order of the columns in the table does not
			// matter here.
			contact.original_contact_id = cur.getLong(cur.getColumnIndex("original_contact_id"));
			contact.name = cur.getString(cur.getColumnIndex("name"));
			contact.phone = cur.getString(cur.getColumnIndex("phone"));
			contact.email = cur.getString(cur.getColumnIndex("email"));
			contact.isImportant = cur.getString(cur.getColumnIndex("is_important"));
			contacts.add(contact);
		}
		cur.close();
		return contacts;
	}

	/**
	 * Nothing checks for an existing row with the same original_contact_id, so adding the same
	 * contact twice stores two rows.
	 */
	public void addContactDetails(Contact contact) {
		getWritableDatabase().insert(TABLE, null, values(contact));
	}

	/**
	 * Saves the fields of the stored contact with the same original_contact_id
	 */
	public void editContact(Contact contact) {
		// Every row whose original_contact_id matches is overwritten, including any duplicates; if
		// no row matches, nothing is written and no row is added.
		getWritableDatabase().update(TABLE, values(contact), "original_contact_id = ?",
				new String[] { String.valueOf(contact.original_contact_id) });
	}

	public boolean isImportant(long contactId) {
		// A row counts only if its is_important text is exactly "true"; "false", null or any other
		// spelling reads as not important, and so does an id with no row. For example, id 7 stored
		// with "true" gives true, while id 8 stored with "false" gives false.
		Cursor cur = getReadableDatabase().query(TABLE, new String[] { "_id" },
				"original_contact_id = ? AND is_important = ?",
				new String[] { String.valueOf(contactId), "true" }, null, null, null);
		boolean important = cur.moveToFirst();
		cur.close();
		return important;
	}

	private ContentValues values(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("original_contact_id", contact.original_contact_id);
		values.put("name", contact.name);
		values.put("phone", contact.phone);
		values.put("email", contact.email);
		values.put("is_important", contact.isImportant);
		return values;
	}
}
