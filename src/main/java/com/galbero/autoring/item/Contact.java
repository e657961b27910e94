package com.galbero.autoring.item;

/**
 * A contact stored by ImportantContactDB; isImportant is "true" or "false".
 */
public class Contact {
	/**
	 * The phone contact's id; ImportantContactDB finds and updates rows by it.
	 */
	public long original_contact_id;
	public String name;
	public String phone;
	public String email;
	public String isImportant;
}
