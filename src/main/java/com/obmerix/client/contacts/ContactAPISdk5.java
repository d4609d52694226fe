/*
 * Reads and writes the Android contacts provider through raw contacts, their data rows and groups.
 * getContactDataById turns a raw contact's data rows into a Contact, and writePhoneContacts turns
 * a page of raw contacts into ContactBean summaries handed to writeContacts. BackContactsThread
 * writes a page of contacts as "Begin"/"End" text blocks into backUpData, and ImportContacts reads
 * that text back, creating one raw contact per block. Small insert, update and delete helpers, one
 * per data kind, do the single-row work for both paths. Shared progress and stop signals live in
 * static fields of ContactsImportImpl, ContactBackupImpl, ContactsContent and
 * ContactsBackupCommunicator.
 */
package com.obmerix.client.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.text.TextUtils;

import com.obmerix.client.common.AndroidUtils;
import com.obmerix.client.common.ObmeRixBase64;
import com.obmerix.client.common.ObmeRixThreadPool;
import com.obmerix.client.contentObserver.ContactsContent;
import com.obmerix.client.models.impl.ContactBackupImpl;
import com.obmerix.client.models.impl.ContactsImportImpl;
import com.obmerix.client.objects.Address;
import com.obmerix.client.objects.Contact;
import com.obmerix.client.objects.ContactBean;
import com.obmerix.client.objects.Email;
import com.obmerix.client.objects.Group;
import com.obmerix.client.objects.IM;
import com.obmerix.client.objects.Name;
import com.obmerix.client.objects.Note;
import com.obmerix.client.objects.Organization;
import com.obmerix.client.objects.Phone;
import com.obmerix.client.parser.ContactsBackupCommunicator;
import com.obmerix.json.JSONArray;
import com.obmerix.logutil.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Most methods build a ContentValues or a selection for one MIME type and make one provider call.
 * Inserts return the new row id, or the new row's Uri. Updates return true when at least one row
 * changed.
 */
public class ContactAPISdk5 extends ContactAPI {
	
	public static String conta;
	int current = 0;

	/**
	 * Matches on CONTACT_ID, the aggregate contact id, not the raw contact id. Only the cursor's
	 * first row is read, so the list holds zero or one entry. An entry is added only when its
	 * handle has at least one character.
	 */
	public ArrayList<IM> getIM(String id) {
		ArrayList<IM> ims = new ArrayList<IM>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { id, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
		Cursor imCur = cr.query(ContactsContract.Data.CONTENT_URI, null, where, whereParameters, null);
        if ( imCur !=null && imCur.moveToFirst() ) {
        	String imName = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
            // DATA5 is the Im protocol column, so imType holds the stored protocol number as text.
            String imType = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA5));
            if(imName.length()>0){
            	IM im = new IM(imName, imType);
            	ims.add(im);
            }
        }
        if(imCur != null)
        	imCur.close();
        return ims;
	}

	/**
	 * Returns the STARRED value of the raw contact whose _id is id. It returns 0 when no raw
	 * contact matches or the query gives no cursor.
	 */
	public int getStarred(String id){
		Cursor cursor = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts.STARRED},RawContacts._ID+"=?",new String[]{id},null);
		int starred = 0;
		if(cursor != null){
			if(cursor.moveToFirst()){
				starred = cursor.getInt(0);
			}
			cursor.close();
		}
		return starred;
	}

	@Override
	public String groupById(String id) {
		return getGroupLabel(id);
	}

	@Override
	public void getContactDataById(Contact contact) {
		
        ArrayList<Note> notes = new ArrayList<Note>();
	    ArrayList<Address> addrList = new ArrayList<Address>();
	    ArrayList<IM> imList = new ArrayList<IM>();
	    ArrayList<Phone> phones = new ArrayList<Phone>();
	    ArrayList<Email> emails = new ArrayList<Email>();
	    ArrayList<Group> groups = new ArrayList<Group>();
	    ArrayList<Organization> orgs = new ArrayList<Organization>();
	    
        // Super-primary rows sort first, then primary rows. Each list built below therefore starts
        // with the entries the provider marks as default.
        Cursor  cur = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.RAW_CONTACT_ID+" =?", 
        		new String[]{contact.getId()},RawContacts.Data.IS_SUPER_PRIMARY+" desc, "+RawContacts.Data.IS_PRIMARY+" desc ");

		if (cur != null) {
			if(cur.moveToFirst()){
				do {
					String mimeType = cur.getString(cur.getColumnIndex(Data.MIMETYPE));
					if(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)){
						String id = cur.getString(cur.getColumnIndex(Data._ID));
						String noteContent = AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Note.NOTE));
						Note note = new Note(id,noteContent);
						// Notes with empty text are dropped. Empty postal, phone and email rows
						// are kept.
						if(noteContent.length() > 0)
							notes.add(note);
					}else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)){
						String id = cur.getString(cur.getColumnIndex(Data._ID));
						String type = cur.getString(cur.getColumnIndex(StructuredPostal.TYPE));
						String label = AndroidUtils.getCursorString(cur, cur.getColumnIndex(StructuredPostal.LABEL));
						String street = AndroidUtils.getCursorString(cur, cur.getColumnIndex(StructuredPostal.STREET));
						Address addr = new Address(id,type,label,street);
						addrList.add(addr);
					}else if(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimeType)){
						String id = cur.getString(cur.getColumnIndex(Data._ID));
						String type = cur.getString(cur.getColumnIndex(Im.PROTOCOL));
						if(type!=null){
							// The stored protocol is shifted up by one before it reaches the IM
							// object. For example, a stored "0" becomes "1" and "5" becomes "6". A
							// value that is not an integer throws NumberFormatException and ends
							// the whole method.
							type = ""+(Integer.valueOf(type)+1);
						}
						String label = AndroidUtils.getCursorString(cur, cur.getColumnIndex(Im.CUSTOM_PROTOCOL));
						String address = AndroidUtils.getCursorString(cur, cur.getColumnIndex(Im.DATA));
						if(address != null && address.length()>0){
							IM im = new IM(id, type, label, address);
							imList.add(im);
						}
					}else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)){
						String organization = AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Organization.COMPANY));
						String type = AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Organization.TYPE));
						String label = AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Organization.LABEL));

						String id = cur.getString(cur.getColumnIndex(Data._ID));
						// An organization row with an empty company name is skipped, even when it
						// has a type or label.
						if(organization != null && organization.length() > 0){
							Organization org = new Organization();
							org.setOrganization(organization);
							org.setType(type);
							org.setLabel(label);
							org.setId(id);
							orgs.add(org);
						}
					}else if(CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)){
						String id = cur.getString(cur.getColumnIndex(Data._ID));
						String type = cur.getString(cur.getColumnIndex(CommonDataKinds.Phone.TYPE));
						String label = AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Phone.LABEL));
						String number = AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
						Phone phone = new Phone(id,type,label,number);
						phones.add(phone);
					}else if(CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)){
						Email e = new Email(cur.getString(cur.getColumnIndex(CommonDataKinds.Email._ID)), 
								cur.getString(cur.getColumnIndex(CommonDataKinds.Email.TYPE)),
								AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Email.LABEL)), 
								AndroidUtils.getCursorString(cur, cur.getColumnIndex(CommonDataKinds.Email.DATA)));
						emails.add(e);
					}else if(GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)){
						// GROUP_ROW_ID holds the _id of a row in the groups table. Its title is
						// looked up with one extra query for each membership row.
						String groupType = cur.getString(cur.getColumnIndex(GroupMembership.GROUP_ROW_ID));
						Group group = new Group(groupType, getGroupLabel(groupType));
						groups.add(group);
					}else if(StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)){
		                Name name = new Name(cur.getString(cur.getColumnIndex(StructuredName._ID)),
		                		AndroidUtils.getCursorString(cur, cur.getColumnIndex(StructuredName.DISPLAY_NAME)));
		                contact.setDisplayName(name);
					}
				} while (cur.moveToNext());
			}
			 cur.close();
		}
		
		contact.setAddresses(addrList);
		contact.setImAddresses(imList);
		contact.setNotes(notes);
		contact.setOrganizations(orgs);
		contact.setPhone(phones);
		contact.setEmail(emails);
		contact.setGroups(groups);
		// STARRED lives on the raw contact row, not in the data rows, so it needs this separate
		// query.
		contact.setStarred(getStarred(contact.getId()));
	}
	
    /**
     * Starts from "" so that a group id with no matching row gives an empty label rather than
     * null.
     */
    public String getGroupLabel(String string) {
		String label = "";
		Cursor cursor = cr.query(Groups.CONTENT_URI,
				new String[] {}, Groups._ID + "=?", new String[] { string }, null);
		if (cursor != null && cursor.moveToFirst()) {
			label = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
		}
		if (cursor != null) {
			cursor.close();
		}
		return label;
	}

	@Override
	public byte[] getPhoto(String rawContactId) throws IOException {
		byte[] photo = null;
		String contactId = getPhotoID(rawContactId);
		InputStream photoIs = null;
		if(!TextUtils.isEmpty(contactId))
			photoIs = Contacts.openContactPhotoInputStream(cr, 
				Uri.withAppendedPath(Contacts.CONTENT_URI, contactId));
		else
			LogUtil.log_e("contact ID null");
		if (photoIs != null) {
			// The buffer size comes from available(), and a single read fills it.
			photo = new byte[photoIs.available()];				
			photoIs.read(photo);
			photoIs.close();
		}
		return photo;
	}


	
	/**
	 * Returns the contact_id of the raw contact, not a photo id, or "" when no raw contact
	 * matches. The "limit 0,1" rides in the sort-order argument, so the provider query returns at
	 * most one row.
	 */
	public String getPhotoID(String rawContactId) throws IOException {
		String contactId = "";
		Cursor pCur = cr.query(RawContacts.CONTENT_URI,
				new String[] { "contact_id"}, "_id = ?", new String[]{rawContactId}, "_id asc limit 0,1");
		
		if(pCur != null && pCur.moveToFirst())
			contactId = pCur.getString(0);
		if(pCur != null)
			pCur.close();
		return contactId;
	} 

	/**
	 * The name comes from the raw contact's first phone row: display_name joined from the contact,
	 * with the phone data row's _id as the Name id. A raw contact with no phone numbers yields
	 * Name("").
	 */
	public Name getContactName(String id){
		Name name = new Name("");
		Cursor pCur = cr.query(CommonDataKinds.Phone.CONTENT_URI, 
				new String[]{"_id", "display_name"},"raw_contact_id = ?",
				new String[] {id}, "_id asc limit 0,1");
		if (pCur != null) {
			if (pCur.moveToFirst()) {
				 name = new Name(pCur.getString(pCur.getColumnIndex("_id")),
						 pCur.getString(pCur.getColumnIndex("display_name")));
			}
			pCur.close();
		}
		return name;
	}

	@Override
	public int getContactsNum() {
		Cursor cur = context.getContentResolver().query(RawContacts.CONTENT_URI, 
				new String[]{RawContacts._ID}, "deleted = 0", null,null);
		int num = 0;
		if (cur!=null) {
			num = cur.getCount();
			cur.close();
		}
		return num;
	}
	
	@Override
	public void startBackUpThread() {
		ObmeRixThreadPool.addRunnable(new BackContactsThread());
	}


	@Override
	public void ImportContacts(BufferedReader buff, boolean flag) {
		ContactsContent.mFlag = false;
		if(!flag) 
			deleteAllContacts();
		LogUtil.log_d("start contact import1");
        try {
			while(buff.ready()&&ContactsImportImpl.doLoop){
					long startTime = System.currentTimeMillis();
					LogUtil.log_d("contact import:");
					LogUtil.log_d("current:"+ContactsImportImpl.currentIndex);
					String readStr = buff.readLine();
					if(readStr == null) continue;
					// Any line other than "Begin" where a block should start ends the whole
					// import, not just that block.
					if(!readStr.equals("Begin")) break;
					// The raw contact is created before any of its lines are read. A block with no
					// usable lines still leaves an empty raw contact behind.
					String rawId = getRawContactIdWithoutAccount();
					while(true){
						String line = buff.readLine();
						// The text may end inside a contact, without its "End" line.
						if(line == null) break;
						if(line.trim().equals("")) continue;
						if(line.equals("End")) break;
						int index = line.indexOf(":");
						// Lines with no colon are ignored. Only the text before the first colon is
						// the prefix, so values after it may contain more colons.
						if(index == -1) continue;
						String prefix = line.substring(0, index);
						if(prefix.equals("names")){
							// Field order is family;middle;given;display, as BackContactsThread
							// writes it. String.split drops trailing empty fields, so a line whose
							// display name is empty gives 3 fields and is skipped. For example,
							// "names:Doe;;John;John Doe" gives 4 fields.
							String[]names = line.substring(line.indexOf(":")+1, line.length()).split(";");
							if(names.length != 4) continue;
							insertStructuredName(rawId, names[0], names[1], names[2], names[3]);
						}else if(prefix.equals("phone")){
							String[]phones = line.substring(line.indexOf(":")+1, line.length()).split(";");
							// Fields are type;number;label. split drops an empty trailing label,
							// so "phone:2;555;" gives 2 fields and stores a null label. Every
							// imported phone is marked primary.
							if(phones.length == 3)
								insertPhoneNumber(rawId, phones[1], true, phones[0], phones[2]);
							else if(phones.length == 2)
								insertPhoneNumber(rawId, phones[1], true, phones[0], null);
						}else if(prefix.equals("email")){
							String[]emails = line.substring(line.indexOf(":")+1, line.length()).split(";");
							// Same type;address;label layout and label handling as phone lines.
							// Each imported email is also marked primary.
							if(emails.length == 3)
								insertEmail(rawId, emails[1], true, emails[0], emails[2]);
							else if(emails.length == 2)
								insertEmail(rawId, emails[1], true, emails[0], null);
						}else if(prefix.equals("imhandle")){
							String[]ims = line.substring(line.indexOf(":")+1, line.length()).split(";");
							// Fields are protocol;handle;custom protocol. The protocol value goes
							// into the PROTOCOL column.
							if(ims.length == 3)
								insertImHandle(rawId, ims[1], ims[0], ims[2]);
							else if(ims.length == 2)
								insertImHandle(rawId, ims[1], ims[0],  null);
						}else if(prefix.equals("postalAddress")){
							String[]postals = line.substring(line.indexOf(":")+1, line.length()).split(";");
							// Fields are
							// type;street;pobox;neighborhood;city;region;postcode;country;label.
							// split drops empty trailing fields, so the count tells how many
							// leading parts exist, and the missing ones are stored as null. For
							// example, "postalAddress:1;Main St;;;Springfield" gives 5 fields:
							// street "Main St", an empty pobox and neighborhood, and city
							// "Springfield". A line with one field or more than nine is ignored.
							switch (postals.length) {
							case 2:
								insertPostalAddress(rawId, postals[1], null, null, null, null, null, null,postals[0], null);
								break;
							case 3:
								insertPostalAddress(rawId, postals[1], postals[2], null, null, null, null, null,postals[0], null);
								break;
							case 4:
								insertPostalAddress(rawId, postals[1], postals[2], postals[3], null, null, null, null,postals[0], null);
								break;
							case 5:
								insertPostalAddress(rawId, postals[1], postals[2], postals[3], postals[4], null, null, null,postals[0], null);
								break;
							case 6:
								insertPostalAddress(rawId, postals[1], postals[2], postals[3], postals[4], postals[5], null, null,postals[0], null);
								break;
							case 7:
								insertPostalAddress(rawId, postals[1], postals[2], postals[3], postals[4], postals[5], postals[6], null,postals[0], null);
								break;
							case 8:
								insertPostalAddress(rawId, postals[1], postals[2], postals[3], postals[4], postals[5], postals[6], postals[7],postals[0], null);
								break;
							case 9:
								insertPostalAddress(rawId, postals[1], postals[2], postals[3], postals[4], postals[5], postals[6], postals[7],postals[0], postals[8]);
								break;
							default:
								break;
							}
						}else if(prefix.equals("organization")){
							String[]org = line.substring(line.indexOf(":")+1, line.length()).split(";");
							// Fields are type;company;title;label, matching the backup writer. For
							// example, "organization:1;Acme;Engineer" gives 3 fields and stores no
							// label.
							switch (org.length) {
							case 2:
								insertOrganization(rawId, org[1], null, true, org[0], null);
								break;
							case 3:
								insertOrganization(rawId, org[1], org[2], true, org[0], null);
								break;
							case 4:
								insertOrganization(rawId, org[1], org[2], true, org[0], org[3]);
								break;
							default:
								break;
							}
						}else if(prefix.equals("note")){
							insertNote(rawId, noteText(line.substring(line.indexOf(":")+1, line.length())));
						}else if(prefix.equals("nickname")){
							insertNickname(rawId, line.substring(line.indexOf(":")+1, line.length()));
						}else if(prefix.equals("website")){
							insertWebsite(rawId, line.substring(line.indexOf(":")+1, line.length()));
						}else if(prefix.equals("photo")){
							 String data = line.substring(line.indexOf(":")+1, line.length());
							 // An empty photo value is skipped. Otherwise the Base64 text is
							 // decoded and stored as the raw contact's super-primary photo.
							 if(data!=null&&!"".equals(data)){
								 byte[] b = ObmeRixBase64.decode(data);
								 insertPhoto(rawId, b);
							 }
						}else if(prefix.equals("groups")){
							String name = line.substring(line.indexOf(":")+1, line.length());
							// Groups are matched by title, and groupByName creates the group when
							// no title matches, so restoring onto a device without that group adds
							// it.
							insertContact2Group(rawId,groupByName(name));
						}else if(prefix.equals("account")){
							// -1 keeps an empty source id, which the backup writes as a trailing ';'.
							String[] accounts=line.substring(line.indexOf(":")+1, line.length()).split(";", -1);
							// Only a line with exactly three fields (name, type and source id) is
							// applied. The new raw contact is then moved under that account.
							if(accounts.length == 3){
								ContentValues cvr = new ContentValues(); 
				                cvr.put(RawContacts.ACCOUNT_NAME, accounts[0]); 
				                cvr.put(RawContacts.ACCOUNT_TYPE, accounts[1]); 
				                cvr.put(RawContacts.SOURCE_ID, accounts[2]); 
				                context.getContentResolver().update(RawContacts.CONTENT_URI, cvr, "_id=?", new String[] { rawId });
							}
						}
					}
					// Counts restored contacts; it is set to -1 once the loop ends, or the import
					// fails.
					ContactsImportImpl.currentIndex++;
					LogUtil.e("TAG", "还原一个联系人用时 : "+ (System.currentTimeMillis() - startTime));
			}
			// A value of -1 signals the end of the import to code that polls currentIndex.
			ContactsImportImpl.currentIndex = -1;
			ContactsContent.mFlag = true;
		} catch (Exception e) {
			LogUtil.log_e1("ERROR", e);
			ContactsImportImpl.currentIndex = -1;
			ContactsContent.mFlag = true;
		}
	}
	
	/**
	 * Walks all non-deleted groups and returns the integer parsed from getType() of the first
	 * group whose label equals name. With no match it creates a group with that title. insertGroup
	 * returns "-1" when the insert gives no Uri, so the result is then -1.
	 */
	public int groupByName(String name) {
		int i=0;
		List<Group> groups=getGroups();
		for(;i<groups.size();i++)
			if(groups.get(i).getLabel()!=null&&groups.get(i).getLabel().equals(name)){
			     return Integer.valueOf(groups.get(i).getType());
			}
		return Integer.valueOf(insertGroup(name));
	}
	
	/**
	 * Returns "" for null or empty input. Otherwise it removes every hyphen and keeps all other
	 * characters, so "555-123-4567" becomes "5551234567" and "+1 (555) 123" is unchanged.
	 */
	public String getRealNumber(String contactPhoneNumber) {
		
		String realNumber = "";
		if(TextUtils.isEmpty(contactPhoneNumber))
			return realNumber;
		
		contactPhoneNumber = contactPhoneNumber.replace("-", "");

		return contactPhoneNumber;
	}
	
	/**
	 * DATA4 of a postal row is its STREET column, so the array lists the raw contact's street
	 * values in cursor order. A contact with no postal rows gives an empty array.
	 */
	public JSONArray getLocation(String rawId) throws JSONException, com.obmerix.json.JSONException{
		Cursor cur= context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
				new String[]{ContactsContract.Data.DATA4},
				ContactsContract.Data.RAW_CONTACT_ID +" =? AND " +ContactsContract.Data.MIMETYPE + "= ?", 
				new String[]{rawId,StructuredPostal.CONTENT_ITEM_TYPE}, null);
		JSONArray jsonArray = new JSONArray();
		if (cur != null) {
			if(cur.moveToFirst()){
				int i =0;
				do {
					String street = cur.getString(cur.getColumnIndex(ContactsContract.Data.DATA4));
					jsonArray.put(i,street);
					i++;
				} while (cur.moveToNext());
			}
			 cur.close();
		}
		return jsonArray;
	}

	/**
	 * Summarises one page of raw contacts: items contacts, starting at offset current among the
	 * non-deleted ones. It first collects the ids of all starred raw contacts. It then walks
	 * RawContactsEntity rows sorted by raw contact _id and builds one ContactBean for each id. A
	 * bean is finished by verifyContact when the id changes and once more after the last row. The
	 * list is passed to writeContacts with output. When the page is empty or the query fails, an
	 * empty array is returned.
	 */
	@Override
	public JSONArray writePhoneContacts(int current, int items,InputStream in, OutputStream output) throws IOException,
			com.obmerix.json.JSONException {
		
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,new String[]{RawContacts._ID,RawContacts.ACCOUNT_NAME},"starred=1",null,null);
		String[] starredContacts= null ;
		if(cursor != null){
			
			// The array is sized from the cursor count, so each starred raw contact fills one
			// slot.
			starredContacts = new String[cursor.getCount()];
			if(cursor.moveToFirst()){
				int i =0;
				do {
					String d = cursor.getString(0);
					 starredContacts[i++] = d;
				} while (cursor.moveToNext());
			}
			
			cursor.close();
		}
		
		
		ContactBean contactBean = new ContactBean();
		List<ContactBean> list = new ArrayList<ContactBean>();
		
		// In RawContactsEntity, _id is the raw contact id, so the subselect limits rows to the
		// requested page. LIMIT current,items means skip current, then take items. For example,
		// 200,100 covers the 201st to 300th raw contacts.
		Cursor  cur = context.getContentResolver().query(RawContactsEntity.CONTENT_URI, 
				new String[]{RawContacts._ID,RawContactsEntity.MIMETYPE,
				RawContactsEntity.DATA1,RawContactsEntity.DATA4},
				Data._ID+" in(select _id from raw_contacts where deleted = 0 limit "+current+","+items+") ",null,RawContacts._ID+" asc, "+RawContacts.Data.IS_SUPER_PRIMARY+" desc, "+RawContacts.Data.IS_PRIMARY+" desc ");
		
		if (cur != null) {
			if(cur.moveToFirst()){
				try {
					String _id = cur.getString(0);
					// The first contact's bean gets its account here, and each later bean gets it
					// where the id changes. That is one extra query per contact.
					contactBean.setAccount(getAccount(_id));
					contactBean.set_id(_id);
					String address = "";
					String email = "";
					String groups = "";
					JSONArray location =new JSONArray();
					String rowId;
					do {
						rowId = cur.getString(0);
						String mimeType = cur.getString(1);
						String data = cur.getString(2);
						if (data == null) data = "";
						// Rows come grouped by raw contact id because of the sort order. A new id
						// means the previous contact is complete and can be finished and stored.
						if (!rowId.equals(_id)) {
							verifyContact(address, email, groups, _id, contactBean,starredContacts);
							list.add(contactBean);
							contactBean = new ContactBean();
							contactBean.setAccount(getAccount(rowId));
							address = "";
							email = "";
							groups = "";
							location =new JSONArray(); 
							_id = rowId;
						}
						
						if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
							contactBean.setDisplayName(data);
						}else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
							// Phone numbers go into the bean's address field, joined by ';' with a
							// trailing separator that verifyContact removes.
							address += data + ";";
						} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
							email += data + ";";
						} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
							
							boolean isExt = false;
							// For group rows, DATA1 is the group row id. Duplicates are skipped by
							// splitting the joined text. For example, with groups "3;5;", a row
							// with data "5" is found and not appended again.
							String[] gs = groups.split(";");
							for (int i = 0; i < gs.length; i++) {
								if (gs[i].equals(data)){
									isExt = true;
								}
							}
							if(!isExt)groups += data + ";";
						}else if(CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType)){
							contactBean.setPhoto(true);
						}else if(StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)){	
						  // Column 3 is DATA4, the street of a postal row. The same JSONArray is
						  // set again on each street, so the bean ends up holding every street.
						  data = cur.getString(3);
							if(data!=null){
								location.put(data);
								contactBean.setLocation(location);
							}
						}
						
					} while (cur.moveToNext());
					// After the loop rowId equals the last contact's id, so the last bean is
					// finished the same way as the others.
					verifyContact(address, email, groups, rowId, contactBean,starredContacts);
					list.add(contactBean);
					jsonArray = writeContacts(list, output);
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
			}
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return jsonArray;  
	}

	
	/**
	 * Removes the trailing ';' from each joined list, so "123;456;" becomes "123;456". starred is
	 * set to "1" only when _id appears in starredContacts, otherwise "0".
	 */
	public  void verifyContact(String address, String email, String groups, String _id, ContactBean contactBean,String[] starredContacts) {
		
		if (address.length() > 0) {
			address = address.substring(0, address.length() - 1);
		}
		
		if (email.length() > 0) {
			email = email.substring(0, email.length() - 1);
		}
		
		if(groups.length()>0){
			groups = groups.substring(0, groups.length() - 1);
		}
		
		contactBean.setGroup(groups);
		contactBean.setAddress(address);
		contactBean.setEmail(email);
		contactBean.set_id(_id);
		// starredContacts is null only when the starred query returned no cursor. Every contact is
		// then unstarred.
		if(starredContacts != null){
			boolean isStar = false;
			 String id =contactBean.get_id();
	     	for(int i =0;i<starredContacts.length;i++){
	     	    if(starredContacts[i].equals(id)){
	     	    	isStar = true;
	     	    	break;
	     	    }
	     	}
	     	if(isStar){
	     		contactBean.setStarred("1");
	     	}else{
	     		contactBean.setStarred("0");
	     	}
		}else{
			contactBean.setStarred("0");
		}
	}
	
	/**
	 * Account name of the raw contact with this _id; "" when no raw contact matches.
	 */
	public String getAccount(String id) {
		Cursor accountCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, 
				new String[]{RawContacts.ACCOUNT_NAME}, RawContacts._ID + "= ?",new String[] { id }, null);
		String account = "";
		if (accountCursor != null&&accountCursor.moveToFirst()) {
			account = accountCursor.getString(0);
		}
		if (accountCursor != null) {
			accountCursor.close();
		}
		
		return account;
	}
	
	/**
	 * Creates an empty raw contact under the account of the most recently inserted raw contact.
	 * Aggregation is disabled so the new row is not merged into an existing contact. Its calls
	 * ring rather than go to voicemail, and it is left unstarred.
	 */
	@Override
	public String getRawContactId() {
		
		// queryAccount returns three nulls when the raw contacts table is empty. Those nulls are
		// stored as the account columns.
		String[] account = queryAccount();
		ContentValues cvr = new ContentValues(); 
        cvr.put(RawContacts.ACCOUNT_NAME, account[0]); 
        cvr.put(RawContacts.ACCOUNT_TYPE, account[1]); 
        cvr.put(RawContacts.SOURCE_ID, account[2]); 
        cvr.put(RawContacts.SEND_TO_VOICEMAIL, 0);
        cvr.put(RawContacts.STARRED,0);
        cvr.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, cvr); 
        cvr.clear();
        long rawContactId = ContentUris.parseId(rawContactUri);					         
		return String.valueOf(rawContactId);
	}
	
	
	/**
	 * Same as getRawContactId but sets no account columns. ImportContacts relies on a later
	 * "account" line to set them by update.
	 */
	public String getRawContactIdWithoutAccount() {
		
		ContentValues cvr = new ContentValues(); 
        cvr.put(RawContacts.SEND_TO_VOICEMAIL, 0);
        cvr.put(RawContacts.STARRED,0);
        cvr.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, cvr); 
        cvr.clear();
        long rawContactId = ContentUris.parseId(rawContactUri);					         
		return String.valueOf(rawContactId);
	}
	
	/**
	 * insert displayname
	 */
	@Override
	public String insertDisplayName(String rawContactId, String displayName) {
		// Despite its name, contactId holds the id of the new data row, and that is what the
		// method returns.
		long contactId = 0;
		ContentValues cv = new ContentValues();
		// 往data表入姓名数据
		cv.put(Data.RAW_CONTACT_ID, rawContactId);
		cv.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		cv.put(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
		Uri uri = context.getContentResolver().insert(Data.CONTENT_URI, cv);
		contactId = ContentUris.parseId(uri);
		cv.clear();

		return String.valueOf(contactId);
	}
	

	@Override
	public String insertContactData(String rawId, int type, String data,String displayType,String displayName, boolean flag) {
		Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, null,
				RawContacts.Data.RAW_CONTACT_ID +" =?", new String[]{rawId},null);
		if(cur !=null && cur.getCount()>0){
			cur.close();
		}else{
			if(cur != null){
				cur.close();
			}
			return null;
		}
		String [] value = getValues(type);
		String mimeType = value[0];
		String valueColumn = value[1];
		String typeColumn = value[2];
		String labelColumn = value[3];
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE, mimeType);
		if(flag){
			cv.put(RawContacts.Data.IS_PRIMARY, 1);
			cv.put(RawContacts.Data.IS_SUPER_PRIMARY, 1);
		}
		cv.put(valueColumn, data);
		// key 5 is a note, which has no type or label column
		if (5 != type) {
			cv.put(labelColumn, displayName);
			cv.put(typeColumn, displayType);
		}
		Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, cv);
		long dataId = ContentUris.parseId(uri);	
		
		return String.valueOf(dataId);
	}
	
	@Override
	public boolean updateContactData(String id, int type, String value,String displayType,String displayName){
		String [] v = getValues(type);
		String mimeType = v[0];
		String valueColumn = v[1];
		String typeColumn = v[2];
		String labelColumn = v[3];
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, mimeType);
		if(5 != type){
			cv.put(labelColumn, displayName);
			cv.put(typeColumn, displayType);
		}
		cv.put(valueColumn, value);
		int len = 0;
		len= context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, cv, ContactsContract.Data._ID+"="+Long.valueOf(id), null);
		return len > 0;
	}

	/**
	 * Maps a kind key to {MIME type, value column, type column, label column}. For example, 4
	 * gives the phone MIME type with NUMBER, TYPE and LABEL. Keys 0 to 5 cover organization,
	 * postal, email, IM, phone and note, in that order. A note has no type or label column, and
	 * any other key gives four nulls.
	 */
	public String[] getValues(int type) {
		String mimeType;
		String valueColumn;
		String typeColumn;
		String labelColumn;
		String result[] = new String[4];
		switch (type) {
		case 0:
			mimeType = CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
			valueColumn = CommonDataKinds.Organization.COMPANY;
			typeColumn = CommonDataKinds.Organization.TYPE;
			labelColumn = CommonDataKinds.Organization.LABEL;
			break;
		case 1:
			mimeType = StructuredPostal.CONTENT_ITEM_TYPE;
			valueColumn = StructuredPostal.STREET;
			typeColumn = StructuredPostal.TYPE;
			labelColumn = StructuredPostal.LABEL;
			break;
		case 2:
			mimeType = CommonDataKinds.Email.CONTENT_ITEM_TYPE;
			valueColumn = CommonDataKinds.Email.DATA;
			typeColumn = CommonDataKinds.Email.TYPE;
			labelColumn = CommonDataKinds.Email.LABEL;
			break;
		case 3:
			mimeType = Im.CONTENT_ITEM_TYPE;
			valueColumn = Im.DATA;
			typeColumn = Im.PROTOCOL;
			labelColumn = Im.CUSTOM_PROTOCOL;
			break;
		case 4:
			mimeType = CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
			valueColumn = CommonDataKinds.Phone.NUMBER;
			typeColumn = CommonDataKinds.Phone.TYPE;
			labelColumn = CommonDataKinds.Phone.LABEL;
			break;
		case 5:
			mimeType = CommonDataKinds.Note.CONTENT_ITEM_TYPE;
			valueColumn = CommonDataKinds.Note.NOTE;
			typeColumn = null;
			labelColumn = null;
			break;
		default:
			mimeType = null;
			valueColumn = null;
			typeColumn = null;
			labelColumn = null;
			break;
		}
		result[0] = mimeType;
		result[1] = valueColumn;
		result[2] = typeColumn;
		result[3] = labelColumn;
		return result;
	}
	
	/**
	 * insert organization
	 */
	@Override
	public String insertOrganization(String rawContactId, String orgStr, String orgType, String orgLabel){
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID , rawContactId);
		cv.put(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		cv.put(CommonDataKinds.Organization.COMPANY, orgStr);
		cv.put(CommonDataKinds.Organization.LABEL, orgLabel);
		cv.put(CommonDataKinds.Organization.TYPE, orgType);
		Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, cv);
		long id = ContentUris.parseId(uri);	
		return String.valueOf(id);
	}

	/**
	 * insert location
	 */
	@Override
	public String insertLocation(String rawContactId, String locStreet,String locType,String locLabel) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID , rawContactId);
		cv.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		cv.put(StructuredPostal.STREET, locStreet);
		cv.put(StructuredPostal.LABEL, locLabel);
		cv.put(StructuredPostal.TYPE, locType);
    	Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                cv);
        long id = ContentUris.parseId(uri);
		
		return String.valueOf(id);
	}

	/**
	 * insert phone
	 */
	@Override
	public String insertPhoneNumber(String newId, String phoneNumber, String typeIndex,String customStr) {
		// Same as the five-argument form with primary false.
		return insertPhoneNumber(newId,phoneNumber,false,typeIndex,customStr);
	}
	
	
	/**
	 * insert phone
	 */
	@Override
	public String insertPhoneNumber(String newId, String phoneNumber,boolean primary, String typeIndex,String customStr) {
		long id = 0;
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID , newId);
		cv.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		cv.put(CommonDataKinds.Phone.NUMBER, phoneNumber);
		cv.put(CommonDataKinds.Phone.LABEL, customStr);
		cv.put(CommonDataKinds.Phone.TYPE, typeIndex);
		if (primary) {
			cv.put(RawContacts.Data.IS_PRIMARY, 1);
		}
		try {
			Uri uri = context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, cv);
			id = ContentUris.parseId(uri);// phone_id
		} catch (Exception e) {
			LogUtil.e("TAG", "插入联系人电话号码 ERROR :"+e.getMessage());
		}

		return String.valueOf(id);
	}
	
	/**
	 * insert email
	 */
	@Override
	public String insertEmail(String rawContactId, String email,
			String typeIndex, String customStr) {
		// Same as the five-argument form with primary false.
		return insertEmail(rawContactId,email,false,typeIndex,customStr);
	}
	
	
	/**
	 * insert email
	 */
	@Override
	public String insertEmail(String rawId, String email, boolean primary,String emails, String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE,CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		cv.put(CommonDataKinds.Email.DATA, email);
		cv.put(CommonDataKinds.Email.LABEL, customStr);
		cv.put(CommonDataKinds.Email.TYPE, emails);
		if (primary) {
			cv.put(RawContacts.Data.IS_PRIMARY, 1);
		}
		Uri uri = context.getContentResolver().insert(
				ContactsContract.Data.CONTENT_URI, cv);
		long emailId = ContentUris.parseId(uri);
		return String.valueOf(emailId);
	}

	/**
	 * insert IMhandle
	 */
	@Override
	public String insertImHandle(String rawId, String imAddress, String typeIndex,String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE,Im.CONTENT_ITEM_TYPE);
		LogUtil.log_d("customStr...." + customStr);
		cv.put(Im.PROTOCOL, typeIndex);
		cv.put(Im.TYPE, Im.TYPE_OTHER);
		cv.put(Im.CUSTOM_PROTOCOL, customStr);
		cv.put(Im.DATA, imAddress);
		Uri uri = context.getContentResolver().insert(
				ContactsContract.Data.CONTENT_URI, cv);
		long imId = ContentUris.parseId(uri);
		return String.valueOf(imId);
	}

	/**
	 * insert Note
	 */
	@Override
	public String insertNote(String rawId, String note) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
		cv.put(CommonDataKinds.Note.NOTE, note);
		Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, cv);
		long noteId = ContentUris.parseId(uri);
		
		return String.valueOf(noteId);
	}

	
	/**
	 * delete data
	 */	
	@Override
	public boolean deleteContactData(int type, String dataId) {
		int len = context.getContentResolver().delete(
				callIsSyncAdapter(Data.CONTENT_URI),
				Data._ID + "=?",
				new String[] { dataId });
		return len > 0 ? true : false;
	}

	
	/**
	 * update phone
	 */
	public boolean updatePhoneNumber(String DataId, String phoneNumber,String typeIndex, String customStr)
	{
		// Same as the five-argument form with primary false.
		return updatePhoneNumber( DataId,  phoneNumber,false,typeIndex, customStr);
	}
	
	/**
	 * update phone
	 */
	public boolean updatePhoneNumber(String DataId, String phoneNumber,boolean primary,
			String typeIndex, String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		cv.put(CommonDataKinds.Phone.NUMBER, phoneNumber);
		cv.put(CommonDataKinds.Phone.LABEL, customStr);
		cv.put(CommonDataKinds.Phone.TYPE, typeIndex);
		if (primary) {
			cv.put(RawContacts.Data.IS_PRIMARY, 1);
		}
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,Data._ID + "=" + Long.valueOf(DataId), null);
		return len > 0 ? true : false;
	}

	/**
	 * update location
	 */
	public boolean updateLocation(String dataId,String street, String typeIndex,String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		cv.put(StructuredPostal.STREET, street);
		cv.put(StructuredPostal.TYPE, typeIndex);
		cv.put(StructuredPostal.LABEL, customStr);
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI,cv, Data._ID+ "=?", new String[] { dataId });
		return len > 0 ? true : false;
	}

	/**
	 * update organization
	 */
	public boolean updateOrganization(String dataId, String orgCompany,String typeIndex,String customStr) {
		// Same as the five-argument form with primary false.
		return updateOrganization(dataId,orgCompany,false,typeIndex,customStr);
 	}
	
	
	/**
	 * update organization
	 */
	public boolean updateOrganization(String dataId, String orgCompany, boolean primary,String typeIndex,String customStr) {
		ContentValues cv = new ContentValues();
    	cv.put(CommonDataKinds.Organization.COMPANY, orgCompany);
    	cv.put(CommonDataKinds.Organization.LABEL, customStr);
    	cv.put(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
    	cv.put(CommonDataKinds.Organization.TYPE, typeIndex);
    	if(primary){
    		cv.put(RawContacts.Data.IS_PRIMARY, 1);
    	}
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=?", new String[] { dataId });
		return len > 0 ? true : false;
	}

	/**
	 * update note
	 */
	@Override
	public boolean updateNote(String dataId, String note) {
    	ContentValues cv = new ContentValues();
    	cv.put(Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
    	cv.put(CommonDataKinds.Note.NOTE, note);
    	int len = 0;
    	len = context.getContentResolver().update(Data.CONTENT_URI, cv,
                Data._ID + "=?", new String[] { dataId });
		return len > 0 ? true : false;
	}
	
	@Override
	public boolean updatePhotoByRawId(String rawId, byte[] image)
			throws RemoteException, OperationApplicationException {

		ContentValues cv = new ContentValues();
		cv.put(Photo.PHOTO, image);
		int len = 0;
		len = context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI, cv,
				"raw_contact_id=? and mimetype=?",
				new String[] { rawId, Photo.CONTENT_ITEM_TYPE });

		return len > 0 ? true : false;
	}
	/**
	 * insert StructuredName
	 *   
	 */
	@Override
	public Uri insertStructuredName(String rawId, String familyName,String midName,
			String givenName, String displayName) {
		ContentValues cv = new ContentValues();
		cv.put(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
		cv.put(CommonDataKinds.StructuredName.GIVEN_NAME, givenName);
		cv.put(CommonDataKinds.StructuredName.MIDDLE_NAME, midName);
		cv.put(CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
		return insertStructuredName(rawId, cv);
	}

	/**
	 * insert StructuredName
	 *   
	 */
	@Override
	public Uri insertStructuredName(String rawId, ContentValues cv) {
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		return context.getContentResolver().insert(Data.CONTENT_URI, cv);
	}

	@Override
	public Uri insertOrganization(String rawId, String orgCompany,
			String orgTitle, boolean primary,String typeIndex,String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		
		cv.put(CommonDataKinds.Organization.TITLE, orgTitle);
		cv.put(CommonDataKinds.Organization.COMPANY, orgCompany);
		cv.put(CommonDataKinds.Organization.LABEL, customStr);
		cv.put(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		
		cv.put(CommonDataKinds.Organization.TYPE, typeIndex);
		if (primary) {
			cv.put(Data.IS_PRIMARY, 1);
		}
		Uri resultUri = context.getContentResolver().insert(Data.CONTENT_URI,
				cv);
		return resultUri;
	}

	/**
	 * Every nickname is stored with the "other name" type.
	 */
	public Uri insertNickname(String rawId, String nickname) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
		cv.put(Nickname.NAME, nickname);
		cv.put(Nickname.TYPE, Nickname.TYPE_OTHER_NAME);
		Uri resultUri = context.getContentResolver().insert(Data.CONTENT_URI,
				cv);
		return resultUri;
	}

	@Override
	public Uri insertPostalAddress(String rawId, String street, String mailbox,
			String district, String city, String state, String zipcode,
			String country,String typeIndex,String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		cv.put(StructuredPostal.LABEL, customStr);
		cv.put(StructuredPostal.STREET, street);
		cv.put(StructuredPostal.POBOX, mailbox);
		cv.put(StructuredPostal.NEIGHBORHOOD, district);
		cv.put(StructuredPostal.CITY, city);
		cv.put(StructuredPostal.REGION, state);
		cv.put(StructuredPostal.POSTCODE, zipcode);
		cv.put(StructuredPostal.COUNTRY, country);
		cv.put(StructuredPostal.TYPE, typeIndex);
		Uri resultUri = context.getContentResolver().insert(Data.CONTENT_URI,
				cv);
		return resultUri;
	}

	public Uri insertWebsite(String rawId, String url) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
		cv.put(Website.URL, url);
		return context.getContentResolver().insert(Data.CONTENT_URI, cv);
	}

	@Override
	public boolean insertPhoto(String rawId, byte[] imageBytes) {
		ContentValues cv = new ContentValues();
		cv.put(Data.RAW_CONTACT_ID, rawId);
		cv.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		cv.put(Photo.PHOTO, imageBytes);
		cv.put(Data.IS_SUPER_PRIMARY, 1);
		Uri resultUri = context.getContentResolver().insert(Data.CONTENT_URI,
				cv);
		return resultUri != null;
	}

	/**
	 * dataId is used as a raw contact id in the selection, so every structured-name row of that
	 * raw contact changes. The whole name goes into GIVEN_NAME and the family name is cleared. The
	 * batch runs on the contacts authority.
	 */
	public void updateDisplayName(String dataId, String name)
			throws RemoteException, OperationApplicationException {
    	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
                		new String[] { dataId, StructuredName.CONTENT_ITEM_TYPE })
                .withValue(StructuredName.GIVEN_NAME, name)
                .withValue(StructuredName.FAMILY_NAME, "")
                .build()
           );       
        
    	context.getContentResolver().applyBatch(
    			"com.android.contacts", ops);
	}
	

	@Override
	public boolean updateStructuredName(String dataId, String name) {
		String[] names = name.split(" ");
		int length = names.length;
		ContentValues cv = new ContentValues();
		switch (length) {
		case 0:
			break;
		case 1:
			cv.put(StructuredName.GIVEN_NAME, name);
			cv.put(StructuredName.FAMILY_NAME, "");
			break;
		case 2:
			cv.put(StructuredName.GIVEN_NAME, names[1]);
			cv.put(StructuredName.FAMILY_NAME, names[0]);
			cv.put(StructuredName.MIDDLE_NAME, "");
			break;
		default:
			cv.put(StructuredName.GIVEN_NAME, name);
			cv.put(StructuredName.FAMILY_NAME, "");
			break;
		}
		return updateStructuredName(dataId, cv);
	}

	/**
	 * Adds the MIME type to the caller's ContentValues itself. The row is picked by its data _id.
	 */
	public boolean updateStructuredName(String dataId, ContentValues cv) {
		cv.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		int len = 0;
		len= context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, cv, ContactsContract.Data._ID+"=?", new String[] { dataId });
		return len > 0;
	}
	
	public boolean updateEmail(String dataId, String email,String typeIndex,String customStr)
	{
		return updateEmail(dataId, email,false,typeIndex, customStr);
	}
	
	/**
	 * Same column layout as insertEmail, applied to the existing row with this data _id.
	 */
	public boolean updateEmail(String dataId, String email,boolean primary,
			String typeIndex, String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		cv.put(CommonDataKinds.Email.DATA, email);
		cv.put(CommonDataKinds.Email.LABEL, customStr);
		cv.put(CommonDataKinds.Email.TYPE, typeIndex);
		if (primary) {
			cv.put(RawContacts.Data.IS_PRIMARY, 1);
		}
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=?", new String[] { dataId });
		return len > 0 ? true : false;
	}
	/**
	 * The long id is inlined into the selection, and the type is reset to "other name" on every
	 * update.
	 */
	public boolean updateNickname(long dataId, String nickname) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
		cv.put(Nickname.NAME, nickname);
		cv.put(Nickname.TYPE, Nickname.TYPE_OTHER_NAME);
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=" + dataId, null);
		return len > 0 ? true : false;
	}

	/**
	 * Unlike insertPostalAddress, the type here is an int. Every column is overwritten, so a null
	 * argument clears that part.
	 */
	public boolean updatePostalAddress(long dataId, String street,
			String mailbox, String district, String city, String state,
			String zipcode, String country,int typeIndex,String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		cv.put(StructuredPostal.LABEL, customStr);
		cv.put(StructuredPostal.STREET, street);
		cv.put(StructuredPostal.POBOX, mailbox);
		cv.put(StructuredPostal.NEIGHBORHOOD, district);
		cv.put(StructuredPostal.CITY, city);
		cv.put(StructuredPostal.REGION, state);
		cv.put(StructuredPostal.POSTCODE, zipcode);
		cv.put(StructuredPostal.COUNTRY, country);
		cv.put(StructuredPostal.TYPE, typeIndex);
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=" + dataId, null);
		return len > 0 ? true : false;
	}

	
	
	/**
	 * Changes protocol, custom protocol and handle. The IM TYPE column is left as it is.
	 */
	public boolean updateImHandle(String dataId, String handle,String typeIndex, String customStr) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
		cv.put(Im.PROTOCOL, typeIndex);
		cv.put(Im.CUSTOM_PROTOCOL, customStr);
		cv.put(Im.DATA, handle);
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=?", new String[] { dataId });
		return len > 0 ? true : false;
	}

	public boolean updateWebsite(long dataId, String url) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
		cv.put(Website.URL, url);
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=" + dataId, null);
		return len > 0 ? true : false;
	}

	
	/**
	 * The row is picked by data _id. updatePhotoByRawId instead picks the photo row by raw
	 * contact.
	 */
	public boolean updatePhoto(String dataId, byte[] imageBytes) {
		ContentValues cv = new ContentValues();
		cv.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		cv.put(Photo.PHOTO, imageBytes);
		int len = 0;
		len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=?", new String[] { dataId });
		return len > 0 ? true : false;
	}

	@Override
	public boolean updateStarred(int starred, String rawId) {
		ContentValues cv = new ContentValues();
		cv.put(ContactsContract.RawContacts.STARRED, starred);
		
		int len = context.getContentResolver().update(RawContacts.CONTENT_URI,cv,"_id=?", new String[] { rawId });
		
		return len !=0;
	}
	@Override
	public void deleteAllContacts() {
		Uri newUri = callIsSyncAdapter(RawContacts.CONTENT_URI);
		context.getContentResolver().delete(newUri, null, null);
	}

	@Override
	public boolean deleteContact(String rawContactId) {
		Uri newUri = callIsSyncAdapter(RawContacts.CONTENT_URI);
		int n = context.getContentResolver().delete(newUri, "_id=?", new String[] { rawContactId });
		return n>0?true:false;
	}

	@Override
	public int deleteContacts(String longs) {
		Uri newUri = callIsSyncAdapter(RawContacts.CONTENT_URI);
		String[] ids = longs.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			placeholders.append(i == 0 ? "?" : ",?");
		}
		return context.getContentResolver().delete(newUri, "_id in (" + placeholders + ")", ids);
	}

	/**
	 * add a contact to db
	 */
	@Override
	public String insertContact(final Contact contact) {

		String rawContactId;
		if(contact.getId().equals("")){
			//新建
			 rawContactId=String.valueOf(getRawContactId());
			 contact.setId(rawContactId);
		}else{
			//修改
			 rawContactId = contact.getId();
			//先删除该联系人所有信息除了照片
			 context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,"raw_contact_id=? and mimetype <> ?", 
					new String[]{rawContactId,Photo.CONTENT_ITEM_TYPE});
		}
		
		List<Group> list = contact.getGroups();
		for(Group g:list){
			// The group's type text is parsed as the group row id. A value that is not an integer
			// throws NumberFormatException before any other data is written.
			insertContact2Group(rawContactId, Integer.valueOf(g.getType()));
		}
		   
		insertDisplayName(rawContactId, contact.getDisplayName().getDisplayName());
		
		
		// The phone list is taken here, before queuing. The other tasks call the contact's getters
		// only when they run, so they see its lists at that later time.
		final ArrayList<Phone> phones = contact.getPhone();
		// The anonymous tasks need a final copy of the raw contact id.
		final String contactRawId = rawContactId;
				ObmeRixThreadPool.addRunnable(new Runnable() {
			
	
			@Override
			public void run() {
				for(Phone p:phones){
					insertPhoneNumber(contactRawId, p.getNumber(), p.getType(), p.getLabel());
				}
			}
		});
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				List<Address> addresses = contact.getAddresses();
				for(Address a:addresses){
					insertLocation(contactRawId, a.getStreet(), a.getType(), a.getLabel());
				}
				
			}
		});
		
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				List<Email> emails = contact.getEmail();
				for(Email e:emails){
					insertEmail(contactRawId, e.getAddress(), e.getType(), e.getLabel());
				}
				
			}
		});
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				List<IM> IMs = contact.getImAddresses();
				for(IM im:IMs){
					insertImHandle(contactRawId, im.getAddress(), im.getType(), im.getLabel());
				}
			
			}
		});
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<Note> notes = contact.getNotes();
				for(Note n:notes){
					insertNote(contactRawId, n.getNote());
				}
			}
		});
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				List<Organization> orgs = contact.getOrganizations();
				for(Organization o:orgs){
					insertOrganization(contactRawId, o.getOrganization(), o.getType(), o.getLabel());
				}
			}
		});
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				updateStarred(contact.getStarred(), contactRawId);
			}
		});
		
		return rawContactId;
	}
	
	/**
	 * update a contact
	 */
	public void updateContact(Contact contact){
		// insertContact rewrites the data of a contact that has an id, and keeps its photo.
		insertContact(contact);
	}
	
	public void deleteContact(Contact contact) {
		// Deletes by the contact's id, which is its raw contact _id.
		deleteContact(contact.getId());
	}
	
	/**
	 * 获取组信息
	 * @return String[]  groupInfos
	 */
	@Override
	public String[] getGroupLabels() {
		String[] groups = null;
		Cursor cursor = context.getContentResolver().query(
				Groups.CONTENT_URI, new String[] {
					Groups.TITLE
					}, Groups.DELETED + "= 0", null,GroupMembership._ID+" asc ");
		if(cursor!=null&&cursor.moveToFirst()){
			groups = new String[cursor.getCount()];
			do {
				groups[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
			}while(cursor.moveToNext());
		}
		
		if(cursor != null)
			cursor.close();
		return groups;
	}

	/**
	 * 获取所有组信息
	 * @return all groups info
	 */
	@Override
	public List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>();
		Cursor cursor = context.getContentResolver().query(
				Groups.CONTENT_URI, new String[] {
					Groups._ID,
					Groups.TITLE,
					Groups.SYSTEM_ID
					}, Groups.DELETED + "=0", null, null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				do {
					Group g = new Group(cursor.getString(0), cursor.getString(1), cursor.getString(2));
					groups.add(g);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return groups;
	}

	/**
	 * 更新组信息
	 */
	@Override
	public boolean updateGroup(int groupId,String title) {
		boolean success = false;
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, title);
		int count = context.getContentResolver().update(Groups.CONTENT_URI, values, "_id=?",
				new String[] {String.valueOf(groupId)});
		if(count > 0)
			success = true;
		return success;
	}

	/**
	 * 添加组信息
	 * @param title  group name
	 * @return s the group inserted's id
	 */
	@Override
	public String insertGroup(String title) {
		long id = -1;
		ContentValues values = new ContentValues();
		String[] account = queryAccount();
		values.put(Groups.ACCOUNT_NAME, account[0]);
		values.put(Groups.ACCOUNT_TYPE, account[1]);
		values.put(Groups.GROUP_VISIBLE, 1);
		values.put(Groups.TITLE, title);
		Uri uri = context.getContentResolver().insert(Groups.CONTENT_URI, values);
		if(uri != null)
			id = ContentUris.parseId(uri);
		return String.valueOf(id);
	}
	
	/**
	 * Gives name, type and source id of the raw contact with the highest _id. There is no
	 * selection, so rows marked deleted count too. All three entries stay null when the table is
	 * empty.
	 */
	public String[] queryAccount(){
		String[] account = new String[3];
		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts.ACCOUNT_NAME,RawContacts.ACCOUNT_TYPE,RawContacts.SOURCE_ID}, null,null, "_id desc limit 0,1");
        if(cursor != null && cursor.moveToFirst()){
        	account[0] = cursor.getString(0);
        	account[1] = cursor.getString(1);
        	account[2] = cursor.getString(2);
        }
        if(cursor != null){
        	cursor.close();
        }
        return account;
	}
    /**
     * 删除组信息
     * @param groupId  需要删除的group 的 id
     * @return success or fail
     */
    @Override
    public boolean deleteGroup(int groupId) {
    	boolean success = false;
    	int count = context.getContentResolver().delete(callIsSyncAdapter(Groups.CONTENT_URI),
    			Groups._ID + "="+groupId,null);
    	if(count > 0)
    		success = true;
    	return success;
    }
    
    /**
     * 添加联系人到组里
     */
	@Override
	public boolean insertContact2Group(String rawId, int groupId) {
		boolean success = false;
		ContentValues values = new ContentValues();
		
		values.put(GroupMembership.MIMETYPE,
				GroupMembership.CONTENT_ITEM_TYPE);
		values.put(GroupMembership.RAW_CONTACT_ID, rawId);
		values.put(GroupMembership.GROUP_ROW_ID,groupId);
		Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		if(uri == null)
			success = false;
		else
			success = true;
		
		return success;
	}
	
	/**
	 * 将用户从组中移除
	 */
	@Override
	public boolean removeContactFromGroup(String rawId, int groupId) {
		boolean success = false;
		int count = context.getContentResolver()
				.delete(
						ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.MIMETYPE + "=? and "
								+ ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.Data.DATA1 + "=?",
						new String[] {
								GroupMembership.CONTENT_ITEM_TYPE,
								rawId, String.valueOf(groupId) });
		if(count > 0)
			success = true;
		return success;
	}
	
	/**
	 * Appends caller_is_syncadapter=true to the Uri. The delete methods here use it so the
	 * provider treats the call as coming from a sync adapter.
	 */
	public Uri callIsSyncAdapter(Uri uri){
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}
	
	/**
	 * 设置primary
	 */
	@Override
	public boolean setPrimary(int type, String id) {  
		
		ContentValues cv = new ContentValues();
		cv.put(Data.IS_SUPER_PRIMARY, 1);
		cv.put(Data.IS_PRIMARY, 1);
		int len = context.getContentResolver().update(Data.CONTENT_URI, cv,
				Data._ID + "=" + Long.valueOf(id), null);
		return len > 0 ? true : false;

	}

	@Override
	public String[] SmsbypersonId(String id) {
		Cursor cursor = cr.query(Data.CONTENT_URI, new String[]{"data1"}, "mimetype='vnd.android.cursor.item/phone_v2' and raw_contact_id = ?", new String[] { id }, null);
		String[] s= null ;
		if(cursor != null){
			
			s = new String[cursor.getCount()];
			
			if(cursor.moveToFirst()){
				int i =0;
				do {
					String d = cursor.getString(cursor.getColumnIndex("data1"));
					 s[i++] = d;
				} while (cursor.moveToNext());
			}
			
			cursor.close();
		}
		
		return s;
	}

	// 多线程备份联系人
	class BackContactsThread implements Runnable {
		public BackContactsThread() {
		}

		public void run() {
			LogUtil.log_e("获取备份联系人的 index : "+ContactsBackupCommunicator.mIndex+"    items: 100");
			StringBuffer sb = new StringBuffer();
			Cursor rawIds = context.getContentResolver().query(RawContacts.CONTENT_URI, 
					new String[]{RawContacts._ID},"deleted = 0",null, RawContacts._ID+" ASC "+" limit "+ContactsBackupCommunicator.mIndex+","+ContactsBackupCommunicator.mItem);
			int rawConCount;
			if(rawIds !=null ){
				rawConCount = rawIds.getCount();
				LogUtil.log_e("count::::"+rawConCount);
				if (rawIds.moveToFirst()) {
					int count = 0;
					do {
						// Column positions are fixed by this projection: 0 is the MIME type, 1 to
						// 10 are DATA1 to DATA10, and 11 is DATA15, where the photo blob is
						// stored.
						Cursor data = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
								new String[] { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7,Data.DATA8, Data.DATA9, Data.DATA10,Data.DATA15 },
								ContactsContract.Data.RAW_CONTACT_ID+"="+rawIds.getInt(0), null, null);
				
						// A raw contact with no data rows writes no block, but backUpIndex is
						// still advanced below.
						if (data != null && data.moveToFirst()) {
							sb.append("Begin\n");
							count++;
							LogUtil.log_d("count:" + count);
							do {
								String type = data.getString(0);
								if (type.equals(StructuredName.CONTENT_ITEM_TYPE)) {
									String displayName = data.getString(1);
									// DATA3 is the family name, DATA5 the middle name and DATA2
									// the given name. They are written family;middle;given;display
									// so that insertStructuredName gets them back in its argument
									// order.
									String surname = data.getString(3);
                                    if(surname==null){
                                    	surname ="";
                                    }
									String midName = data.getString(5);
									if(midName == null){
										midName ="";
									}
									String lastName = data.getString(2);
									if(lastName == null){
										lastName ="";
									}
									sb.append("names:" + surname + ";" + midName + ";"+lastName+";" + displayName + "\n");
								} else if (type.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
									String phoneCustom = data.getString(3);
									if(phoneCustom == null){
										phoneCustom ="";
									}
									// DATA2 is the phone type and DATA3 the custom label, written
									// as type;number;label to match phones[0], phones[1] and
									// phones[2] in ImportContacts.
									sb.append("phone:" + data.getInt(2) + ";" + data.getString(1)+";"+phoneCustom+ "\n");
								} else if (type.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
									String emailCustom = data.getString(3);
									if(emailCustom == null){
										emailCustom ="";
									}
									sb.append("email:" + data.getInt(2) + ";" + data.getString(1)+";"+emailCustom+ "\n");
								}else if (type.equals(Im.CONTENT_ITEM_TYPE)) {
									// DATA5 and DATA6 are the protocol and custom protocol that
									// ImportContacts stores the fields back into.
									String imCustom = data.getString(6);
									if(imCustom == null){
										imCustom ="";
									}
									sb.append("imhandle:"+ data.getInt(5) +";"+data.getString(1)+";"+imCustom+ "\n");
								} else if (type.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {

									// Postal columns follow the provider layout: DATA4 street,
									// DATA5 pobox, DATA6 neighborhood, DATA7 city, DATA8 region,
									// DATA9 postcode, DATA10 country, DATA3 label and DATA2 type.
									// The line lists type first and label last, matching
									// postals[0] and postals[8].
									String street = data.getString(4);
									if(street == null){
										street ="";
									}
									String mailbox = data.getString(5);
									if(mailbox == null){
										mailbox ="";
									}
									String district = data.getString(6);
									if(district == null){
										district ="";
									}
									String city = data.getString(7);
									if(city == null){
										city ="";
									}
									String state = data.getString(8);
									if(state == null){
										state ="";
									}
									String zipcode = data.getString(9);
									if(zipcode == null){
										zipcode ="";
									}
									String country = data.getString(10);
									if(country == null){
										country ="";
									}
									
									String postalAddressCustom = data.getString(3);
									if(postalAddressCustom == null){
										postalAddressCustom ="";
									}
									sb.append("postalAddress:" + data.getInt(2)
											+ ";"+ street+ ";" + mailbox + ";" + district + ";"
											+ city + ";" + state + ";" + zipcode + ";" + country+";"+postalAddressCustom + "\n");
								} else if (type.equals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {

									// DATA1 is the company, DATA4 the title and DATA3 the label.
									// The line is type;company;title;label, matching org[0] to
									// org[3] on import.
									String company = data.getString(1);
									if(company == null){
										company ="";
									}
									String orgTitle = data.getString(4);
									if(orgTitle == null){
										orgTitle ="";
									}
									String label = data.getString(3);
									if(label == null){
										label ="";
									}
									
									sb.append("organization:" + data.getInt(2)
											+ ";" + company + ";" + orgTitle+";"+label + "\n");
								} else if (type.equals(CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
									String note = data.getString(1);
									if(note == null){
										note ="";
									}
									// noteLine keeps the note on one line; ImportContacts turns it back.
									sb.append("note:" + noteLine(note)+"\n");
								} else if (type
										.equals(Nickname.CONTENT_ITEM_TYPE)) {
									sb.append("nickname:" + data.getString(1)+"\n");
								} else
								 if (type.equals(Website.CONTENT_ITEM_TYPE)) {
									sb.append("website:" + data.getString(1)+"\n");
								} else if (type.equals(Photo.CONTENT_ITEM_TYPE)) {
									// Index 11 is DATA15. The photo bytes are Base64-encoded so
									// the block stays line-based text.
									byte[] bb = data.getBlob(11);
									if (bb != null) {
										byte[] b = ObmeRixBase64.encode(bb);
										sb.append("photo:" + new String(b)+"\n");
									}
								}else if (type.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
									// The group is written by title rather than id, because ids
									// differ between devices. ImportContacts looks the title up
									// again through groupByName.
									sb.append("groups:" + getGroupLabel(data.getString(1))+"\n");
								}
							} while (data.moveToNext());
							
							// The account is read from the raw contact row and written last. Null
							// parts become empty text, so the line always has three fields.
							Cursor accountCursor = context.getContentResolver().query(RawContacts.CONTENT_URI,null, RawContacts._ID+"="+rawIds.getInt(0), null, null);
							if(accountCursor != null&&accountCursor.moveToFirst()){
								
								String account_name = accountCursor.getString(accountCursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
								String account_type = accountCursor.getString(accountCursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
								String sourceid = accountCursor.getString(accountCursor.getColumnIndex(RawContacts.SOURCE_ID));
								
								if(account_name == null){
									account_name ="";
								}
								if(account_type == null){
									account_type ="";
								}
								if(sourceid == null){
									sourceid ="";
								}
								sb.append("account:"+account_name+";"+account_type+";"+sourceid+"\n");
							}
							if(accountCursor != null){
								accountCursor.close();
							}
							sb.append("End\n");
						}
						if (data != null)
							data.close();
						// sb is never cleared, so backUpData always holds every block of this page
						// written so far. backUpIndex counts raw contacts handled. Both are
						// changed under ContactsBackupCommunicator.object so a reader sees them in
						// step.
						synchronized (ContactsBackupCommunicator.object) {
							backUpData = sb.toString();
							backUpIndex++;
						}
					} while (rawIds.moveToNext()&&ContactBackupImpl.doLoop);
				}
				if(rawIds!=null)
					rawIds.close();
				// 标记是否还有联系人没有备份
				if(ContactsBackupCommunicator.mIndex+ContactsBackupCommunicator.mItem < ContactsBackupCommunicator.mTotal){
					// Set when another page of 100 remains. Example: mIndex 200 and mTotal 350
					// gives 300 < 350, so mHasMore is true; with mIndex 300 it becomes false.
					ContactsBackupCommunicator.mHasMore = true;
				}else{
					ContactsBackupCommunicator.mHasMore = false;
				}
				LogUtil.log_e("备份联系人,用于标记是否还有: "+ContactsBackupCommunicator.mHasMore);
			}
		}
	}


}
