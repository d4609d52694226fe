package com.obmerix.client.objects;

public class Address {
	private String id;
	private String type;
	private String label;
	private String street;
	private String poBox;
	private String city;
	private String postalCode;
	private String country;

	public Address() {
	}

	public Address(String type, String label, String street) {
		this.type = type;
		this.label = label;
		this.street = street;
	}

	public Address(String id, String type, String label, String street) {
		this(type, label, street);
		this.id = id;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getPoBox() { return poBox; }
	public String getCity() { return city; }
	public String getPostalCode() { return postalCode; }
	public String getCountry() { return country; }
}
