package com.zenmetor.widget.contextmenu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** One entry of the context menu: a title and its icon, given as a resource, a bitmap or a drawable. */
public class MenuObject {

    String title;
    int resource;
    Bitmap bitmap;
    Drawable drawable;

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
