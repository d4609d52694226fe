package com.obmerix.client.objects;

public class Note {
	private String id;
	private String note;

	public Note(String note) {
		this.note = note;
	}

	public Note(String id, String note) {
		this.id = id;
		this.note = note;
	}

	public String getId() { return id; }
	public String getNote() { return note; }
}
