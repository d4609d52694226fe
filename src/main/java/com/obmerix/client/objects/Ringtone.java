package com.obmerix.client.objects;

public class Ringtone {
    public int id;
    public String path;
    public String name;
    public long size;
    public String title;
    public long dateModified;
    public long duration;
    public boolean isDefault;
}
