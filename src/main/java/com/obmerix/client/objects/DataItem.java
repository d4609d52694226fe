package com.obmerix.client.objects;

/** One data row of a contact: its id, type, custom label and value. */
public class DataItem {
	private String id;
	private String type;
	private String label;
	protected String value;

	public DataItem() {
	}

	public DataItem(String type, String label, String value) {
		this.type = type;
		this.label = label;
		this.value = value;
	}

	public DataItem(String id, String type, String label, String value) {
		this(type, label, value);
		this.id = id;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
}
