package com.obmerix.client;

import static com.obmerix.client.ContactsTest.j;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.obmerix.client.common.Converter;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** Media, files and apps through ClientTask on the media stand-in and the storage folder. */
public class MediaTest extends PhoneTest {

    private File put(String name, byte[] bytes) throws Exception {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private File put(String name) throws Exception {
        return put(name, name.getBytes());
    }

    private static byte[] noisy(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) "a$b#c@&".charAt(i % 7);
        }
        return bytes;
    }

    private JSONArray list(String request, int total) throws Exception {
        try (Desk desk = Desk.open(context)) {
            assertEquals(total, desk.send(request).obj().getInt("total"));
            return desk.send("{\"state\":\"ready\"}").arr();
        }
    }

    private String state(String... messages) throws Exception {
        return new JSONObject(ask(messages)).getString("state");
    }

    @Test
    public void imagesAreListedWithTheirThumbnails() throws Exception {
        File a = put("DCIM/a.jpg");
        File thumb = put("DCIM/.thumbnails/a.jpg");
        put("Pictures/b.png");
        provider.scan(storage);
        JSONArray images = new JSONArray(ask("{\"cmd\":\"image_querys\"}"));
        assertEquals(2, images.length());
        JSONObject first = images.getJSONObject(0);
        assertEquals("a.jpg", first.getString("displayName"));
        assertEquals(a.getPath(), first.getString("path"));
        assertEquals(a.length(), first.getLong("size"));
        assertEquals(thumb.getPath(), first.getString("thumbnailPath"));
        assertFalse(images.getJSONObject(1).has("thumbnailPath"));
    }

    @Test
    public void ringtonesAreListedByTypeAndSetFromAPath() throws Exception {
        put("Ringtones/ring.ogg");
        put("Notifications/ding.ogg");
        put("Alarms/wake.ogg");
        File song = put("Music/song.mp3");
        provider.scan(storage);
        assertEquals("ring.ogg", new JSONArray(ask("{\"cmd\":\"ringtone_querys\",\"type\":1}")).getJSONObject(0).getString("displayName"));
        assertEquals("ding.ogg", new JSONArray(ask("{\"cmd\":\"ringtone_querys\",\"type\":2}")).getJSONObject(0).getString("displayName"));
        assertEquals("wake.ogg", new JSONArray(ask("{\"cmd\":\"ringtone_querys\",\"type\":3}")).getJSONObject(0).getString("displayName"));

        assertEquals("success", state(j("{'cmd':'phone_ringtone','type':1,'path':'" + song.getPath() + "'}")));
        JSONArray ringtones = new JSONArray(ask("{\"cmd\":\"ringtone_querys\",\"type\":1}"));
        assertEquals(2, ringtones.length());
        int song1 = ringtones.getJSONObject(0).getString("displayName").equals("song.mp3") ? 0 : 1;
        JSONObject set = ringtones.getJSONObject(song1);
        assertEquals("song.mp3", set.getString("displayName"));
        assertTrue(set.getBoolean("isDefault"));
        assertFalse(ringtones.getJSONObject(1 - song1).getBoolean("isDefault"));
        assertEquals(Uri.parse("content://media/external/audio/media/" + set.getInt("id")),
                RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertEquals("error", state(j("{'cmd':'phone_ringtone','type':1,'path':'" + storage + "/none.mp3'}")));
    }

    @Test
    public void ebooksAreTheTextFilesOfTheEbookFolder() throws Exception {
        File book = put("ebook/tale.txt");
        put("ebook/cover.jpg");
        JSONArray books = new JSONArray(ask("{\"cmd\":\"ebook_query\"}"));
        assertEquals(1, books.length());
        assertEquals("tale.txt", books.getJSONObject(0).getString("displayName"));
        assertEquals(book.getPath(), books.getJSONObject(0).getString("path"));
    }

    @Test
    public void mediaPathListsEachKind() throws Exception {
        File song = put("Music/song.mp3");
        put("Ringtones/ring.ogg");
        put("Movies/clip.mp4");
        put("Movies/trip.mp4");
        put("DCIM/a.jpg");
        provider.scan(storage);
        JSONObject music = list("{\"cmd\":\"media_query_path_list\",\"key\":1}", 1).getJSONObject(0);
        assertEquals("song.mp3", music.getString("name"));
        assertEquals(song.getPath(), music.getString("path"));
        assertEquals(song.length(), music.getLong("size"));
        assertEquals(2, list("{\"cmd\":\"media_query_path_list\",\"key\":2}", 2).length());
        assertEquals("a.jpg", list("{\"cmd\":\"media_query_path_list\",\"key\":3}", 1).getJSONObject(0).getString("name"));
        assertEquals("error", state("{\"cmd\":\"media_query_path_list\",\"key\":-1}"));
    }

    @Test
    public void filesAreSentAndReceivedWithTheirEscapes() throws Exception {
        byte[] bytes = noisy(5000);
        File song = put("Music/song.mp3", bytes);
        try (Desk desk = Desk.open(context)) {
            assertArrayEquals(bytes, desk.send(j("{'cmd':'media_backup','path':'" + song.getPath() + "'}")).recvBytes());
        }
        File copy = new File(storage, "Download/new/copy.mp3");
        try (Desk desk = Desk.open(context)) {
            assertEquals("ready", desk.send(j("{'cmd':'media_resume','path':'" + copy.getPath() + "'}")).obj().getString("state"));
            desk.sendRaw(Converter.transfer(bytes, true));
            assertEquals("success", desk.obj().getString("state"));
        }
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(copy.getPath(), list("{\"cmd\":\"media_query_path_list\",\"key\":1}", 1).getJSONObject(0).getString("path"));

        ShadowStatFs.registerStats(storage, 100, 1, 1);
        try (Desk desk = Desk.open(context)) {
            assertEquals("ready", desk.send(j("{'cmd':'media_resume','path':'" + storage + "/big.mp3'}")).obj().getString("state"));
            assertEquals("error", desk.obj().getString("state"));
        }
        assertFalse(new File(storage, "big.mp3").exists());
    }

    @Test
    public void filesAreCopiedRenamedAndDeleted() throws Exception {
        File song = put("Music/song.mp3");
        provider.scan(storage);
        File backup = new File(storage, "Backup");
        backup.mkdirs();
        assertEquals("success", state(j("{'cmd':'copy_file','path':'" + song + "','newPath':'" + backup + "/'}")));
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(backup, "song.mp3").toPath()));

        assertEquals("success", state(j("{'cmd':'rename_file','path':'" + song + "','name':'tune.mp3'}")));
        assertTrue(new File(storage, "Music/tune.mp3").exists());
        waitFor(() -> count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", song.getPath()) == 0);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_display_name=?", "tune.mp3") == 1;
        });

        File tune = new File(storage, "Music/tune.mp3");
        assertEquals("success", state(j("{'cmd':'delete_file','path':'[\\\"" + tune + "\\\"]'}")));
        assertFalse(tune.exists());
        waitFor(() -> count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null) == 0);

        String missing = storage + "/none.mp3";
        assertEquals("notExists", state(j("{'cmd':'rename_file','path':'" + missing + "','name':'x.mp3'}")));
        assertEquals("notExists", state(j("{'cmd':'copy_file','path':'" + missing + "','newPath':'" + backup + "/'}")));
        assertEquals("error", state(j("{'cmd':'delete_file','path':'[\\\"" + missing + "\\\"]'}")));
    }

    @Test
    public void installedAppsAreBackedUp() throws Exception {
        byte[] apk = noisy(3000);
        File file = new File(folder.newFolder("data", "app", "com.example.game-1"), "base.apk");
        Files.write(file.toPath(), apk);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = file.getPath();
        shadowOf(context.getPackageManager()).installPackage(game);
        try (Desk desk = Desk.open(context)) {
            assertEquals(1, desk.send("{\"cmd\":\"app_backup\"}").obj().getInt("total"));
            assertArrayEquals(apk, desk.send("{\"state\":\"ready\"}").recvBytes());
            desk.send("{\"state\":\"done\"}");
        }
    }
}
