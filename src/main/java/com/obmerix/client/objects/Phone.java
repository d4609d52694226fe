package com.obmerix.client.objects;

public class Phone extends DataItem {

	public Phone(String type, String label, String value) {
		super(type, label, value);
	}

	public Phone(String id, String type, String label, String value) {
		super(id, type, label, value);
	}

	public String getNumber() { return value; }
}
