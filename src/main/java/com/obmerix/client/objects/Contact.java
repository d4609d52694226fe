package com.obmerix.client.objects;

import java.util.ArrayList;

public class Contact {
	private String id = "";
	private Name displayName = new Name("");
	private ArrayList<Phone> phone = new ArrayList<Phone>();
	private ArrayList<Email> email = new ArrayList<Email>();
	private ArrayList<Address> addresses = new ArrayList<Address>();
	private ArrayList<IM> imAddresses = new ArrayList<IM>();
	private ArrayList<Note> notes = new ArrayList<Note>();
	private ArrayList<Organization> organizations = new ArrayList<Organization>();
	private ArrayList<Group> groups = new ArrayList<Group>();
	private int starred;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public Name getDisplayName() { return displayName; }
	public void setDisplayName(Name displayName) { this.displayName = displayName; }
	public ArrayList<Phone> getPhone() { return phone; }
	public void setPhone(ArrayList<Phone> phone) { this.phone = phone; }
	public ArrayList<Email> getEmail() { return email; }
	public void setEmail(ArrayList<Email> email) { this.email = email; }
	public ArrayList<Address> getAddresses() { return addresses; }
	public void setAddresses(ArrayList<Address> addresses) { this.addresses = addresses; }
	public ArrayList<IM> getImAddresses() { return imAddresses; }
	public void setImAddresses(ArrayList<IM> imAddresses) { this.imAddresses = imAddresses; }
	public ArrayList<Note> getNotes() { return notes; }
	public void setNotes(ArrayList<Note> notes) { this.notes = notes; }
	public ArrayList<Organization> getOrganizations() { return organizations; }
	public void setOrganizations(ArrayList<Organization> organizations) { this.organizations = organizations; }
	public ArrayList<Group> getGroups() { return groups; }
	public void setGroups(ArrayList<Group> groups) { this.groups = groups; }
	public int getStarred() { return starred; }
	public void setStarred(int starred) { this.starred = starred; }
}
