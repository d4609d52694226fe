/*
 * Holds one contact's record; its number list starts empty, so numbers can be added without a null
 * check.
 */
package com.obmerix.client.objects;

import java.util.ArrayList;
import java.util.List;

public class SimpleContactStruct {

    public String displayName;
    public int id;
    public String email;
    public boolean starred;
    public List<NumberInfo> numberList = new ArrayList<NumberInfo>();

}
