package com.obmerix.client.objects;

public class Address extends DataItem {
	private String poBox;
	private String city;
	private String postalCode;
	private String country;

	public Address(String type, String label, String value) {
		super(type, label, value);
	}

	public Address(String id, String type, String label, String value) {
		super(id, type, label, value);
	}

	public String getStreet() { return value; }
	public String getPoBox() { return poBox; }
	public String getCity() { return city; }
	public String getPostalCode() { return postalCode; }
	public String getCountry() { return country; }
}
