package com.obmerix.client.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class Constants {

	public static final Uri URI_SMS = Uri.parse("content://sms");

	// Column order is the order the cursors are read; the _GEMINI forms end with a slot that is
	// overwritten with the phone's SIM column.
	public static final String[] CALLLOG_PROJECTION = { "type", "number", "date", "duration", "new" };
	public static final String[] CALLLOG_PROJECTION_GEMINI = { "type", "number", "date", "duration", "new", "" };
	public static final String[] CALLLOG_PROJECTION_ID = { "_id", "type", "number", "date", "duration", "new" };
	public static final String[] CALLLOG_PROJECTION_GEMINI_ID = { "_id", "type", "number", "date", "duration", "new", "" };
	public static final String[] SMS_PROJECTION = { "address", "date", "read", "status", "type", "body" };
	public static final String[] SMS_PROJECTION_GEMINI = { "address", "date", "read", "status", "type", "body", "_id", "" };

	private static final String PARSER = "com.obmerix.client.parser.";

	/** Command name sent by the desktop -> communicator class name. */
	public static final Map<String, String> CMDMap = new HashMap<String, String>();
	static {
		CMDMap.put("call_number", PARSER + "CallNumberComunicator");
		CMDMap.put("call_time_query", PARSER + "CallTimeQuery");
		CMDMap.put("call_time_querys", PARSER + "CallTimeQuerys");
		CMDMap.put("calllogs_backup", PARSER + "CalllogsBackupComunicator");
		CMDMap.put("calllogs_delete", PARSER + "CalllogsDeleteComunicator");
		CMDMap.put("calllogs_import", PARSER + "CalllogsImportComunicator");
		CMDMap.put("calllogs_query_part", PARSER + "CalllogsQueryPartComunicator");
		CMDMap.put("channel_query", PARSER + "ChannelQueryCommunicator");
		CMDMap.put("client_version", PARSER + "ClientVersionCommunicator");
		CMDMap.put("common", PARSER + "CommonCommunicator");
		CMDMap.put("common_lite", PARSER + "CommonCommunicatorss");
		CMDMap.put("contact_data_delete", PARSER + "ContactDataDeleteCommunicator");
		CMDMap.put("contact_data_insert", PARSER + "ContactDataInsertCommunicator");
		CMDMap.put("contact_data_primary", PARSER + "ContactDataPrimaryCommunicator");
		CMDMap.put("contact_data_update", PARSER + "ContactDataUpdateCommunicator");
		CMDMap.put("contact_delete", PARSER + "ContactDeleteCommunicator");
		CMDMap.put("contact_group_add_contact", PARSER + "ContactGroupAddContactCommunicator");
		CMDMap.put("contact_group_remove_contact", PARSER + "ContactGroupRemoveContactCommunicator");
		CMDMap.put("contact_groups_delete", PARSER + "ContactGroupsDeleteCommunicator");
		CMDMap.put("contact_groups_insert", PARSER + "ContactGroupsInsertCommunicator");
		CMDMap.put("contact_groups_query", PARSER + "ContactGroupsQueryCommunicator");
		CMDMap.put("contact_groups_update", PARSER + "ContactGroupsUpdateCommunicator");
		CMDMap.put("contact_insert", PARSER + "ContactInsertCommunicator");
		CMDMap.put("contact_labels", PARSER + "ContactLabelsCommunicator");
		CMDMap.put("contact_name_update", PARSER + "ContactNameUpdateCommunicator");
		CMDMap.put("contact_note_insert", PARSER + "ContactNoteInsertCommunicator");
		CMDMap.put("contact_note_update", PARSER + "ContactNoteUpdateCommunicator");
		CMDMap.put("contact_photo", PARSER + "ContactPhotoCommunicator");
		CMDMap.put("contact_photos", PARSER + "ContactPhotoCommunicators");
		CMDMap.put("contact_photo_insert", PARSER + "ContactPhotoInsertCommunicator");
		CMDMap.put("contact_query_one", PARSER + "ContactQueryOneCommunicator");
		CMDMap.put("contact_query_part", PARSER + "ContactQueryPartCommunicator");
		CMDMap.put("contact_starred_update", PARSER + "ContactStarredUpdateCommunicator");
		CMDMap.put("contact_update", PARSER + "ContactUpdateCommunicator");
		CMDMap.put("contacts_backup", PARSER + "ContactsBackupCommunicator");
		CMDMap.put("contacts_data", PARSER + "ContactsData");
		CMDMap.put("contacts_import", PARSER + "ContactsImportCommunicator");
		CMDMap.put("copy_file", PARSER + "CopyFile");
		CMDMap.put("delete_file", PARSER + "DeleteFile");
		CMDMap.put("rename_file", PARSER + "RenameFile");
		CMDMap.put("ebook_query", PARSER + "EbookQuery");
		CMDMap.put("ftp_info", PARSER + "FtpInfoCommunicator");
		CMDMap.put("groups_by_id", PARSER + "GroupsById");
		CMDMap.put("image_querys", PARSER + "ImageQuerys");
		CMDMap.put("imei_query", PARSER + "ImeiQueryCommunicator");
		CMDMap.put("media_backup", PARSER + "MediaBackupCommunicator");
		CMDMap.put("media_query_path_list", PARSER + "MediaQueryPathListCommunicator");
		CMDMap.put("media_resume", PARSER + "MediaResumeCommunicator");
		CMDMap.put("memory_info", PARSER + "MemoryInfoCommunicator");
		CMDMap.put("mms_delete_by_id", PARSER + "MmsDeleteById");
		CMDMap.put("mms_delete_by_person", PARSER + "MmsDeleteByPerson");
		CMDMap.put("mms_query", PARSER + "MmsQuery");
		CMDMap.put("mms_query_by_person", PARSER + "MmsQueryByPerson");
		CMDMap.put("mms_update_by_id", PARSER + "MmsUpdateById");
		CMDMap.put("network_flow", PARSER + "NetworkFlowCommunicator");
		CMDMap.put("network_flows", PARSER + "NetworkFlowCommunicators");
		CMDMap.put("phone_ringtone", PARSER + "PhoneRingtone");
		CMDMap.put("phone_root", PARSER + "PhoneRoot");
		CMDMap.put("ringtone_querys", PARSER + "RingtoneQuerys");
		CMDMap.put("sdcard_stat", PARSER + "SDCardStatCommunicator");
		CMDMap.put("screen_state", PARSER + "ScreenStateCommunicator");
		CMDMap.put("screen_wake_lock", PARSER + "ScreenWakeLockCommunicator");
		CMDMap.put("sim_gemini", PARSER + "SimGeminiCommunicator");
		CMDMap.put("sms_backup", PARSER + "SmsBackupCommunicator");
		CMDMap.put("sms_send", PARSER + "SmsSendComunicator");
		CMDMap.put("sms_import", PARSER + "SmsImportCommunicator");
		CMDMap.put("app_backup", PARSER + "AppBackupCommunicator");
		CMDMap.put("long_connection", PARSER + "RawCommunicator");
	}
}
