package com.galbero.autoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbero.autoring.item.Contact;

import java.util.List;

/**
 * Shows the stored contacts, one row each, with the checkbox mirroring the contact's isImportant
 * string.
 */
public class ListContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Contact> items;
	private Context context;
	Contact Clicked;
	int Clicked_id;

	public ListContactAdapter(Context _context, List<Contact> _items) {
		inflater = LayoutInflater.from(_context);

		items = _items;
		context = _context;
	}

	/**
	 * Returns the size of the list
	 * */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself
	 * */
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Contact, so callers must index the list themselves,
		// as the click handler in ListImportantContact does.
		return position;
	}

	/**
	 * Returns the ID of the item at the specified position
	 * */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds the contact at the specified position to its row view
	 * */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The contact is looked up before the view is reused, so a recycled row is always rebound
		// to the contact at this position.
		final Contact contact = items.get(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.contact_item, null);
		/* Mapping the contact fields to the row */
		TextView contactName = convertView
				.findViewById(R.id.txt_contact_name);
		TextView contactPhone = convertView
				.findViewById(R.id.txt_contact_number);
		ImageView contactLogo = convertView
				.findViewById(R.id.imv_contact_photo);
		CheckBox checkBox = convertView
				.findViewById(R.id.im_contact_delete);
		// isImportant is a string compared with "true"; any other value, including "false", leaves
		// the box unchecked, and a null value throws here.
		if(contact.isImportant.equals("true")) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		
		contactName.setText(contact.name);
		contactPhone.setText(contact.phone);
		contactLogo.setBackgroundResource(R.drawable.king_icon);
		

		return convertView;
	}
}
