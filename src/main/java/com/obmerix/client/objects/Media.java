package com.obmerix.client.objects;

/** What a media list item reports when it is backed up. */
public interface Media {
    String getName();

    long getSize();

    String getPath();
}
