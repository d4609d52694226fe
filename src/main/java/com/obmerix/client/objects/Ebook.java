package com.obmerix.client.objects;

public class Ebook {
    public String name;
    public String path;
    public long size;
    public long dateModified;
}
