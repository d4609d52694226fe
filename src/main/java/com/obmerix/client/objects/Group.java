package com.obmerix.client.objects;

/** type is the group's row id, label its title. */
public class Group {
	private String type;
	private String label;
	private String systemId;

	public Group(String type) {
		this.type = type;
	}

	public Group(String type, String label) {
		this.type = type;
		this.label = label;
	}

	public Group(String type, String label, String systemId) {
		this(type, label);
		this.systemId = systemId;
	}

	public String getType() { return type; }
	public String getLabel() { return label; }
	public String getSystemId() { return systemId; }
}
