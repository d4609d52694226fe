/*
 * Implements ContactAPI on the android.provider.Contacts tables (People, Phones, ContactMethods,
 * Organizations, GroupMembership, Groups) through the resolver cr. Data rows are edited by a
 * client key that parseKey maps to a provider kind, and each kind is routed to its table. Creating
 * a contact always starts with getRawContactId, which inserts an empty People row whose id every
 * later insert attaches to. BackContactsThread writes each person as a Begin…End block of prefixed
 * lines, and ImportContacts parses that same format back. Progress is shared through
 * ContactsImportImpl.currentIndex and the inherited backUpIndex and backUpData, with -1 marking
 * completion.
 */
package com.obmerix.client.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.GroupMembership;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.text.TextUtils;

import com.obmerix.client.common.ObmeRixBase64;
import com.obmerix.client.common.ObmeRixThreadPool;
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
import com.obmerix.json.JSONException;
import com.obmerix.logutil.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactAPISdk3 extends ContactAPI{
	
	/**
	 * Returns the phone numbers stored for one person, in the order the Phones query yields them;
	 * the array is sized from the row count and then filled slot by slot, so its length equals
	 * that person's number of phone rows.
	 */
	@Override
	public String[] SmsbypersonId(String personId) {
		Cursor pCur = cr.query(Contacts.Phones.CONTENT_URI, null,
		 "person = ?", new String[] { personId }, null);
		        String[] array = new String[pCur.getCount()];
		        if (pCur != null && pCur.moveToFirst()) {
		int i = 0;
		do {
			             String address = pCur.getString(pCur.getColumnIndex(Contacts.Phones.NUMBER));
		             array[i] = address ;
		             i = i + 1;
		         } while (pCur.moveToNext());
		              
		         pCur.close();

		        }
			return array;
	}
	

	/**
	 * Reads the person's photo into one array sized by available() and filled by a single read;
	 * returns null when the provider gives no photo stream, and BackContactsThread then writes no
	 * photo line.
	 */
	@Override
	public byte[] getPhoto(String personId) throws IOException {
		InputStream is = People.openContactPhotoInputStream(cr,
				Uri.withAppendedPath(People.CONTENT_URI, personId));
		byte[] b = null;
		if(is!=null){
			 b =new byte[is.available()];
			is.read(b);
			is.close();
		}
		return b;
	}
	

	@Override
	public String groupById(String gid){
		return null;
	}
	
	
	
	/**
	 * Fills con from the People row whose _id equals con.getId(): name, notes and starred come
	 * from that row, then phones, contact methods, group memberships and organizations come from
	 * one query each. If no People row matches, con is left unchanged. Every list is set even when
	 * empty, so callers such as BackContactsThread can iterate them without null checks.
	 */
	@Override
	public void getContactDataById(Contact con) {
		ArrayList<Note> notes = new ArrayList<Note>();
		ArrayList<Address> addrList = new ArrayList<Address>();
		ArrayList<IM> imList = new ArrayList<IM>();
		ArrayList<Phone> phones = new ArrayList<Phone>();
		ArrayList<Email> emails = new ArrayList<Email>();
		ArrayList<Group> groups = new ArrayList<Group>();
		ArrayList<Organization> orgs = new ArrayList<Organization>();
		String id = con.getId();
		// The projection order NAME, NOTES, STARRED fixes the indexes 0, 1 and 2 read below.
		Cursor cur = cr.query(People.CONTENT_URI, new String[]{People.NAME,People.NOTES,People.STARRED}, "people._id=?", new String[]{ id }, null);
		if(cur != null && cur.moveToFirst()){
			String name = cur.getString(0);
			Name na = new Name(id,name);
			String note = cur.getString(1);
			Note no = new Note(id,note);
			notes.add(no);
			// starred is read as text and parsed, so the STARRED column is expected to hold an
			// integer such as 0 or 1.
			int starred = Integer.valueOf(cur.getString(2));
			if(cur != null){
				cur.close();
			}
			// Sorting on ISPRIMARY descending puts the primary number first; the projection order
			// supplies Phone's id, type, label and number arguments in that order.
			Cursor pCur = cr.query(
					Contacts.Phones.CONTENT_URI,
					new String[] {Phones._ID,Phones.TYPE,Phones.LABEL,Phones.NUMBER}, 
					Contacts.Phones.PERSON_ID +" = ?",
					new String[] { id }, 
					Phones.ISPRIMARY +" desc ");
			if(pCur != null && pCur.moveToFirst()){
				do{
					Phone phone = new Phone(pCur.getString(0),pCur.getString(1),pCur.getString(2),pCur.getString(3));
					phones.add(phone);
				}while(pCur.moveToNext());
			}
			if(pCur != null){
				pCur.close();
			}
			String methodsWhere = ContactMethods.PERSON_ID + " = ? ";
			String[] methodsWhereParams = new String[] { id };
			// One query covers email, IM and postal rows; the KIND value read at index 1 decides
			// which list a row joins, and rows of any other kind are not added to any list.
			Cursor methods = cr.query(ContactMethods.CONTENT_URI, new String[]{ContactMethods._ID,ContactMethods.KIND,ContactMethods.DATA,ContactMethods.LABEL,ContactMethods.TYPE,ContactMethods.AUX_DATA}, methodsWhere, methodsWhereParams, ContactMethods.ISPRIMARY +" desc");
			if(methods != null && methods.moveToFirst()){
				do{
					String dataId = methods.getString(0);
					int mimeType = methods.getInt(1);
					String data = methods.getString(2);
					String label = methods.getString(3);
					String type = methods.getString(4);
					if(Contacts.KIND_EMAIL == mimeType){
						Email email = new Email(dataId,type,label,data);
						emails.add(email);
					}else if(Contacts.KIND_IM == mimeType){
						type = methods.getString(5);
						// The IM type travels in AUX_DATA as "pre:" plus the stored protocol, one
						// below the client's type. The number after ":" is read, and one is added
						// to it. So "pre:4" comes back as type "5", and "pre:12" as "13".
						type = type.substring(type.indexOf(":") + 1);
						type = (Integer.valueOf(type)) + 1 + "";
						LogUtil.log_d(type);
						IM im = new IM(dataId,type,label,data);
						imList.add(im);
					}else if(Contacts.KIND_POSTAL == mimeType){
						Address address= new Address(dataId,type,label,data);
						addrList.add(address);
					}
				}while(methods.moveToNext());
			}
			if(methods != null){
				methods.close();
			}
			// Only group ids are read; each Group gets an empty second field, so no group name is
			// looked up here.
			Cursor cg = cr.query(GroupMembership.CONTENT_URI, new String[]{GroupMembership.GROUP_ID}, GroupMembership.PERSON_ID+"=?", new String[]{id}, null);
			if(cg != null && cg.moveToFirst()){
				do{
					Group group = new Group(cg.getString(0),"");
					groups.add(group);
				}while(cg.moveToNext());
			}
			if(cg != null){
				cg.close();
			}
			String orgWhere =  Organizations.PERSON_ID + " = ?";
			String[] orgWhereParams = new String[]{ id };
			Cursor orgCur = cr.query(Contacts.Organizations.CONTENT_URI, new String[]{Organizations._ID,Organizations.TYPE,Organizations.LABEL,Organizations.COMPANY}, orgWhere, orgWhereParams, Organizations.ISPRIMARY +" desc ");
			if(orgCur != null && orgCur.moveToFirst()){
				do{
					Organization org = new Organization(orgCur.getString(0),orgCur.getString(1),orgCur.getString(2),orgCur.getString(3));
					orgs.add(org);
				}while(orgCur.moveToNext());
			}
			if(orgCur != null){
				orgCur.close();
			}
			// All setters run only in the found branch, after every cursor has been closed.
			con.setId(id);
			con.setDisplayName(na);
			con.setAddresses(addrList);
			con.setImAddresses(imList);
			con.setNotes(notes);
			con.setOrganizations(orgs);
			con.setPhone(phones);
			con.setEmail(emails);
			con.setGroups(groups);
			con.setStarred(starred);
		}else if(cur != null){
			cur.close();
		}
		
	}
	
	/**
	 * Deletes or clears one data item. The client key is mapped by parseKey, and the kind picks
	 * the table whose row id is id: organization, contact-method (postal, IM, email) and phone
	 * rows are deleted by row id. Kind 7 instead clears the person's notes, so id there is a
	 * People id. Example: key 2 maps to KIND_EMAIL and deletes ContactMethods row id.
	 */
	@Override
	public boolean deleteContactData(int mime , String id) {
		mime = parseKey(mime);
		int count = -1;
		if (mime == Contacts.KIND_ORGANIZATION)
		{
			count = cr.delete(Uri.withAppendedPath(Contacts.Organizations.CONTENT_URI, id), null, null);
		}
		else if (mime == Contacts.KIND_POSTAL || mime == Contacts.KIND_IM || mime == Contacts.KIND_EMAIL)
		{
			count = cr.delete(Uri.withAppendedPath(Contacts.ContactMethods.CONTENT_URI, id), null, null);
		}
		else if (mime == Contacts.KIND_PHONE)
		{
			count = cr.delete(Uri.withAppendedPath(Contacts.Phones.CONTENT_URI, id), null, null);
		}
		else if (mime == 7)
		{
			ContentValues value = new ContentValues();
			value.put(Contacts.People.NOTES,"");
			count = cr.update(Uri.withAppendedPath(Contacts.People.CONTENT_URI, id), value, null, null);
		}
		else if (mime == 6)
		{
			// parseKey never produces kind 6 from client keys 0 to 5. It arrives only as a
			// passed-through 6, and it clears the name instead of deleting a row.
			ContentValues value = new ContentValues();
			value.put(Contacts.People.NAME, "");
			count = cr.update(Uri.withAppendedPath(Contacts.People.CONTENT_URI, id), value, null, null);
		}
		// count stays -1 when the kind matches no branch. So an unknown kind returns false, just
		// like a delete that removed nothing.
		if (count <= 0)
		{
			return false;
		}
		return true;
	}
	

	/**
	 * Adds one data row to person contactId and returns the new row id as text, or null when the
	 * provider returns no uri. type holds the value (company, address, number) and typeId the
	 * numeric type. A custom label is written only when customStr is non-empty and typeId parses
	 * to 0. Because of the && order, typeId is parsed only when customStr is non-empty, and a
	 * non-numeric typeId then throws NumberFormatException.
	 */
	@Override
	public String insertContactData(String contactId, int mime, String type,String typeId, String customStr, boolean isPrimary) {
		mime = parseKey(mime);
		String i = null;
		if (mime == Contacts.KIND_ORGANIZATION)
		{
			ContentValues cv = new ContentValues();
			cv.put(Contacts.Organizations.TYPE, typeId);
			cv.put(Contacts.Organizations.COMPANY, type);
			cv.put(Contacts.Organizations.PERSON_ID, contactId);
			if (!TextUtils.isEmpty(customStr) && Integer.valueOf(typeId) == 0)
			{
				cv.put(Contacts.Organizations.LABEL, customStr);
			}
			Uri uri = cr.insert(Contacts.Organizations.CONTENT_URI, cv);
			if (uri != null)
			{
				i = String.valueOf(ContentUris.parseId(uri));
			}
		}
		else if (mime == Contacts.KIND_POSTAL || mime == Contacts.KIND_IM || mime == Contacts.KIND_EMAIL)
		{
			ContentValues cv = new ContentValues();
			cv.put(Contacts.ContactMethods.DATA, type);
			if(mime == Contacts.KIND_IM){
				// IM rows keep a fixed TYPE of 3 and carry the IM protocol in AUX_DATA. This is
				// the same layout insertImHandle writes and getContactDataById reads.
				cv.put(Contacts.ContactMethods.TYPE, 3);
				cv.put(Contacts.ContactMethods.AUX_DATA, "pre:"+typeId);
			}else{
				cv.put(Contacts.ContactMethods.TYPE, typeId);
			}
			cv.put(Contacts.ContactMethods.KIND, mime);
			if (!TextUtils.isEmpty(customStr) && Integer.valueOf(typeId) == 0)
			{
				cv.put(Contacts.ContactMethods.LABEL, customStr);
			}
			cv.put(Contacts.ContactMethods.PERSON_ID, contactId);
			// isPrimary is stored only for contact-method rows; the organization branch above sets
			// no ISPRIMARY.
			int is_primary = isPrimary ? 1: 0;
			cv.put(Contacts.ContactMethods.ISPRIMARY, is_primary);
			Uri uri = cr.insert(Contacts.ContactMethods.CONTENT_URI, cv);
			if (uri != null)
			{
				i = String.valueOf(ContentUris.parseId(uri));
			}
		}
		else
		{
			// Every kind other than organization, postal, IM and email lands here, including 6, 7
			// and unknown values, and inserts a phone row. This branch returns contactId itself,
			// not the new phone row id, and ignores isPrimary.
			ContentValues va = new ContentValues();
			va.put(Contacts.Phones.TYPE, typeId);
			va.put(Contacts.Phones.NUMBER, type);
			va.put(Contacts.Phones.PERSON_ID, contactId);
			if (!TextUtils.isEmpty(customStr) && Integer.valueOf(typeId) == 0)
			{
				va.put(Contacts.Phones.LABEL, customStr);
			}
			cr.insert(Contacts.Phones.CONTENT_URI, va);
			i = contactId;
		}
		return i;
	}

	@Override
	public boolean updateContactData(String Id, int mime, String type, String typeId, String customStr) {
		// Updates one existing data row addressed by Id after mapping the client key with
		// parseKey, and returns true when the provider reports at least one changed row. Labels
		// follow the insert rule: written only for typeId 0 with a non-empty customStr; otherwise
		// an old label is left in place.
		mime = parseKey(mime);
		if (mime == Contacts.KIND_ORGANIZATION)
		{
			LogUtil.log_d("参数是："+Id+"--"+type+"--"+typeId+"--"+customStr);
			ContentValues va = new ContentValues();
			va.put(Contacts.Organizations.TYPE, typeId);
			va.put(Contacts.Organizations.COMPANY, type);
			if (!TextUtils.isEmpty(customStr) && Integer.valueOf(typeId) == 0)
			{
				va.put(Contacts.Organizations.LABEL, customStr);
			}
			int i = cr.update(Uri.withAppendedPath(Contacts.Organizations.CONTENT_URI, Id), va, null, null);
			return i > 0 ;
		}
		else if (mime == Contacts.KIND_POSTAL || mime == Contacts.KIND_IM || mime == Contacts.KIND_EMAIL)
		{
				// The kind is already mapped here, so updateContactMethod receives the provider
				// KIND value directly.
				return updateContactMethod(Id, mime, type, typeId, customStr);
		}
		else
		{
			// As in insertContactData, any kind not matched above, including 7, is treated as a
			// phone row.
			ContentValues va = new ContentValues();
			va.put(Contacts.Phones.TYPE, typeId);
			va.put(Contacts.Phones.NUMBER, type);
			if (!TextUtils.isEmpty(customStr) && Integer.valueOf(typeId) == 0)
			{
				va.put(Contacts.Phones.LABEL, customStr);
			}
			int i = cr.update(Uri.withAppendedPath(Contacts.Phones.CONTENT_URI, Id), va, null, null);
			return i > 0 ;
		}
	}
	
	/**
	 *  修改联系人信息方法
	 * @param Id		需要修改的dataId	
	 * @param mime		数据类型    ：1为邮箱；2为地址；3为即时通讯
	 * @param type		参数具体值
	 * @param typeId	类型 :0代表自定义 其它类型可查看相关的API
	 * @param customStr	自定义类型的名字
	 * @return
	 */
	public boolean updateContactMethod(String Id, int mime, String type, String typeId, String customStr) 
	{
		ContentValues va = new ContentValues();
		// KIND is rewritten on every update, so mime here must already be a provider kind, not a
		// client key; a different kind changes the row's KIND column.
		va.put(Contacts.ContactMethods.KIND, mime);
		if(mime == Contacts.KIND_IM){
			// This uses the same IM layout as on insert: the IM protocol goes into AUX_DATA
			// after "pre:", and TYPE stays "3".
			va.put(Contacts.ContactMethods.AUX_DATA, "pre:"+typeId);
			va.put(Contacts.ContactMethods.TYPE, "3");
		}else{
			va.put(Contacts.ContactMethods.TYPE, typeId);
		}
		va.put(Contacts.ContactMethods.DATA, type);
		if (!TextUtils.isEmpty(customStr) && Integer.valueOf(typeId) == 0)
		{
			va.put(Contacts.ContactMethods.LABEL, customStr);
		}
		int i = cr.update(Uri.withAppendedPath(Contacts.ContactMethods.CONTENT_URI, Id), va, null, null);
		return i > 0 ;
	}

	/**
	 * 根据联系人id删除联系人
	 * @param id 需要删除的联系人id
	 * @return 删除联系人的总数量
	 */
	@Override
	public int deleteContacts(String id) {
		// id is a comma-separated list; each piece is trimmed and bound to its own placeholder.
		// Example: "3, 8,12" becomes "_id in (?,?,?)" with arguments "3", "8" and "12". An empty
		// string still yields one placeholder bound to "".
		String[] ids = id.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int k = 0; k < ids.length; k++) {
			ids[k] = ids[k].trim();
			if (k > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		return cr.delete(Contacts.People.CONTENT_URI, Contacts.People._ID+" in ("+placeholders+")", ids);
	}

	/**
	 * 向标签集合里面添加相关联系人
	 * @param contactId		联系人ID
	 * @param labelId		标签ID
	 * @return
	 */
	@Override
	public boolean insertContact2Group(String contactId,int labelId) {
		// Long.valueOf throws NumberFormatException when contactId is not a number; success means
		// the provider returned a membership uri.
		Uri uri = People.addToGroup(cr, Long.valueOf(contactId), labelId);
		return uri != null;
	}
	
	/**
	 * 从标签集合里面删除相关的联系人
	 * @param contactId		联系人ID
	 * @param labelId		标签ID
	 * @return
	 */
	@Override
	public boolean removeContactFromGroup(String contactId,int labelId) {
		int count = -1;
		// Looks up the membership row that links this person to this group. Only the first match
		// is deleted, and false is returned when none exists or the delete removes nothing.
		Cursor curs = cr.query(GroupMembership.CONTENT_URI, new String[]{GroupMembership._ID}, GroupMembership.GROUP_ID+"=? and "+GroupMembership.PERSON_ID+"=?", 
				new String[]{String.valueOf(labelId),contactId}, null);
		String id = null;
		if(curs != null && curs.moveToFirst()){
			id = curs.getString(0);
		}
		if(curs != null){
			curs.close();
		}
		if(!TextUtils.isEmpty(id)){
			count = cr.delete(Uri.withAppendedPath(GroupMembership.CONTENT_URI, id), null, null);
		}
		return count > 0;
	}
	
	/**
	 * 根据分组id删除分组
	 * @param id		分组id
	 * @return			删除结果
	 */
	@Override
	public boolean deleteGroup(int id){
		return cr.delete(Contacts.Groups.CONTENT_URI, Contacts.Groups._ID+"=?", new String[]{String.valueOf(id)}) > 0;
	}
	
	/**
	 * 创建
	 * @param name		新建的组名
	 * @return ID
	 */
	@Override
	public String insertGroup(String name) {
		// When the insert yields no uri the result is the text "-1", so callers must check for
		// that rather than for null.
		long id = -1;
		ContentValues vv = new ContentValues();
		vv.put(Contacts.Groups.NAME, name);
		Uri uri = cr.insert(Contacts.Groups.CONTENT_URI, vv);
		if(uri != null){
			id = ContentUris.parseId(uri);
		}
		return String.valueOf(id);
	}

	/**
	 * 查询所有标签
	 * @return
	 */
	@Override
	public List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>();
		// Groups come back in provider order, each built from its id and name.
		Cursor groupCursor = cr.query(Contacts.Groups.CONTENT_URI, new String[]{Contacts.Groups._ID,Contacts.Groups.NAME}, null, null, null);
		if(groupCursor != null && groupCursor.moveToFirst()){
			do{
				Group group = new Group(groupCursor.getString(0),groupCursor.getString(1));
				groups.add(group);
			}while(groupCursor.moveToNext());
			groupCursor.close();
		}
		return groups;
	}
	
	/**
	 * 修改组名称
	 * @param Id		需要修改的组id
	 * @param name		新组名
	 * @return
	 */
	@Override
	public boolean updateGroup(int Id,String name) {
		ContentValues values = new ContentValues();
		values.put(Contacts.Groups.NAME, name);
		return cr.update(Uri.withAppendedPath(Contacts.Groups.CONTENT_URI, String.valueOf(Id)), values, null, null) > 0;
	}

	@Override
	public String[] getGroupLabels(){
		Cursor group = cr.query(Contacts.Groups.CONTENT_URI, new String[]{Contacts.Groups.NAME}, null, null, null);
		// Each name is stored at the cursor's position, so the array follows the query's row order
		// with one slot per group.
		String[] groups = new String[group.getCount()];
		if(group != null && group.moveToFirst()){
			do{
				groups[group.getPosition()] = group.getString(0);
			}while(group.moveToNext());
			if(group != null){
				group.close();
			}
		}
		return groups;
	}
	
	/**
	 * 修改联系人姓名结构
	 * @param DataId 需要修改的数据dataId
	 * @param displayName	//显示名称
	 * @return	
	 */
	@Override
	public boolean updateStructuredName(String DataId,String displayName){
		// The same id goes into the uri and the _ID column, so the row keeps its id while NAME
		// changes.
		ContentValues values = new ContentValues();
		values.put(People._ID, DataId);
		values.put(People.NAME, displayName);
		int i = cr.update(Uri.withAppendedPath(Contacts.People.CONTENT_URI, DataId), values, null, null);
		return i > 0;
	}

	/**
	 * 添加备注
	 * @param rawId		联系人的rawContactId
	 * @param note				备注内容
	 * @return  该联系人的rawContactId
	 */
	@Override
	public String insertNote(String rawId, String note) {
		// The update count is not checked, so the given id is returned whether or not a row
		// changed.
		ContentValues values = new ContentValues();
		values.put(Contacts.People.NOTES, note);
		cr.update(Uri.withAppendedPath(Contacts.People.CONTENT_URI, rawId), values, null, null);
		return rawId;
	}
	
	/**
	 * 修改备注内容
	 * @param DataId	需要修改的  note联系人的rawContactId(Data的id)
	 * @param note		修改的备注内容
	 * @return
	 */
	@Override
	public boolean updateNote(String DataId,String note){
		// Because insertNote always returns its input, this is true whenever DataId is non-empty,
		// whatever the update did.
		String id = insertNote(DataId, note);
		return !TextUtils.isEmpty(id);
	}
	
	
	/**
	 * Walks every People row and builds one ContactBean per person. Email data, phone numbers and
	 * group ids are each joined with ";" by collectContactData. Each bean is passed to
	 * writeContact together with out, and the results are appended to the returned array in People
	 * order. Phone numbers go into the bean through setAddress.
	 */
	@Override
	public JSONArray writePhoneContacts(int from, int num,
			InputStream inputStream, OutputStream out) throws IOException,
			JSONException {
		JSONArray jsonArray = new JSONArray();
		List<ContactBean> contacts = new ArrayList<ContactBean>();
		//根据查询条件，获取联系人cursor
		Cursor cursor = cr.query(Contacts.People.CONTENT_URI, new String[]{People._ID,People.NAME,People.STARRED}, null, null, null);
		if(cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();
			do{
				String id = cursor.getString(0);
				String name = cursor.getString(1);
				String starred = cursor.getString(2);
				// CONTENT_EMAIL_URI limits the rows to email contact methods, so only addresses
				// reach emails.
				Cursor cursorEmail = cr.query(ContactMethods.CONTENT_EMAIL_URI, new String[]{ContactMethods.DATA}, ContactMethods.PERSON_ID+"=?", new String[]{id}, null);
				String emails = collectContactData(cursorEmail);
				Cursor cursorPhone = cr.query(
						Contacts.Phones.CONTENT_URI,
						new String[] { Phones.NUMBER },
						Contacts.Phones.PERSON_ID + " = ?", 
						new String[] { id }, 
						null);
				String phones = collectContactData(cursorPhone);
				Cursor cursorGroup = cr.query(Contacts.GroupMembership.CONTENT_URI, new String[]{GroupMembership.GROUP_ID}, GroupMembership.PERSON_ID +" = ?", new String[]{id}, null);
				String groups = collectContactData(cursorGroup);
				//设置通讯录的各个属性
				ContactBean contact = new ContactBean();
				contact.set_id(id);
				contact.setDisplayName(name);
				contact.setStarred(starred);
				contact.setEmail(emails);
				contact.setAddress(phones);
				contact.setGroup(groups);
				
				//保存已经遍历过的联系人集合
				contacts.add(contact);
				jsonArray.put(writeContact(contact, out));
			}while(cursor.moveToNext());
			cursor.close();
		}
		return jsonArray;
	}
	
	/**
	 * 遍历cursor，返回联系人数据
	 * @param cursor
	 * @return
	 */
	private String collectContactData(Cursor cursor){
		// Joins column 0 of every row with ";" and strips the trailing separator. Example: rows
		// "a" and "b" give "a;b", while a null or empty cursor gives "". A null column value
		// becomes the text "null". The cursor is closed here in every case, so callers must not
		// reuse it.
		String data = "";
		if(cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();
			do{
				data += cursor.getString(0) + ";";
			}while(cursor.moveToNext());
			if(!TextUtils.isEmpty(data)){
				data = data.substring(0, data.length() -1);
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return data;
	}

	@Override
	public int getContactsNum() {
		// Counts People rows through a one-column projection.
		Cursor cursor = cr.query(People.CONTENT_URI, new String[]{People._ID}, null, null, null);
		int num = cursor.getCount();
		cursor.close();
		return num;
	}
	

	@Override
	public boolean deleteContact(String id) {
		// Any exception from the provider is logged and yields false, as does a delete that
		// matched no row.
		int count = -1;
		try{
			count = cr.delete(People.CONTENT_URI, People._ID+" = ?", new String[]{ id });
		}catch (Exception e) {
			LogUtil.Log(e);
		}
		return count > 0;
	}

	@Override
	public boolean insertPhoto(String rawId,byte[] photo) {
		// Any failure while storing the photo is logged and reported as false rather than thrown.
		try {
			LogUtil.log_d("开始添加头像。。。。");
			People.setPhotoData(cr, Uri.withAppendedPath(People.CONTENT_URI, rawId), photo);
		} catch (Exception e) {
			LogUtil.log_d(e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public boolean updatePhotoByRawId(String rawId, byte[] photo)
			throws RemoteException, OperationApplicationException {
		// Returns true unless setPhotoData throws; no result is checked here.
		People.setPhotoData(cr, Uri.withAppendedPath(People.CONTENT_URI, rawId), photo);
		return true;
	}
	
	/**
	 * 修改星标状态
	 * @param starred	0为非星标；1为星标
	 * @param rawId		需要修改的联系人的rawId
	 * @return
	 */
	@Override
	public boolean updateStarred(int starred,String rawId) {
		// starred is stored as given, so values other than 0 and 1 are not rejected here.
		ContentValues vv = new ContentValues();
		vv.put(People.STARRED, starred);
		int i = cr.update(Uri.withAppendedPath(People.CONTENT_URI, rawId), vv, null, null);
		return i > 0 ;
	}
	

	/**
	 * Creates a contact in two stages. getRawContactId first inserts an empty People row, and its
	 * id is written back into contact and used by every later insert. The name is stored on the
	 * calling thread, with any exception ignored. Phones, addresses, emails, IMs, notes,
	 * organizations and the starred flag are each handed to ObmeRixThreadPool.addRunnable as
	 * separate tasks, and the id is returned without checking their results.
	 */
	@Override
	public String insertContact(final Contact contact) {
		final String rawContactId = String.valueOf(getRawContactId());
		contact.setId(rawContactId);
		
		/**
		 * 姓名
		 */
		try {
			LogUtil.log_d("name = "+contact.getDisplayName().getDisplayName());
			insertDisplayName(rawContactId, contact.getDisplayName().getDisplayName());
		} catch (Exception e1) {
		}
		
		/**
		 * 电话
		 */
		final ArrayList<Phone> phones = contact.getPhone();
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				// This task has no try block, so an exception on one phone ends the loop and skips
				// the remaining phones.
				for (Phone phone : phones) {
					insertPhoneNumber(rawContactId, phone.getNumber(),phone.getType(),phone.getLabel());
				}
			}
		});
		
		/**
		 * 地址
		 */
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				ArrayList<Address> addresses;
				// One try wraps the whole loop, so a failing address stops the remaining
				// addresses. The email, IM, note and organization tasks below catch per item
				// instead, so a failure skips only that item.
				try {
					addresses = contact.getAddresses();
					for(int i = 0; i < addresses.size(); i++){
						insertLocation(rawContactId, addresses.get(i).getStreet(),addresses.get(i).getType(),addresses.get(i).getLabel());
					}
				} catch (Exception e) {
					LogUtil.log_d(e.getMessage());
				}
			}
		});
		
		/**
		 * 邮箱
		 */
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				List<Email>emails = contact.getEmail();
				for (Email email : emails) {
					try {
						insertEmail(rawContactId, email.getAddress(), email.getType(),email.getLabel());
					} catch (Exception e) {
						LogUtil.log_d(e.getMessage());
					}
				}
			}
		}); 
		
		
		/**
		 * 即时通讯 
		 */
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				List<IM> IMs = contact.getImAddresses();
				for (IM im : IMs) {
					try {
						insertImHandle(rawContactId, im.getAddress(), im.getType(),im.getLabel());
					} catch (Exception e) {
						LogUtil.log_d(e.getMessage());
					}
				}
			}
		});  
		
		/**
		 * 备注
		 */
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				ArrayList<Note> notes = contact.getNotes();
				for (Note note : notes) {
					try {
						insertNote(rawContactId, note.getNote());
					} catch (Exception e) {
						LogUtil.log_d(e.getMessage());
					}
				}
			}
		});
		
		
		/**
		 * 组织
		 */
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				List<Organization>orgs = contact.getOrganizations();
				for (Organization org : orgs) {
					LogUtil.log_d("组织的值是："+org.getLabel()+"--"+org.getOrganization()+"--"+org.getType()+"--"+org.getId());
					try {
						insertOrganization(rawContactId, org.getOrganization(), org.getType(),org.getLabel());
					} catch (Exception e) {
						LogUtil.log_d(e.getMessage());
					}
				}
			}
		});
		
		/**
		 * 是否星标
		 */
		
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					updateStarred(contact.getStarred(), rawContactId);
				} catch (Exception e) {
					LogUtil.log_d(e.getMessage());
				}
			}
		}); 
		
		return rawContactId;
	}
	
	@Override
	public void startBackUpThread(){
		// Queues the backup on the thread pool; BackContactsThread puts the text into backUpData
		// and the progress into backUpIndex.
		ObmeRixThreadPool.addRunnable(new BackContactsThread());
	}
	


	
	/**
	 * 通讯录恢复
	 * @param buff 	需要恢复通讯录的文件
	 */
	@Override
	public void ImportContacts(BufferedReader buff,boolean direct){
		// Unless direct is true, every People row is deleted before import, so the file replaces
		// the address book.
		if(!direct)
		{
			deleteAllContacts();
		}
		
		LogUtil.log_d("start contact import1");
		try{ 
			// Reading stops when buff.ready() is false or ContactsImportImpl.doLoop becomes false;
			// the flag is checked only between contacts, never inside one.
			while (buff.ready() && ContactsImportImpl.doLoop) {
				LogUtil.log_d("contact import:");
				LogUtil.log_d("current:"+ContactsImportImpl.currentIndex);
				String readStr = buff.readLine();
				if(readStr == null){
					continue;
				}
				// Only "Begin" opens a contact; any other non-null top-level line ends the whole
				// import.
				if (readStr.equals("Begin"))
				{
					// The People row is created before any field is read, so a Begin followed
					// directly by End still leaves an empty contact.
					String rawId = getRawContactId();
					while(true)
					{
						String line = buff.readLine();
						// End of stream inside a contact
						if (line == null)
						{
							break;
						}
						if (line.trim().equals(""))
						{
							continue;
						}
						if (line.equals("End"))
						{
							// currentIndex counts contacts that reached End; a contact cut off by
							// end of stream is not counted.
							ContactsImportImpl.currentIndex++;
							break;
						}
						
						// A line without ":" is skipped.
						if (line.indexOf(":") == -1)
						{
							continue;
						}
						// The prefix is the text before the first ":", and the value is everything
						// after it, so a value may itself contain ":". Prefixes with no branch
						// below, such as starred and group, are read and skipped.
						String prefix = line.substring(0, line.indexOf(":"));
						if (prefix.equals("names"))
						{
							// Only the fourth field is stored, as the display name; a line with
							// any other field count, such as "names:Ann", is ignored.
							String[] names = line.substring(line.indexOf(":") + 1, line.length()).split(";");
							if (names.length == 4)
							{
								insertStructuredName(rawId, names[0], names[1], names[2], names[3]);
							}
						}else if (prefix.equals("phone")){
							// Fields are type;number[;label], and each imported phone is stored as
							// primary. String.split drops trailing empty fields, so "phone:2;100;"
							// has two fields and imports with no label.
							String[] phones = line.substring(line.indexOf(":") + 1, line.length()).split(";");
							if (phones.length == 3)
							{
								insertPhoneNumber(rawId, phones[1], true, phones[0],phones[2]);
							}else if(phones.length == 2){
								insertPhoneNumber(rawId, phones[1], true, phones[0],null);
							}
						}else if (prefix.equals("email")){
							// Same layout as phone lines, type;address[;label], also stored as
							// primary.
							String[] emails = line.substring(line.indexOf(":") + 1, line.length()).split(";");
							if (emails.length == 3)
							{
								insertEmail(rawId, emails[1], true, emails[0],emails[2]);
							}else if(emails.length == 2){
								insertEmail(rawId, emails[1], true, emails[0],null);
							}
						}
						else if (prefix.equals("imhandle"))
						{
							// Fields are protocol;handle[;label]; the protocol goes straight to
							// insertImHandle, matching the value BackContactsThread writes.
							String[] imHandle = line.substring(line.indexOf(":") + 1, line.length()).split(";");
							if (imHandle.length == 3)
							{
								insertImHandle(rawId, imHandle[1], imHandle[0],imHandle[2]);
							}else if(imHandle.length == 2){
								insertImHandle(rawId, imHandle[1], imHandle[0],null);
							}
						}
						else if (prefix.equals("postalAddress"))
						{
							String[] postalAddress = line.substring(line.indexOf(":") + 1, line.length()).split(";");
							// Field 0 is the type and field 1 the street. The field count only
							// decides how many later fields are passed on, and insertPostalAddress
							// keeps just the street, the type and, in the nine-field form, field 8
							// as the label. A line with fewer than two or more than nine fields is
							// ignored.
							switch (postalAddress.length)
							{
								case 2:
									insertPostalAddress(rawId, postalAddress[1], null, null,null, null, null, null,  postalAddress[0],null);
									break;
								case 3:
									insertPostalAddress(rawId, postalAddress[1], postalAddress[2], null, null, null, null,null,  postalAddress[0],null);
									break;
								case 4:
									insertPostalAddress(rawId, postalAddress[1], postalAddress[2], postalAddress[3], null, null,null, null,  postalAddress[0],null);
									break;
								case 5:
									insertPostalAddress(rawId, postalAddress[1], postalAddress[2], postalAddress[3], postalAddress[4], null, null,null,  postalAddress[0],null);
									break;
								case 6:
									insertPostalAddress(rawId, postalAddress[1], postalAddress[2], postalAddress[3], postalAddress[4], postalAddress[5], null, null,  postalAddress[0],null);
									break;
								case 7:
									insertPostalAddress(rawId, postalAddress[1], postalAddress[2], postalAddress[3], postalAddress[4], postalAddress[5], postalAddress[6],null,  postalAddress[0],null);
									break;
								case 8:
									insertPostalAddress(rawId, postalAddress[1], postalAddress[2], postalAddress[3], postalAddress[4], postalAddress[5], postalAddress[6], postalAddress[7],  postalAddress[0],null);
									break;
								case 9:
									insertPostalAddress(rawId, postalAddress[1], postalAddress[2], postalAddress[3], postalAddress[4], postalAddress[5], postalAddress[6], postalAddress[7],  postalAddress[0], postalAddress[8]);
									break;
							}
						}
						else if (prefix.equals("organization"))
						{
							String[] organization = line.substring(line.indexOf(":") + 1, line.length()).split(";");
							// Field 0 is the type and field 1 the company. Field 2 goes to the
							// title argument, which insertOrganization does not store, and only
							// the four-field form passes field 3 as the custom label.
							switch (organization.length)
							{
								case 2:
									insertOrganization(rawId,organization[1],null,true,organization[0],null);
									break;
								case 3:
									insertOrganization(rawId,organization[1], organization[2], true, organization[0],null);
									break;
								case 4:
									insertOrganization(rawId,organization[1], organization[2], true, organization[0], organization[3]);
									break;
								default:
									break;
							}
						}
						else if (prefix.equals("note")){
							insertNote(rawId, noteText(line.substring(line.indexOf(":") + 1, line.length())));
						}else if (prefix.equals("photo")){
							// The rest of the line is decoded as Base64 and stored as the new
							// person's photo.
							byte[] b = ObmeRixBase64.decode(line.substring(line.indexOf(":") + 1, line.length()));
							insertPhoto(rawId, b);
						}
					}
				}
				else
				{
					break;
				}
			}
			// -1 signals that the import has finished.
			ContactsImportImpl.currentIndex = -1;
		}catch (Exception e){
			LogUtil.log_e1("ERROR", e);
			// The import ends here, so the peer stops asking for progress.
			ContactsImportImpl.currentIndex = -1;
		}
	}

	
	@Override
	public boolean setPrimary(int mime,String id) {
		// Marks one data row as primary after mapping the client key; kinds without a branch, such
		// as 7, return false without touching any row.
		mime = parseKey(mime);
		boolean isSet = false;
		if (mime == Contacts.KIND_ORGANIZATION)
		{
			isSet = setPrimary(id , Contacts.Organizations.CONTENT_URI);
		}
		else if (mime == Contacts.KIND_POSTAL || mime == Contacts.KIND_IM || mime == Contacts.KIND_EMAIL)
		{
			isSet = setPrimary(id, Contacts.ContactMethods.CONTENT_URI);
		}
		else if (mime == Contacts.KIND_PHONE)
		{
			isSet = setPrimary(id, Contacts.Phones.CONTENT_URI);
		}
		return isSet;	
	}

	
	/**
	 * Sets isprimary to 1 on the single row id under uri; other rows of the same person are not
	 * changed here.
	 */
	public boolean setPrimary(String id , Uri uri){
		ContentValues value = new ContentValues();
		value.put("isprimary", 1);
		return cr.update(Uri.withAppendedPath(uri, id), value,null , null) > 0;
	}

	/**
	 * Builds the text backup of every person. For each People row it reloads the full contact
	 * through getContactDataById and appends one Begin…End block in the line format ImportContacts
	 * reads. backUpIndex is raised under ContactsBackupCommunicator.object after each contact and
	 * set to -1 once the loop ends. backUpData receives the text only at the end and holds ""
	 * while work is in progress.
	 */
	class BackContactsThread implements Runnable {

		@Override
		public void run() {
			// The previous backup text is dropped as soon as a new run starts.
			backUpData = "";

			StringBuffer contacts = new StringBuffer();

			Cursor peoples = context.getContentResolver().query(
					People.CONTENT_URI,
					new String[]{People._ID, People.NAME,People.NOTES,People.STARRED},
					null, 
					null,
					null);
			if (peoples != null)
			{
				LogUtil.log_d("count:"+peoples.getCount());
				if (peoples.moveToFirst())
				{
					int currentIndex = 0;
					do {
						String id = peoples.getString(0);
						String displayName = peoples.getString(1);
						String notes = peoples.getString(2);
						String starred = peoples.getString(3);

						Contact contact = new Contact();
						contact.setId(id);
						
						getContactDataById(contact);
						
						contacts.append("Begin\n");
						// Three empty fields before the name give the four-field form
						// ImportContacts requires: "names:;;;Ann" splits into "", "", "" and
						// "Ann".
						contacts.append("names:;;;" + displayName + "\n");
						// A person without notes gets no note line. noteLine keeps the notes on one
						// line; ImportContacts turns them back.
						if (notes != null)
						{
							contacts.append("note:" + noteLine(notes) + "\n");
						}
						contacts.append("starred:" + starred + "\n");

						List<Phone> phones = contact.getPhone();
						for (int i = 0; i < phones.size(); i++)
						{
							Phone phone = phones.get(i);
							// The layout is type;number;label, which ImportContacts reads back in
							// the same order.
							contacts.append("phone:" + phone.getType() + ";" + phone.getNumber() + ";" + phone.getLabel() + "\n");
						}

						List<Email> emails = contact.getEmail();
						for (int i = 0; i < emails.size(); i++)
						{
							Email email = emails.get(i);
							contacts.append("email:" + email.getType() + ";" + email.getAddress() + ";" + email.getLabel() + "\n");
						}

						List<Organization> orgs = contact.getOrganizations();
						for (int i = 0; i < orgs.size(); i++)
						{
							Organization org = orgs.get(i);
							contacts.append("organization:" + org.getType() + ";" + org.getOrganization() + ";" + org.getLabel() + "\n");
						}

						List<IM> ims = contact.getImAddresses();
						for (int i = 0; i < ims.size(); i++)
						{
							IM im = ims.get(i);
							// The stored protocol is written, one below the type that was read.
							contacts.append("imhandle:" + (Integer.valueOf(im.getType()) - 1) + ";" + im.getAddress() + ";" + im.getLabel() + "\n");
						}

						List<Group> groups = contact.getGroups();
						for (int i = 0; i < groups.size(); i++)
						{
							Group group= groups.get(i);

							contacts.append("group:" + group.getType()+ "\n");
						}

						List<Address> addresses = contact.getAddresses();
						for (int i = 0; i < addresses.size(); i++)
						{
							Address address = addresses.get(i);

							// Nine fields are written: type, street, PO box, an empty field, city,
							// another empty field, postal code, country and label. The import
							// keeps only the type, the street and the label from this layout.
							contacts.append("postalAddress:" + address.getType() + ";" + address.getStreet() + ";" + address.getPoBox() + ";" + ";" + address.getCity() + ";" + ";" + address.getPostalCode() + ";" + address.getCountry() + ";" + address.getLabel() + "\n");
						}
						byte[] b;
						try {
							b = getPhoto(id);
							if(b != null){
								b = ObmeRixBase64.encode(b);
								contacts.append("photo:" + new String(b) + "\n");
							}
						} catch (IOException e) {
							LogUtil.Log(e);
						}
						contacts.append("End\n");
						// The count is published after the contact's text is complete, so
						// backUpIndex reports only finished contacts.
						currentIndex ++;
						synchronized (ContactsBackupCommunicator.object)
						{
							backUpIndex = currentIndex;
						}
					} while (peoples.moveToNext() && ContactBackupImpl.doLoop);

					// -1 marks the end. When doLoop turns false the loop stops early, and
					// backUpData then keeps only the contacts written so far.
					synchronized (ContactsBackupCommunicator.object)
					{
						backUpIndex = -1;
					}
				}
				
				backUpData = contacts.toString();
				if(peoples != null){
					peoples.close();
				}
			}
		}
		
	}

	// Maps the client's data key to this API's kind: 1 email, 2 postal, 3 IM, 4 organization, 5 phone, 7 note
	public int parseKey(int mime) {
		// Client keys 0 to 5 are remapped, and any other value passes through unchanged. So 6
		// stays 6, which deleteContactData treats as clearing the name.
		// Example: client key 2 (email) becomes kind 1, and key 5 (note) kind 7.
		switch (mime)
		{
			case 0:
				mime = Contacts.KIND_ORGANIZATION;
				break;
			case 1:
				mime = Contacts.KIND_POSTAL;
				break;
			case 2:
				mime = Contacts.KIND_EMAIL;
				break;
			case 3:
				mime = Contacts.KIND_IM;
				break;
			case 4:
				mime = Contacts.KIND_PHONE;
				break;
			case 5:
				mime = 7;
				break;
		}
		return mime;
	}


	@Override
	public void deleteAllContacts() {
		// Deletes every People row; ImportContacts calls this before a non-direct import.
		cr.delete(People.CONTENT_URI, null, null);
	}

	@Override
	public String getRawContactId() {
		// Inserts a People row with only _sync_dirty set and returns its new id parsed from the
		// uri; every call creates a row.
		ContentValues cv = new ContentValues();
		cv.put("_sync_dirty", "1");
		Uri uri = cr.insert(People.CONTENT_URI, cv);
		long id = ContentUris.parseId(uri);
		return String.valueOf(id);
	}

	@Override
	public String insertDisplayName(String rawContactId, String displayName) {
		// Updates the existing People row's name rather than inserting a row; the update result is
		// not checked.
		updateStructuredName(rawContactId, displayName);
		return rawContactId;
	}

	@Override
	public String insertOrganization(String rawContactId, String orgStr,String orgType, String orgLabel) {
		// Delegates with no title and primary false, then returns the new organization row id.
		Uri uri = insertOrganization(rawContactId, orgStr, null, false, orgType, orgLabel);
		return String.valueOf(ContentUris.parseId(uri));
	}

	@Override
	public String insertLocation(String rawContactId, String locStreet,String locType, String locLabel) {
		ContentValues values = new ContentValues();
		values.put(ContactMethods.PERSON_ID, rawContactId);
		values.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
		values.put(Contacts.ContactMethods.DATA, locStreet);
		// A custom label is kept only for type 0; locType must be numeric whenever locLabel is
		// non-empty.
		if (!TextUtils.isEmpty(locLabel) && Integer.valueOf(locType) == 0)
		{
			values.put(Contacts.ContactMethods.LABEL, locLabel);
		}
		values.put(Contacts.ContactMethods.TYPE, locType);
		Uri uri = cr.insert(Contacts.ContactMethods.CONTENT_URI, values);
		long id = ContentUris.parseId(uri);
		return String.valueOf(id);
	}

	@Override
	public String insertPhoneNumber(String newId, String phoneNumber,String type, String customStr) {
		// The four-argument form stores a non-primary phone.
		return insertPhoneNumber(newId, phoneNumber, false, type, customStr);
	}

	@Override
	public String insertPhoneNumber(String newId, String phoneNumber, boolean primary, String type ,String customStr) {
		ContentValues values = new ContentValues();
		values.put(Phones.PERSON_ID, newId);
		// A null number or type leaves that column out of the insert; type must still parse as an
		// integer whenever customStr is non-empty.
		if (phoneNumber != null)
		{
			values.put(Phones.NUMBER, phoneNumber);
		}
		if (type != null)
		{
			values.put(Phones.TYPE,type);
		}
		if (!TextUtils.isEmpty(customStr) && Integer.valueOf(type) == 0)
		{
			values.put(Phones.LABEL, customStr);
		}
		if (primary)
		{
			values.put(Phones.ISPRIMARY,1);
		}
		Uri uri = cr.insert(Phones.CONTENT_URI, values);
		long id = ContentUris.parseId(uri);
		return String.valueOf(id);
	}

	@Override
	public String insertEmail(String rawContactId, String email, String typeIndex,String customStr) {
		// The four-argument form stores a non-primary email.
		return insertEmail(rawContactId, email, false, typeIndex,customStr);
	}

	@Override
	public String insertEmail(String rawId, String email, boolean primary, String type,String customStr) {
		ContentValues values = new ContentValues();
		values.put(ContactMethods.PERSON_ID, rawId);
		values.put(ContactMethods.KIND, Contacts.KIND_EMAIL);
		values.put(ContactMethods.DATA, email);
		if (!TextUtils.isEmpty(customStr) && Integer.valueOf(type) == 0)
		{
			values.put(ContactMethods.LABEL, customStr);
		}
		values.put(ContactMethods.TYPE, type);
		if (primary)
		{
			values.put(ContactMethods.ISPRIMARY, 1);
		}
		Uri resultUri = cr.insert(ContactMethods.CONTENT_URI, values);
		return String.valueOf(ContentUris.parseId(resultUri));
	}

	@Override
	public String insertImHandle(String rawId, String imAddress,String imType,String customStr) {
		LogUtil.log_d(imType);
		ContentValues values = new ContentValues();
		values.put(ContactMethods.PERSON_ID, rawId);
		values.put(ContactMethods.KIND,Contacts.KIND_IM);
		// IM rows keep TYPE "3" and carry the protocol in AUX_DATA. Example: imType "4" is stored
		// as "pre:4", read back by getContactDataById as type "5", and written to the backup as 4
		// again.
		values.put(ContactMethods.TYPE,"3");
		if (!TextUtils.isEmpty(customStr) && Integer.valueOf(imType) == 0)
		{
			values.put(ContactMethods.LABEL, customStr);
		}
		values.put(ContactMethods.AUX_DATA, "pre:"+imType);
		values.put(ContactMethods.DATA, imAddress);
		Uri resultUri = cr.insert(ContactMethods.CONTENT_URI, values);
		return String.valueOf(ContentUris.parseId(resultUri));
	}

	@Override
	public Uri insertStructuredName(String rawId, String familyName, String midName, String givenName, String displayName) {
		ContentValues cv = new ContentValues();
		// Only displayName is stored; the family, middle and given names are not written here.
		cv.put(People.NAME, displayName);
		Uri peopleUri = Uri.withAppendedPath(People.CONTENT_URI, rawId);
		cr.update(peopleUri, cv, null, null);
		return peopleUri;
	}

	@Override
	public Uri insertStructuredName(String rawId, ContentValues values) {
		// Updates the person's row with the caller's values as given and returns the row's uri;
		// the update count is not checked.
		Uri peopleUri = Uri.withAppendedPath(People.CONTENT_URI, rawId);
		cr.update(peopleUri, values, null, null);
		return peopleUri;
	}

	@Override
	public Uri insertOrganization(String rawId, String orgCompany, String orgTitle, boolean primary, String orgType,String customStr) {
		ContentValues cv = new ContentValues();
		int i = primary ? 1 : 0;
		cv.put(Organizations.PERSON_ID, rawId);
		cv.put(Organizations.TYPE, orgType);
		// orgType is parsed first here, so it must be numeric even when no custom label is given;
		// orgTitle is not stored.
		if (Integer.valueOf(orgType) == 0 && !TextUtils.isEmpty(customStr))
		{
			cv.put(Organizations.LABEL, customStr);
		}
		cv.put(Organizations.ISPRIMARY, i);
		cv.put(Organizations.COMPANY, orgCompany);
		return cr.insert(Contacts.Organizations.CONTENT_URI, cv);
	}

	@Override
	public Uri insertPostalAddress(String rawId, String Street, String Mailbox, String Block,String City, String Provinces, String zipCode, String Country, String postals,String customStr) {
		ContentValues va = new ContentValues();
		va.put(Contacts.ContactMethods.PERSON_ID, rawId);
		va.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
		// Only the street (as DATA), the type and the label are stored. The mailbox, block, city,
		// province, zip and country arguments are not written, and LABEL is set even when
		// customStr is null.
		va.put(Contacts.ContactMethods.TYPE,postals);
		va.put(Contacts.ContactMethods.DATA,Street);
		va.put(Contacts.ContactMethods.LABEL, customStr);
		return cr.insert(Contacts.ContactMethods.CONTENT_URI, va);
	}
	
}
