/*
 * Creates a complete contact from a JSON body. execute sends a ready state, reads the whole body,
 * builds a Contact with parseContactJSON, stores it with ContactAPI.insertContact and replies with
 * the new id. parseContactJSON sets the name and star flag. It then hands each JSON array to one
 * add helper, which appends the parsed items to the matching list of the Contact.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.JsonUtils;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.client.objects.Address;
import com.obmerix.client.objects.Contact;
import com.obmerix.client.objects.Email;
import com.obmerix.client.objects.Group;
import com.obmerix.client.objects.IM;
import com.obmerix.client.objects.Name;
import com.obmerix.client.objects.Note;
import com.obmerix.client.objects.Organization;
import com.obmerix.client.objects.Phone;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ContactInsertCommunicator extends RawCommunicator{

	
	/* (non-Javadoc)
	 * @see com.obmerix.client.parser.RawCommunicator#init(android.content.Context, java.io.InputStream, java.io.OutputStream, com.obmerix.json.JSONObject)
	 */
	@Override
	public void init(Context context, InputStream is,
			OutputStream out, JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context=context;
		this.is=is;
		this.out=out;
		LogUtil.log_d("ContactInsertCommunicator--》调用 插入完整联系人数据 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws Exception {
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(),true));
		out.flush();
		String msg=CommonHelper.readUntilEnd(is);
		JSONObject jsonContact=JsonUtils.toJson(msg);
		// withId is false, so any id in the body is ignored; the id reported back is the one
		// insertContact returns.
		Contact contact= parseContactJSON(jsonContact,false);
		String contactId=ContactAPI.getAPI(context).insertContact(contact);
		String format="{\"id\":\"%s\"}";
		// String.format writes a null contactId as the text null, giving {"id":"null"}. An id of
		// 15 gives {"id":"15"}.
		String outStr =String.format(format,contactId);
		out.write(Converter.transfer(outStr.getBytes(),true));
		out.flush();
		return true;
	}

	/**
	 * Builds a Contact from JSON. When withId is true the "id" field is required and set; when
	 * false it is ignored.
	 */
	public Contact parseContactJSON(JSONObject jsonContact, boolean withId) throws JSONException {
		Contact contact=new Contact();
		if (withId) {
			// With withId set, a missing id throws JSONException out of the parse before anything
			// else is read.
			String id=jsonContact.getString("id");
			contact.setId(id);
		}
		String name="";
		try {
			name =jsonContact.getString("name");
		} catch (JSONException e) {
		}
		// Each array starts empty and is passed as the default to optJSONArray. A body with no
		// emails therefore reaches addEmails with a zero-length array and adds nothing.
		JSONArray addresses=new JSONArray();
		JSONArray emails=new JSONArray();
		JSONArray locations=new JSONArray();
		JSONArray ims=new JSONArray();
		JSONArray orgs=new JSONArray();
		JSONArray notes=new JSONArray();
		JSONArray groups=new JSONArray();
		
		// A missing key leaves its list empty; the other lists are still read.
		try {
			 addresses =jsonContact.optJSONArray("addresses", addresses);
			 emails=jsonContact.optJSONArray("emails", emails);
			 locations=jsonContact.optJSONArray("locations", locations);
			 ims=jsonContact.optJSONArray("IMs", ims);
			 orgs=jsonContact.optJSONArray("organizations", orgs);
			 notes=jsonContact.optJSONArray("notes", notes);
			 groups=jsonContact.optJSONArray("groups", groups);
		} catch (JSONException e) {
		}
		
		// star defaults to "0". Integer.valueOf below throws an uncaught NumberFormatException for
		// non-integer text such as "yes".
		String star = "0";
		try {
			star = jsonContact.getString("star");
		} catch (JSONException e) {
		}
		
		Name contactName=new Name(name);
		if (contactName!=null) {
			contact.setDisplayName(contactName);
			// The "addresses" array fills the phone list, and the "locations" array fills the
			// address list.
			addPhones(contact, addresses);
	        addEmails(contact, emails);
	        addIms(contact,  ims);
	        addLocations(contact, locations);
	        addNotes(contact, notes);
	        addOrgs(contact, orgs);
	        addGroups(contact, groups);
	        contact.setStarred(Integer.valueOf(star));
		}
		
		return contact;
	}
	/**
	 * Appends one Phone per array element to the list from contact.getPhone(). type, label and
	 * value are all required. The catch sits outside the loop, so the first element missing one of
	 * them ends the loop: earlier phones stay, and that element and every later one are dropped.
	 * With three entries where the second lacks label, only the first is kept. An element that is
	 * not a JSON object raises an uncaught ClassCastException.
	 */
	public void addPhones(Contact contact,JSONArray addresses)
	  {
		try {
			List<Phone> list=contact.getPhone();
			for (int i = 0; i < addresses.length(); i++) {
				JSONObject jsonItem =(JSONObject) addresses.get(i);
				String type=jsonItem.getString("type");
				String label=jsonItem.getString("label");
				String value=jsonItem.getString("value");
				Phone phone=new Phone(type, label, value);
				list.add(phone);
			}
			
		}catch (JSONException e) {
			LogUtil.log_d("error:"+e.getMessage());
		}
		 
	  }
	  
	  /**
	   * Emails follow the same pattern: all three fields are required, and the first bad element
	   * ends the loop while keeping the emails already appended.
	   */
	  public void addEmails(Contact contact,JSONArray emails)
	  {
		  
		  try {
			  List<Email> list=contact.getEmail();
			  for (int i = 0; i < emails.length(); i++) {
				  JSONObject jsonItem=(JSONObject) emails.get(i);
				  String type=jsonItem.getString("type");
				  String label=jsonItem.getString("label");
				  String value=jsonItem.getString("value");
				  Email email=new Email(type, label, value);
				  list.add(email);
			  }
		} catch (JSONException e) {
			LogUtil.log_d("error:"+e.getMessage());
		}
	  }
	  
	  /**
	   * Builds Address items from the "locations" array with the same stop-at-first-bad-element
	   * rule.
	   */
	  public void addLocations(Contact contact,JSONArray locations)
	  {
		  
		  try {
			  List<Address> list = contact.getAddresses();
			  for (int i = 0; i < locations.length(); i++) {
				  JSONObject jsonItem = (JSONObject)locations.get(i);
				  String type = jsonItem.getString("type");
				  String label = jsonItem.getString("label");
				  String value = jsonItem.getString("value");
				  Address address = new Address(type, label,value);
				  list.add(address);
			  }
		  } catch (JSONException e) {
			  LogUtil.log_d("error:"+e.getMessage());
		  }
	  }
	  
	  
	  /**
	   * Each IM type goes through ContactAPI.imProtocol, the same mapping the single-item insert
	   * and update commands apply to key 3.
	   */
	  public void addIms(Contact contact,JSONArray ims)
	  {
		  try {
			  List<IM> list=contact.getImAddresses();
			  for (int i = 0; i < ims.length(); i++) {
				  JSONObject jsonItem=(JSONObject)ims.get(i);
				  String type=ContactAPI.imProtocol(jsonItem.getString("type"));
				  LogUtil.log_d("type\ufffd\ufffd\u05b5\ufffd\u01e3\ufffd"+type);
				  String label=jsonItem.getString("label");
				  String value=jsonItem.getString("value");
				  IM im = new IM(type,label,value);
				  list.add(im);
				  
			  }
		} catch (JSONException e) {
			LogUtil.log_d("error:"+e.getMessage());
		}
	  }
	  
	  /**
	   * An organization missing type, label or value stops the loop at that element.
	   */
	  public void addOrgs(Contact contact,JSONArray orgs)
	  {
		  try {
			List<Organization> list= contact.getOrganizations();
			for (int i = 0; i < orgs.length(); i++) {
				JSONObject jsonItem=(JSONObject)orgs.get(i);
				String type=jsonItem.getString("type");
				String label=jsonItem.getString("label");
				String value=jsonItem.getString("value");
				Organization org=new Organization(type,label,value);
				list.add(org);
			}
		} catch (JSONException e) {
			LogUtil.log_d("error:"+e.getMessage());
		}
	  }
	  /**
	   * Notes need only value; type and label are not read.
	   */
	  public void addNotes(Contact contact,JSONArray notes)
	  {
		  try {
			  List<Note> list=contact.getNotes();
			 for (int i = 0; i < notes.length(); i++) {
				JSONObject jsonItem=(JSONObject)notes.get(i);
				String value=jsonItem.getString("value");
				Note note=new Note(value);
				list.add(note);
			} 
		} catch (JSONException e) {
			LogUtil.log_d("error:"+e.getMessage());
		}
	  }
	  
	  
	  /**
	   * Each entry is read from its "group" key and wrapped in a new Group. A missing key stops
	   * the loop but keeps the groups already added.
	   */
	  public void addGroups(Contact contact,JSONArray groups)
	  {
		try {
			List<Group> list=contact.getGroups();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject jsonItem=(JSONObject)groups.get(i);
				String value=jsonItem.getString("group");
				Group group=new Group(value);
				list.add(group);
				
			}
		} catch (JSONException e) {
			LogUtil.log_d("error:"+e.getMessage());
		}
	  }
}
