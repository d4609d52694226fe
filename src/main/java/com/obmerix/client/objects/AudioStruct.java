package com.obmerix.client.objects;

public class AudioStruct {
    public long id;
    public String path;
    public boolean isMusic;
    public boolean isAlarm;
    public boolean isRingtone;
    public String name;
    public String title;
    public long size;
    public String author;
}
