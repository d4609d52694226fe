package com.obmerix.client.objects;

public class FileStruct {
    public String name;
    public String path;
    public long size;
    public long dateModified;
}
