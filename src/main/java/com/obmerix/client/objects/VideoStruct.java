package com.obmerix.client.objects;

public class VideoStruct {
    public long id;
    public String name;
    public String path;
    public String title;
    public long size;
    public String author;
}
