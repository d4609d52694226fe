package com.obmerix.client.objects;

public class Organization extends DataItem {

	public Organization() {
	}

	public Organization(String type, String label, String value) {
		super(type, label, value);
	}

	public Organization(String id, String type, String label, String value) {
		super(id, type, label, value);
	}

	public String getOrganization() { return value; }
	public void setOrganization(String value) { this.value = value; }
}
