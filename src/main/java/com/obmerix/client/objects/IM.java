package com.obmerix.client.objects;

public class IM {
	private String id;
	private String type;
	private String label;
	private String address;

	public IM() {
	}

	public IM(String address, String type) {
		this.address = address;
		this.type = type;
	}

	public IM(String type, String label, String address) {
		this.type = type;
		this.label = label;
		this.address = address;
	}

	public IM(String id, String type, String label, String address) {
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
