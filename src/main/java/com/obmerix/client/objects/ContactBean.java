package com.obmerix.client.objects;

import com.obmerix.json.JSONArray;

/** One row of the contact list: the phone numbers, emails and group ids are joined with ';'. */
public class ContactBean {
	private String _id;
	private String displayName = "";
	private String address = "";
	private String email = "";
	private String group = "";
	private String starred = "0";
	private boolean photo;
	private JSONArray location = new JSONArray();
	private String account = "";

	public String get_id() { return _id; }
	public void set_id(String _id) { this._id = _id; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }
	public String getStarred() { return starred; }
	public void setStarred(String starred) { this.starred = starred; }
	public boolean isPhoto() { return photo; }
	public void setPhoto(boolean photo) { this.photo = photo; }
	public JSONArray getLocation() { return location; }
	public void setLocation(JSONArray location) { this.location = location; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
}
