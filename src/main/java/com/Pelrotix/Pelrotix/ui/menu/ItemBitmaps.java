/*
 * Groups four optional bitmaps and an icon size for one kind of item decoration; SongItemView
 * takes these holders as its left, right and badge icons.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;

class ItemBitmaps {

    public Bitmap leftIcon;
    public Bitmap rightIcon;
    public Bitmap badgeIcon;
    public Bitmap overlayIcon;
    /**
     * Both sizes start at zero in the constructor.
     */
    public int iconWidth;
    public int iconHeight;

    final SongMenuView menu;

    ItemBitmaps(SongMenuView songMenuView) {
        this.menu = songMenuView;
        this.leftIcon = null;
        this.rightIcon = null;
        this.badgeIcon = null;
        this.overlayIcon = null;
        this.iconWidth = 0;
        this.iconHeight = 0;
    }

    /**
     * Recycles each non-null bitmap and nulls its field, so null slots are skipped and a second
     * call does nothing.
     */
    public void recycleBitmaps() {
        if (this.leftIcon != null) {
            this.leftIcon.recycle();
            this.leftIcon = null;
        }
        if (this.rightIcon != null) {
            this.rightIcon.recycle();
            this.rightIcon = null;
        }
        if (this.badgeIcon != null) {
            this.badgeIcon.recycle();
            this.badgeIcon = null;
        }
        if (this.overlayIcon != null) {
            this.overlayIcon.recycle();
            this.overlayIcon = null;
        }
    }
}
