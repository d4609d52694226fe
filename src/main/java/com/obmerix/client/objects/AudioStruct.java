/*
 * Holds one audio file's record, flagged by kind (music, alarm, ringtone or notification), with
 * its tags and timestamps; the Media getters return its name, size and path.
 */
package com.obmerix.client.objects;

public class AudioStruct implements Media {
    public long id;
    public String path;
    public boolean isMusic;
    public boolean isAlarm;
    public boolean isRingtone;
    public String name;
    public String title;
    public long size;
    public String author;
    public boolean isNotification;
    public String artist;
    public String album;
    public long duration;
    public long dateModified;

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
