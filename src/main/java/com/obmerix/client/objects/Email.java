package com.obmerix.client.objects;

public class Email extends DataItem {

	public Email(String type, String label, String value) {
		super(type, label, value);
	}

	public Email(String id, String type, String label, String value) {
		super(id, type, label, value);
	}

	public String getAddress() { return value; }
}
