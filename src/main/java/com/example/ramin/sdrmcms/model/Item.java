/*
 * Holds one list entry's title text and Drawable image, both left null until their setters are
 * called.
 */
package com.example.ramin.sdrmcms.model;

import android.graphics.drawable.Drawable;

public class Item {
    private String tvTitle;
    private Drawable ivItem;

    public String getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(String tvTitle) {
        this.tvTitle = tvTitle;
    }

    public Drawable getIvItem() {
        return ivItem;
    }

    public void setIvItem(Drawable ivItem) {
        this.ivItem = ivItem;
    }
}
