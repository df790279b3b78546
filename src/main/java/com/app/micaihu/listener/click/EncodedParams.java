/*
 * A HashMap of request parameters whose putEncoded URL-encodes each value as UTF-8 before storing
 * it.
 */
package com.app.micaihu.listener.click;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class EncodedParams extends HashMap<String, String>
{
  public String putEncoded(String key, String value)
  {
    // Null or empty values are stored unchanged, and an encoding failure stores an empty string.
    // Returns the key's previous value, as put does.
    if (TextUtils.isEmpty(value))
      return super.put(key, value);
    String str;
    try
    {
      str = URLEncoder.encode(value, "utf-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      str = "";
    }
    return super.put(key, str);
  }
}
