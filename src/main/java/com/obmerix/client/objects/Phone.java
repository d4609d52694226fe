package com.obmerix.client.objects;

public class Phone {
	private String id;
	private String type;
	private String label;
	private String number;

	public Phone() {
	}

	public Phone(String type, String label, String number) {
		this.type = type;
		this.label = label;
		this.number = number;
	}

	public Phone(String id, String type, String label, String number) {
		this(type, label, number);
		this.id = id;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
}
