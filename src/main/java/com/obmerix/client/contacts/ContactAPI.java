package com.obmerix.client.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds;

import com.obmerix.client.objects.Address;
import com.obmerix.client.objects.Contact;
import com.obmerix.client.objects.ContactBean;
import com.obmerix.client.objects.Email;
import com.obmerix.client.objects.Group;
import com.obmerix.client.objects.IM;
import com.obmerix.client.objects.Note;
import com.obmerix.client.objects.Organization;
import com.obmerix.client.objects.Phone;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The contacts store of the phone: ContactAPISdk5 from API 5 on, ContactAPISdk3 before.
 */
public abstract class ContactAPI {

	protected ContentResolver cr;
	protected Context context;

	/** Text of the running contacts backup, and the number of contacts it has visited. */
	public static String backUpData = "";
	public static int backUpIndex = 0;

	/** Kinds of label list, for labelResource. */
	private static final int PHONE = 0;
	private static final int EMAIL = 1;
	private static final int POSTAL = 2;
	private static final int ORGANIZATION = 3;
	private static final int IM = 4;

	public static ContactAPI getAPI(Context context) {
		ContactAPI api = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR ? new ContactAPISdk5() : new ContactAPISdk3();
		api.context = context;
		api.cr = context.getContentResolver();
		return api;
	}

	public abstract JSONArray writePhoneContacts(int current, int items, InputStream in, OutputStream output)
			throws IOException, JSONException;
	public abstract List<Group> getGroups();
	public abstract String getRawContactId();
	public abstract String groupById(String id);
	public abstract String insertContact(Contact contact);
	public abstract String insertContactData(String rawId, int type, String data, String displayType, String displayName, boolean flag);
	public abstract String insertDisplayName(String rawContactId, String displayName);
	public abstract String insertEmail(String rawContactId, String email, String typeIndex, String customStr);
	public abstract String insertEmail(String rawId, String email, boolean primary, String typeIndex, String customStr);
	public abstract String insertGroup(String title);
	public abstract String insertImHandle(String rawId, String imAddress, String typeIndex, String customStr);
	public abstract String insertLocation(String rawContactId, String locStreet, String locType, String locLabel);
	public abstract String insertNote(String rawId, String note);
	public abstract String insertOrganization(String rawContactId, String orgStr, String orgType, String orgLabel);
	public abstract String insertPhoneNumber(String newId, String phoneNumber, String typeIndex, String customStr);
	public abstract String insertPhoneNumber(String newId, String phoneNumber, boolean primary, String typeIndex, String customStr);
	public abstract String[] SmsbypersonId(String id);
	public abstract String[] getGroupLabels();
	public abstract Uri insertOrganization(String rawId, String orgCompany, String orgTitle, boolean primary, String typeIndex, String customStr);
	public abstract Uri insertPostalAddress(String rawId, String street, String mailbox, String district, String city,
			String state, String zipcode, String country, String typeIndex, String customStr);
	public abstract Uri insertStructuredName(String rawId, ContentValues cv);
	public abstract Uri insertStructuredName(String rawId, String familyName, String midName, String givenName, String displayName);
	public abstract boolean deleteContact(String rawContactId);
	public abstract boolean deleteContactData(int type, String dataId);
	public abstract boolean deleteGroup(int groupId);
	public abstract boolean insertContact2Group(String rawId, int groupId);
	public abstract boolean insertPhoto(String rawId, byte[] imageBytes);
	public abstract boolean removeContactFromGroup(String rawId, int groupId);
	public abstract boolean setPrimary(int type, String id);
	public abstract boolean updateContactData(String id, int type, String value, String displayType, String displayName);
	public abstract boolean updateGroup(int groupId, String title);
	public abstract boolean updateNote(String dataId, String note);
	public abstract boolean updatePhotoByRawId(String rawId, byte[] image) throws RemoteException, OperationApplicationException;
	public abstract boolean updateStarred(int starred, String rawId);
	public abstract boolean updateStructuredName(String dataId, String name);
	public abstract byte[] getPhoto(String rawContactId) throws IOException;
	public abstract int deleteContacts(String ids);
	public abstract int getContactsNum();
	public abstract void ImportContacts(BufferedReader buff, boolean flag);
	public abstract void deleteAllContacts();
	public abstract void getContactDataById(Contact contact);
	public abstract void startBackUpThread();

	/**
	 * One contact with all its data, in the keys that ContactInsertCommunicator.parseContactJSON
	 * reads, so that it can be sent back to contact_update; each item also carries its data_id.
	 */
	public JSONObject getOneContact(String rawId, OutputStream out, InputStream is) throws JSONException {
		Contact contact = new Contact();
		contact.setId(rawId);
		getContactDataById(contact);
		JSONObject json = new JSONObject();
		json.put("id", contact.getId());
		json.put("name", contact.getDisplayName().getDisplayName());
		json.put("name_id", contact.getDisplayName().getId());
		json.put("star", String.valueOf(contact.getStarred()));
		JSONArray phones = new JSONArray();
		for (Phone p : contact.getPhone()) {
			phones.put(item(p.getId(), p.getType(), p.getLabel(), p.getNumber()));
		}
		json.put("addresses", phones);
		JSONArray emails = new JSONArray();
		for (Email e : contact.getEmail()) {
			emails.put(item(e.getId(), e.getType(), e.getLabel(), e.getAddress()));
		}
		json.put("emails", emails);
		JSONArray locations = new JSONArray();
		for (Address a : contact.getAddresses()) {
			locations.put(item(a.getId(), a.getType(), a.getLabel(), a.getStreet()));
		}
		json.put("locations", locations);
		JSONArray ims = new JSONArray();
		for (IM im : contact.getImAddresses()) {
			ims.put(item(im.getId(), im.getType(), im.getLabel(), im.getAddress()));
		}
		json.put("IMs", ims);
		JSONArray orgs = new JSONArray();
		for (Organization o : contact.getOrganizations()) {
			orgs.put(item(o.getId(), o.getType(), o.getLabel(), o.getOrganization()));
		}
		json.put("organizations", orgs);
		JSONArray notes = new JSONArray();
		for (Note n : contact.getNotes()) {
			notes.put(new JSONObject().put("data_id", n.getId()).put("value", n.getNote()));
		}
		json.put("notes", notes);
		JSONArray groups = new JSONArray();
		for (Group g : contact.getGroups()) {
			groups.put(new JSONObject().put("group", g.getType()).put("title", g.getLabel()));
		}
		json.put("groups", groups);
		return json;
	}

	private static JSONObject item(String dataId, String type, String label, String value) throws JSONException {
		return new JSONObject().put("data_id", dataId).put("type", type).put("label", label == null ? "" : label)
				.put("value", value);
	}

	/** One row of the contact list; numbers, emails and group ids stay joined with ';'. */
	public JSONObject writeContact(ContactBean contact, OutputStream out) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", contact.get_id());
		json.put("name", contact.getDisplayName());
		json.put("addresses", contact.getAddress());
		json.put("emails", contact.getEmail());
		json.put("groups", contact.getGroup());
		json.put("star", contact.getStarred());
		json.put("photo", contact.isPhoto());
		json.put("locations", contact.getLocation());
		json.put("account", contact.getAccount());
		return json;
	}

	public JSONArray writeContacts(List<ContactBean> contacts, OutputStream out) throws JSONException {
		JSONArray array = new JSONArray();
		for (ContactBean contact : contacts) {
			array.put(writeContact(contact, out));
		}
		return array;
	}

	/** Labels of the phone types; the index is the type code. */
	public String[] getPhoneTypes() {
		return labels(CommonDataKinds.Phone.TYPE_MMS + 1, PHONE);
	}

	public String[] getEmailAddressTypes() {
		return labels(CommonDataKinds.Email.TYPE_MOBILE + 1, EMAIL);
	}

	public String[] getPostalAddressTypes() {
		return labels(CommonDataKinds.StructuredPostal.TYPE_OTHER + 1, POSTAL);
	}

	public String[] getOrganizationTypes() {
		return labels(CommonDataKinds.Organization.TYPE_OTHER + 1, ORGANIZATION);
	}

	/** Index i is protocol i - 1, as contacts report IM types one higher than stored. */
	public String[] getImProtocols() {
		return labels(CommonDataKinds.Im.PROTOCOL_NETMEETING + 2, IM);
	}

	/** A note on one backup line: its line breaks are written as \r and \n. */
	static String noteLine(String note) {
		return note.replace("\r", "\\r").replace("\n", "\\n");
	}

	/** The note that noteLine wrote. */
	static String noteText(String line) {
		return line.replace("\\r", "\r").replace("\\n", "\n");
	}

	/** The stored IM protocol of a client's IM type, which is one higher: "3" gives "2". */
	public static String imProtocol(String type) {
		return String.valueOf(Integer.valueOf(type) - 1);
	}

	private String[] labels(int count, int kind) {
		String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = context.getString(labelResource(kind, i));
		}
		return labels;
	}

	private static int labelResource(int kind, int type) {
		switch (kind) {
		case PHONE:
			return CommonDataKinds.Phone.getTypeLabelResource(type);
		case EMAIL:
			return CommonDataKinds.Email.getTypeLabelResource(type);
		case POSTAL:
			return CommonDataKinds.StructuredPostal.getTypeLabelResource(type);
		case ORGANIZATION:
			return CommonDataKinds.Organization.getTypeLabelResource(type);
		default:
			return CommonDataKinds.Im.getProtocolLabelResource(type - 1);
		}
	}
}
