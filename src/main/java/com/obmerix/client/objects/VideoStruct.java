/*
 * Holds one video file's record with its tags, duration, timestamp and thumbnail path; the Media
 * getters return its name, size and path fields.
 */
package com.obmerix.client.objects;

public class VideoStruct implements Media {
    public long id;
    public String name;
    public String path;
    public String title;
    public long size;
    public String author;
    public String artist;
    public String album;
    public long duration;
    public long dateModified;
    public String thumbnailPath;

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
