/*
 * Reads the device's audio, video, image, ringtone and text-ebook listings into simple structs,
 * sets wallpaper and default sounds, and moves media over socket streams. The list readers fill
 * static lists that are cleared and refilled on every call, so each call returns the same shared
 * list and overwrites the previous result, and the count methods go through them. backupMediaByKey
 * picks a list and hands it to backupMedia, which exchanges JSON with the peer.
 * resumeAudioAndVideo and backupFile share one framing: encoded chunks followed by a single '$'
 * byte. The static string and JSON fields are reused as scratch across calls.
 */
package com.obmerix.client.common;

import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.obmerix.client.objects.AudioStruct;
import com.obmerix.client.objects.Ebook;
import com.obmerix.client.objects.ImageStruct;
import com.obmerix.client.objects.Media;
import com.obmerix.client.objects.Ringtone;
import com.obmerix.client.objects.VideoStruct;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

	/**
	 * Codes that backupMediaByKey switches on to choose which list to send; any other code sends
	 * nothing.
	 */
	public static final int MEDIA_AUDIO = 1;
	public static final int MEDIA_VIDEO = 2;
	public static final int MEDIA_IMAGE = 3;

	/**
	 * Sound roles accepted by getRingtonesList and setRingtone; getRingtonesList treats any value
	 * other than NOTIFICATION or ALARM as RINGTONE.
	 */
	public final static int RINGTONE = 1;
	public final static int NOTIFICATION = 2;
	public final static int ALARM = 3;

	/**
	 * Scratch state shared by backupMedia and resumeAudioAndVideo, overwritten on each call.
	 */
	private static JSONObject json;
	private static String jsonStr = "";
	private static String outStr = "";

	/**
	 * Column order matters: the list readers read cursor values by index, so index 0 is the id, 1
	 * the file path, and so on; reordering any projection breaks those reads.
	 */
	private static String[] AudioProjections = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ALBUM };

	private static String[] VideoProjections = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ARTIST,
			MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.RESOLUTION };

	private static String[] ImageProjections = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_MODIFIED, };

	private static String[] RingtoneProjections = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATE_MODIFIED,
			MediaStore.Audio.Media.DURATION, };

	/**
	 * Reused result lists: each getter clears and refills its own, so a list held by a caller
	 * changes on the next call.
	 */
	private static List<AudioStruct> audioList = new ArrayList<AudioStruct>();
	private static List<VideoStruct> videoList = new ArrayList<VideoStruct>();
	private static List<ImageStruct> imageList = new ArrayList<ImageStruct>();

	/**
	 * Runs a full media query and counts only rows kept by getMusicList, so audio without IS_MUSIC
	 * is excluded.
	 */
	public static int getMusicNum(Context context) {
		return getMusicList(context).size();
	}

	public static int getVideoNum(Context context) {
		return getVideoList(context).size();
	}

	public static int getImageNum(Context context) {
		return getImageList(context).size();
	}

	static public List<Ringtone> getRingtonesList(Context context,int type) {
		
		List<Ringtone> ringtoneList = new ArrayList<Ringtone>();
		
		String typeStr = MediaStore.Audio.Media.IS_RINGTONE;
		int ringtoneType = RingtoneManager.TYPE_RINGTONE;
		if(type == NOTIFICATION){
			typeStr = MediaStore.Audio.Media.IS_NOTIFICATION;
			ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
		}else if(type == ALARM){
			typeStr = MediaStore.Audio.Media.IS_ALARM;
			ringtoneType = RingtoneManager.TYPE_ALARM;
		}
		
		boolean isDefaultUnset = true;
		// The selection keeps only rows whose role flag column equals 1.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, RingtoneProjections, typeStr+" = 1", null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Ringtone rt = new Ringtone();
				rt.id = cursor.getInt(0);
				rt.path = cursor.getString(1);
				rt.name = cursor.getString(2);
				rt.size = cursor.getLong(3);
				rt.title = cursor.getString(4);
				rt.dateModified = cursor.getLong(5);
				rt.duration = cursor.getLong(6);
				if(isDefaultUnset){
					// Looked up again for every row until a match is found.
					Uri defRingtone = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
					if(defRingtone!=null){
						// 37 is the length of the media URI prefix; the rest is the row id
						boolean isExternal = defRingtone.toString().startsWith("content://media/external/audio/media/");
						if(isExternal && Integer.valueOf(defRingtone.toString().substring(37)) == rt.id){
							isDefaultUnset = false;
							rt.isDefault = true;
						}
					}
				}
				
				ringtoneList.add(rt);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();
		
		// Same columns and filter on the internal volume; a default is only compared against rows
		// of its own volume, so equal ids on the two volumes cannot both be marked.
		cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, RingtoneProjections, typeStr+" = 1", null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Ringtone rt = new Ringtone();
				rt.id = cursor.getInt(0);
				rt.path = cursor.getString(1);
				rt.name = cursor.getString(2);
				rt.size = cursor.getLong(3);
				rt.title = cursor.getString(4);
				rt.dateModified = cursor.getLong(5);
				rt.duration = cursor.getLong(6);
				if(isDefaultUnset){
					Uri defRingtone = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
					if(defRingtone!=null){
						boolean isInternal = defRingtone.toString().startsWith("content://media/internal/audio/media/");
						if(isInternal && Integer.valueOf(defRingtone.toString().substring(37)) == rt.id){
							isDefaultUnset = false;
							rt.isDefault = true;
						}
					}
				}
				ringtoneList.add(rt);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();
		
		return ringtoneList;
	}
	

	/**
	 * Reads every external audio row but keeps only those with IS_MUSIC set; a null cursor or no
	 * rows gives an empty list.
	 */
	public static List<AudioStruct> getMusicList(Context context) {
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AudioProjections, null, null, null);
		audioList.clear();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				AudioStruct as = new AudioStruct();
				as.id = cursor.getLong(0);
				as.path = cursor.getString(1);
				as.name = cursor.getString(2);
				as.size = cursor.getLong(3);
				as.title = cursor.getString(4);
				as.artist = cursor.getString(5);
				as.isAlarm = cursor.getInt(6) != 0;
				as.isMusic = cursor.getInt(7) != 0;
				as.isRingtone = cursor.getInt(8) != 0;
				as.isNotification = cursor.getInt(9) != 0;
				as.dateModified = cursor.getLong(10);
				as.duration = cursor.getLong(11);
				as.album = cursor.getString(12);

				if (as.isMusic)
					audioList.add(as);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();

		return audioList;
	}

	/**
	 * Builds video entries from external storage, issuing one extra thumbnail query per video; a
	 * video with no thumbnail row gets an empty thumbnailPath.
	 */
	static public List<VideoStruct> getVideoList(Context context) {
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoProjections, null,
				null, null);
		videoList.clear();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				VideoStruct vs = new VideoStruct();
				vs.id = cursor.getLong(0);
				// The VIDEO_ID filter is built from the numeric id, and only the first thumbnail
				// row is used.
				Cursor thumbCursor = context.getContentResolver().query(
						MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Thumbnails.DATA },
						MediaStore.Video.Thumbnails.VIDEO_ID + " = " + vs.id, null,
						null);
				if (thumbCursor != null && thumbCursor.moveToFirst()) {
					vs.thumbnailPath = thumbCursor.getString(0);
				} else
					vs.thumbnailPath = "";
				if (thumbCursor != null)
					thumbCursor.close();
				vs.path = cursor.getString(1);
				vs.name = cursor.getString(2);
				vs.size = cursor.getLong(3);
				vs.title = cursor.getString(4);
				vs.artist = cursor.getString(5);
				vs.duration = cursor.getLong(6);
				vs.dateModified = cursor.getLong(7);
				vs.album = cursor.getString(8);
				videoList.add(vs);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();

		return videoList;
	}

	/**
	 * Same pattern as getVideoList, but when no thumbnail row exists thumbnailPath is not assigned
	 * at all.
	 */
	static public List<ImageStruct> getImageList(Context context) {
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageProjections, null,
				null, null);
		imageList.clear();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				ImageStruct img = new ImageStruct();
				img.id = cursor.getLong(0);
				Cursor thumbCursor = context.getContentResolver().query(
						MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Thumbnails.DATA },
						MediaStore.Images.Thumbnails.IMAGE_ID + " = " + img.id, null,
						null);
				if (thumbCursor != null && thumbCursor.moveToFirst()) {
					img.thumbnailPath = thumbCursor.getString(0);
				}
				if (thumbCursor != null)
					thumbCursor.close();
				img.path = cursor.getString(1);
				img.name = cursor.getString(2);
				img.size = cursor.getLong(3);
				img.title = cursor.getString(4);
				img.dateModified = cursor.getLong(5);
				imageList.add(img);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();

		return imageList;
	}

	/**
	 * Lists the direct entries of the ebook folder on external storage and keeps those whose text
	 * after the last dot is txt in any case. A name without a dot is compared whole, since
	 * lastIndexOf returns -1 and substring(0) follows, so an entry named TXT counts; a missing
	 * folder makes listFiles return null and yields an empty list.
	 */
	static public List<Ebook> getEbookList(Context context) {
		File fileForPath = new File(Environment.getExternalStorageDirectory(), "ebook");

		File[] files = fileForPath.listFiles();
		List<Ebook> ebookFile = new ArrayList<Ebook>();

		if (files != null) {
			for (File file : files) {
				Ebook ebook = new Ebook();
				ebook.name = file.getName();
				if (ebook.name.substring(ebook.name.lastIndexOf(".") + 1)
						.toLowerCase().equals("txt")) {
					ebook.path = file.getAbsolutePath();
					ebook.size = file.length();
					ebook.dateModified = file.lastModified();
					ebookFile.add(ebook);
				}
			}

			return ebookFile;
		} else
			return ebookFile;

	}

	/**
	 * Returns true only when the file exists and setBitmap completes without IOException; a
	 * missing file returns false without touching the wallpaper.
	 */
	static public boolean setWallpaper(Context context, String path) {

		boolean isSuccess = false;
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(context);
		try {
			File file = new File(path);
			if (file.exists()) {
				wallpaperManager.setBitmap(BitmapFactory.decodeFile(path));
				isSuccess = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	

	/**
	 * Finds the file's MediaStore row on the volume chosen by its path, rewrites its role flags so
	 * exactly one of ringtone, notification or alarm is set alongside IS_MUSIC, then points the
	 * system default for that role at the row's content URI. Returns true only when the update
	 * changed at least one row; a missing file or missing row returns false.
	 */
	static public boolean setRingtone(Context context,int type,String path){
		
		boolean isSuccess = false;
		File file = new File(path);
		
		if (file.exists()) {
			// The volume of the storage folder the rest of the code takes from Environment.
			Uri uri = file.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getPath())
					? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			ContentValues values=new ContentValues();
			// The id is needed later to build the default URI; the path goes in as a selection
			// argument rather than being concatenated.
			Cursor cursor = context.getContentResolver().query(uri, 
					new String[]{MediaStore.MediaColumns._ID}, 
					MediaStore.MediaColumns.DATA + "= ?", 
					new String[]{path}, null);
			if(cursor!=null && cursor.moveToFirst()){
				long id = cursor.getLong(0);
				cursor.close();
				
				switch(type){
				case RINGTONE:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, true);
					break;
				case NOTIFICATION:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, true);
					break;
				case ALARM:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					values.put(MediaStore.Audio.Media.IS_MUSIC, true);
					break;
				}
				
				// The update matches by path again, so every row with that path gets the new
				// flags.
				int res = context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "= ?", new String[]{ path });
				
		      	if (res > 0) {
		      		Uri newUri = ContentUris.withAppendedId(uri, id);
		            switch (type){
			            case RINGTONE:
			            	RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			            	break;
			            case NOTIFICATION:
			            	RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION, newUri);
			            	break;
			            case ALARM:
			            	RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM, newUri);
			            	break;
		            }
		      	isSuccess = true;
		        } 
			} else if (cursor != null) {
				cursor.close();
			}
			
		}
		
		
		return isSuccess;
	}

	public static void backupMediaByKey(Context context, InputStream socketIn,
			OutputStream socketOut, int code) throws JSONException, IOException {

		switch (code) {
		case MEDIA_AUDIO:
			backupMedia(context, socketIn, socketOut, getMusicList(context));
			break;
		case MEDIA_VIDEO:

			backupMedia(context, socketIn, socketOut, getVideoList(context));

			break;
		case MEDIA_IMAGE:
			backupMedia(context, socketIn, socketOut, getImageList(context));
			break;
		}
	}

	/**
	 * Sends {"total":n}, blocks reading the peer's JSON reply, and only if its state is "ready"
	 * sends a JSON array of name, size and path objects. Any other state ends the exchange without
	 * sending more; a reply without state throws JSONException. Every list element must be a Media
	 * or the cast throws ClassCastException.
	 */
	public static void backupMedia(Context context, InputStream socketIn,
			OutputStream socketOut, List<?> mediaList) throws JSONException,
			IOException {
		outStr = "{\"total\":" + mediaList.size() + "}";
		socketOut.write(Converter.transfer(outStr.getBytes(), true));
		json = new JSONObject(CommonHelper.readUntilEnd(socketIn));

		jsonStr = json.getString("state");

		if (jsonStr.equals("ready")) {
			JSONArray jarr = new JSONArray();

			for (Object obj : mediaList) {
				Media m = (Media) obj;
				JSONObject jobj = new JSONObject();

				jobj.put("name", m.getName());
				jobj.put("size", m.getSize());
				jobj.put("path", m.getPath());
				jarr.put(jobj);
			}
			socketOut.write(Converter.transfer(jarr.toString().getBytes(), true));
			socketOut.flush();
		} else
			return;

	}

	/**
	 * Receives one file from the socket after announcing ready and returns the number of decoded
	 * bytes written, or 0 when the space check fails. With isSdcard the file at path is
	 * overwritten after creating its parent folder; otherwise only the last name component is
	 * used, appending to a file in the app's private storage.
	 */
	public static int resumeAudioAndVideo(Context context,
			InputStream socketIn, OutputStream socketOut, String path,
			boolean notifySys, boolean isSdcard) throws IOException,
			JSONException {
		
		outStr = "{\"state\":\"ready\"}";
		socketOut.write(Converter.transfer(outStr.getBytes(), true));
		socketOut.flush();
		OutputStream os;
		int total = 0;
		LogUtil.e("TAG", "PAHT : " + path);
		File file = new File(path);
		if (isSdcard) {
			// The threshold is a fixed byte count, not the size of the incoming file.
			if (checkEnoughSdcard(2408 * 1024)) {
				String[] str = StrUtils.separateFileName(path);

				File fDir = new File(str[0]);
				if (!fDir.exists()) {
					fDir.mkdirs();
				}
				os = new FileOutputStream(file, false);
			} else {
				return 0;
			}
		} else {
			// MODE_APPEND keeps existing content, so receiving the same name twice concatenates
			// both transfers.
			os = context.openFileOutput(file.getName(),
					Context.MODE_APPEND);
		}

		byte[] ab = new byte[1024];

		int ret = 0;
		// Carries across reads whether the previous chunk ended with '#', so an escape split
		// between two reads is decoded together with the next chunk.
		boolean isEscapePending = false;
		while (true) {
			ret = socketIn.read(ab);
			// A zero-length read is retried rather than treated as end of stream.
			if (ret == 0) {
				continue;
			}
			if (ret != -1) {
				// A trailing '$' marks the end of the transfer
				if (ab[ret - 1] == '$') {
					ArrayByteBlock abb = new ArrayByteBlock();
					// The '$' is dropped before decoding; the loop then falls through to close and
					// return.
					abb.addByteBlock(ab, 0, ret - 1);

					byte[] end = Converter.untransfer(abb.toByteArr(),
							isEscapePending);
					total += end.length;
					os.write(end);

				} else {
					ArrayByteBlock abb = new ArrayByteBlock();
					abb.addByteBlock(ab, 0, ret);
					byte[] chunk = Converter.untransfer(abb.toByteArr(),
							isEscapePending);
					total += chunk.length;
					os.write(chunk);

					if (ab[ret - 1] == '#')
						isEscapePending = true;
					else
						isEscapePending = false;
					continue;
				}

			}

			// Reached on the '$' terminator or on end of stream (ret == -1); either way the output
			// is closed and the total returned.
			os.flush();
			os.close();
			// Asks the media scanner to index the file so later MediaStore queries such as
			// getMusicList can find it.
			if (notifySys) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			}

			LogUtil.e("TAG", "生成文件最终大小：" + total);
			return total;
		}
	}

	/**
	 * Sends the file in 1024-byte reads, each encoded by Converter.transfer with false and
	 * flushed, then writes a raw '$' that resumeAudioAndVideo treats as the end marker.
	 */
	public static void backupFile(OutputStream socketOut, String path)
			throws IOException {
		File file = new File(path);

		FileInputStream input = new FileInputStream(file);
		while (true) {
			byte[] mByte = new byte[1024];
			int len = input.read(mByte);

			if (len >= 0) {
				socketOut.write(Converter.transfer(mByte, 0, len, false));
				socketOut.flush();
			} else {
				input.close();
				socketOut.write("$".getBytes());
				socketOut.flush();
				break;
			}

		}
	}

	/**
	 * Free bytes are availableBlocks times blockSize, computed in long; for example 1000 blocks of
	 * 4096 bytes give 4,096,000, which passes a request of 2408 * 1024 = 2,465,792.
	 */
	public static boolean checkEnoughSdcard(long length) {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long freeSize = availableBlocks * blockSize;
		return (freeSize >= length);
	}

}
