package com.obmerix.client.objects;

public class Name {
	private String id;
	private String displayName;

	public Name(String displayName) {
		this.displayName = displayName;
	}

	public Name(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() { return id; }
	public String getDisplayName() { return displayName; }
}
