/*
 * Holds one image file's record with its thumbnail path; the Media getters return its name, size
 * and path fields.
 */
package com.obmerix.client.objects;

public class ImageStruct implements Media {

    public long id;
    public String name;
    public String path;
    public String title;
    public long size;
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
