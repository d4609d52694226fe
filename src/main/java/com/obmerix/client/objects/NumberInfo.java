package com.obmerix.client.objects;

public class NumberInfo {

    //number of the contact
    public String number;

    // *value* must equal {@link Phone#TYPE_HOME} or
    // {@link Phone#TYPE_MOBILE} or {@link Phone#TYPE_WORK_MOBILE} or
    // {@link Phone#TYPE_WORK} and so on
    public int type;


    public NumberInfo(String number, int type) {
	this.number = number;
	this.type = type;
    }
}
