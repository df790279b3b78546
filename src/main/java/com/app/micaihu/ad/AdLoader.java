/*
 * Abstract base for ad loaders. The constructor stores a key, an item list, a starting count and
 * its own hash code as id; load increments the count and then calls the subclass's onLoad.
 */
package com.app.micaihu.ad;

import android.content.Context;

import java.util.LinkedList;

/**
 * 广告加载器
 **/
public abstract class AdLoader<T> {

    protected String key;

    protected LinkedList<T> items;

    protected Integer id;

    protected int count;

    public AdLoader(int count,String key, LinkedList<T> items) {
        this.key = key;
        this.items = items;
        this.id = hashCode();
        this.count=count;
    }

    public void load(Context context){
        count++;
        onLoad(context);
    }

    public int getCount(){
        return count;
    }

    protected abstract void onLoad(Context context);
}
