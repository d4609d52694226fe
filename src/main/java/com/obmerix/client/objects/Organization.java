package com.obmerix.client.objects;

public class Organization {
	private String id;
	private String type;
	private String label;
	private String organization;

	public Organization() {
	}

	public Organization(String type, String label, String organization) {
		this.type = type;
		this.label = label;
		this.organization = organization;
	}

	public Organization(String id, String type, String label, String organization) {
		this(type, label, organization);
		this.id = id;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getOrganization() { return organization; }
	public void setOrganization(String organization) { this.organization = organization; }
}
