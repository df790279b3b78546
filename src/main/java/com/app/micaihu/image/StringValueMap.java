/*
 * Map with String keys that stores each non-null value as its String.valueOf text; for a null
 * value nothing is stored and "" is returned.
 */
package com.app.micaihu.image;

import collection.map.BaseMap;

public class StringValueMap extends BaseMap<String, Object> {
    public Object putAsString(String key, Object value) {
        if(value==null)return "";
        String str="";
        try {
          str= String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.put(key, str);
    }
}
