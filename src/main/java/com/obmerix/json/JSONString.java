/*
 * Lets a type supply its own JSON text via toJSONString.
 */
package com.obmerix.json;

public abstract interface JSONString
{
  public abstract String toJSONString();
}
