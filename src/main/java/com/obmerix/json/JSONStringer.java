/*
 * Backs JSONWriter with a StringWriter; toString returns its text only in mode 'd', else null.
 */
package com.obmerix.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter
{
  public JSONStringer()
  {
    super(new StringWriter());
  }

  public String toString()
  {
    if (this.mode == 'd')
      return this.writer.toString();
    return null;
  }
}
