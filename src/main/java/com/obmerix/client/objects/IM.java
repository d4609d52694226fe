package com.obmerix.client.objects;

public class IM extends DataItem {

	public IM(String address, String type) {
		super(type, null, address);
	}

	public IM(String type, String label, String value) {
		super(type, label, value);
	}

	public IM(String id, String type, String label, String value) {
		super(id, type, label, value);
	}

	public String getAddress() { return value; }
}
