package com.obmerix.client.objects;

public class Email {
	private String id;
	private String type;
	private String label;
	private String address;

	public Email() {
	}

	public Email(String type, String label, String address) {
		this.type = type;
		this.label = label;
		this.address = address;
	}

	public Email(String id, String type, String label, String address) {
		this(type, label, address);
		this.id = id;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
}
