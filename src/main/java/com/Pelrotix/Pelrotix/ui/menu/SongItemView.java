/*
 * Lays out one song row for drawing. Each layout method picks icons from a menu's shared
 * ItemBitmaps by the entry's type codes and loads size-dependent constants from the font size
 * given at construction. It then shortens title and singer to fit using Paint.breakText and an
 * ellipsis, and stores text positions in public fields for the drawing code. The passed Paint is
 * changed in place and ends at the subtitle size, or at the title size in layoutCompact. Icon
 * fields that a variant does not set keep whatever an earlier call left in them.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Paint;

import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

class SongItemView {

    public String number;
    public String title;
    public String subtitle;
    public String detail;

    public int flag;
    /**
     * These three point at holders owned by menu objects; no method here recycles them, so the
     * item can be relaid out freely without freeing shared bitmaps.
     */
    public ItemBitmaps leftIcon;
    public ItemBitmaps rightIcon;
    public ItemBitmaps badgeIcon;
    public int rank;
    public String hintText;

    public int statusCode;
    public boolean selected;

    /**
     * Reference edge for the subtitle: right-aligned layouts subtract the measured text width from
     * it, and layoutCentered splits the leftover in half.
     */
    private int width;
    /**
     * Chooses the constant set; 50 and 74 have their own cases (50 and 60 in layoutCentered), and
     * any other value falls back to the size-50 numbers.
     */
    private int fontSize;

    /**
     * Left x of the subtitle, written by every layout that sets a subtitle and left stale by
     * layoutCompact.
     */
    public int textX;
    public int titleY;
    public int lineHeight;
    public int lineOffset;
    public int count;
    boolean showIcon;

    final SongMenuView menu;

    /**
     * width and fontSize are fixed here and nothing in the class changes them, so every later
     * layout uses the same geometry.
     */
    SongItemView(SongMenuView menu,int width, int fontSize) {
        this.menu = menu;
        this.leftIcon = null;
        this.rightIcon = null;
        this.badgeIcon = null;
        this.selected = false;
        this.width = width;
        this.fontSize = fontSize;
    }

    /**
     * Builds a full row with all three icons. The free flag, source, vocal and song type choose
     * the icons. The title is then fitted to 410 or 560 pixels (650 or 860 at size 74), and the
     * singer to 150 pixels (180), right-aligned.
     */
    public void layoutNormal(SongEntry entry, Paint paint) {
        // Only an exact case-insensitive "Y" turns showIcon on; any other value, including an
        // empty string, turns it off.
        if (entry.isFree.compareToIgnoreCase("Y") == 0) {
            this.showIcon = true;
        } else {
            this.showIcon = false;
        }
        // sourceId "1" and "3" select slots 0 and 1; any other id clears the left icon.
        if (entry.sourceId.compareTo("1") == 0) {
            this.leftIcon = menu.favoriteMenu2.extraItems[0];
        } else if (entry.sourceId.compareTo("3") == 0) {
            this.leftIcon = menu.favoriteMenu2.extraItems[1];
        } else {
            this.leftIcon = null;
        }
        if (entry.vocal.compareTo("1") == 0) {
            this.rightIcon = menu.favoriteMenu2.extraItems[2];
        } else {
            this.rightIcon = null;
        }
        // Type "1" uses icon 3 only when highlighted, else cloudPayItems. "4" and "U" share icon
        // 5, "u" and "V" share icon 6, and unknown types get no badge.
        if (entry.songType.compareTo("1") == 0) {
            if (this.showIcon) {
                this.badgeIcon = menu.favoriteMenu2.extraItems[3];
            } else {
                this.badgeIcon = menu.cloudPayItems;
            }
        } else if (entry.songType.compareTo("2") == 0 || entry.songType.compareTo("3") == 0) {
            this.badgeIcon = menu.favoriteMenu2.extraItems[4];
        } else if (entry.songType.compareTo("4") == 0) {
            this.badgeIcon = menu.favoriteMenu2.extraItems[5];
        } else if (entry.songType.compareTo("U") == 0) {
            this.badgeIcon = menu.favoriteMenu2.extraItems[5];
        } else if (entry.songType.compareTo("u") == 0) {
            this.badgeIcon = menu.favoriteMenu2.extraItems[6];
        } else if (entry.songType.compareTo("V") == 0) {
            this.badgeIcon = menu.favoriteMenu2.extraItems[6];
        } else {
            this.badgeIcon = null;
        }
        Paint paint2 = paint;
        int titleFontSize;
        int subFontSize;
        int titleY;
        int lineHeight;
        int lineOffset;
        int maxTitleTwoSinger;
        int maxTitleOneSinger;
        int maxSubText;
        int titleWidth;
        int subWidth;
        int x;
        // Size 50 and the default share one constant set, so only 74 changes the geometry.
        switch (this.fontSize) {
            case 50 /*50*/:
                titleFontSize = 38;
                subFontSize = 19;
                titleY = 115;
                lineHeight = 39;
                lineOffset = 40;
                maxTitleTwoSinger = 410;
                maxTitleOneSinger = 560;
                maxSubText = 150;
                break;
            case 74 /*74*/:
                titleFontSize = 50;
                subFontSize = 24;
                titleY = 165;
                lineHeight = 56;
                lineOffset = 58;
                maxTitleTwoSinger = 650;
                maxTitleOneSinger = 860;
                maxSubText = 180;
                break;
            default:
                titleFontSize = 38;
                subFontSize = 19;
                titleY = 115;
                lineHeight = 39;
                lineOffset = 40;
                maxTitleTwoSinger = 410;
                maxTitleOneSinger = 560;
                maxSubText = 150;
                break;
        }
        this.titleY = titleY;
        this.lineHeight = lineHeight;
        this.lineOffset = lineOffset;
        paint2.setTextSize((float) titleFontSize);
        // A singer string shorter than two characters, such as an empty one, gives the title the
        // wider limit.
        if (entry.singer.length() < 2) {
            titleWidth = maxTitleOneSinger;
        } else {
            titleWidth = maxTitleTwoSinger;
        }
        // breakText returns how many leading characters fit in the width at the current text size;
        // if 18 of a 25-character name fit in 410 pixels, the title becomes those 18 characters
        // plus "...".
        titleWidth = paint.breakText(entry.songName, true, (float) titleWidth, null);
        if (entry.songName.length() > titleWidth) {
            this.title = new StringBuilder(String.valueOf(entry.songName.substring(0, titleWidth))).append("...").toString();
        } else {
            this.title = entry.songName;
        }
        // The text size must change before the singer is measured, or breakText and measureText
        // would still use the title size.
        paint2.setTextSize((float) subFontSize);
        subWidth = paint.breakText(entry.singer, true, (float) maxSubText, null);
        if (entry.singer.length() > subWidth) {
            this.subtitle = new StringBuilder(String.valueOf(entry.singer.substring(0, subWidth))).append("...").toString();
        } else {
            this.subtitle = entry.singer;
        }
        x = (int) paint2.measureText(this.subtitle);
        // Right-aligns the subtitle: with width 1000 and a subtitle measuring 120 pixels, textX is
        // 880.
        this.textX = this.width - x;
    }

    /**
     * Sets only the subtitle, lineOffset and a centred x; title, titleY, lineHeight and all icons
     * keep their previous values. Size 60 gets text size 42 and a 290-pixel limit, while 50, 74
     * and any other size use 36 and 190.
     */
    public void layoutCentered(SongEntry entry, Paint paint) {
        int subWidth;
        int maxSubText;
        int subFontSize;
        int x;
        switch (this.fontSize) {
            case 50 /*50*/:
                subFontSize = 36;
                maxSubText = 190;
                this.lineOffset = 38;
                break;
            case 60 /*60*/:
                subFontSize = 42;
                maxSubText = 290;
                this.lineOffset = 46;
                break;
            default:
                subFontSize = 36;
                maxSubText = 190;
                this.lineOffset = 38;
                break;
        }
        paint.setTextSize((float) subFontSize);
        subWidth = paint.breakText(entry.singer, true, (float) maxSubText, null);
        if (entry.singer.length() > subWidth) {
            this.subtitle = new StringBuilder(String.valueOf(entry.singer.substring(0, subWidth))).append("...").toString();
        } else {
            this.subtitle = entry.singer;
        }
        x = (int) paint.measureText(this.subtitle);
        // Centres the subtitle: width 1000 and text 120 wide give (1000 - 120) / 2 = 440, and
        // integer division drops any odd pixel.
        this.textX = (this.width - x) / 2;
    }

    /**
     * Left icon comes from artistMenu.extraItems by type "U" or "u"; rightIcon and badgeIcon are left
     * unchanged. Titles sit higher than in layoutNormal, with wider limits at size 74.
     */
    public void layoutNarrow(SongEntry entry, Paint paint) {
        int subWidth;
        int titleWidth;
        int titleFontSize;
        int subFontSize;
        int maxTitleTwoSinger;
        int maxTitleOneSinger;
        int maxSubText;
        int x;
        titleFontSize = 38;
        subFontSize = 19;
        // "U" and "u" are the types UserSongManager.fillEntries writes for unnumbered and numbered
        // user songs.
        if (entry.songType.compareTo("U") == 0) {
            this.leftIcon = menu.artistMenu.extraItems[0];
        } else if (entry.songType.compareTo("u") == 0) {
            this.leftIcon = menu.artistMenu.extraItems[1];
        } else {
            this.leftIcon = null;
        }
        Paint paint2 = paint;
        // Text sizes stay 38 and 19 unless the size is 74, which raises them to 50 and 24 together
        // with the other constants.
        switch (this.fontSize) {
            case 50 /*50*/:
                this.titleY = 80;
                this.lineHeight = 39;
                this.lineOffset = 40;
                maxTitleTwoSinger = 410;
                maxTitleOneSinger = 560;
                maxSubText = 150;
                break;
            case 74 /*74*/:
                titleFontSize = 50;
                subFontSize = 24;
                this.titleY = 100;
                this.lineHeight = 56;
                this.lineOffset = 58;
                maxTitleTwoSinger = 700;
                maxTitleOneSinger = 910;
                maxSubText = 180;
                break;
            default:
                this.titleY = 80;
                this.lineHeight = 39;
                this.lineOffset = 40;
                maxTitleTwoSinger = 410;
                maxTitleOneSinger = 560;
                maxSubText = 150;
                break;
        }
        paint2.setTextSize((float) titleFontSize);
        if (entry.singer.length() < 2) {
            titleWidth = maxTitleOneSinger;
        } else {
            titleWidth = maxTitleTwoSinger;
        }
        titleWidth = paint.breakText(entry.songName, true, (float) titleWidth, null);
        if (entry.songName.length() > titleWidth) {
            this.title = new StringBuilder(String.valueOf(entry.songName.substring(0, titleWidth))).append("...").toString();
        } else {
            this.title = entry.songName;
        }
        paint2.setTextSize((float) subFontSize);
        subWidth = paint.breakText(entry.singer, true, (float) maxSubText, null);
        if (entry.singer.length() > subWidth) {
            this.subtitle = new StringBuilder(String.valueOf(entry.singer.substring(0, subWidth))).append("...").toString();
        } else {
            this.subtitle = entry.singer;
        }
        x = (int) paint2.measureText(this.subtitle);
        // Right-aligns the subtitle against width, as in layoutNormal.
        this.textX = this.width - x;
    }

    /**
     * Builds a title-only row: it sets the badge and right icons, titleY and lineHeight, and fits
     * the title to one limit, 590 or 860 pixels. The singer length is not checked. subtitle, textX
     * and lineOffset keep their earlier values.
     */
    public void layoutCompact(SongEntry entry, Paint paint) {
        int titleWidth;
        int titleFontSize;
        int titleY;
        int lineHeight;
        int maxTitleTwoSinger;
        // Types "2" and "3" share slot 0; every other type, including unknown ones, gets slot 1,
        // so a badge is always assigned here.
        if (entry.songType.compareTo("2") == 0) {
            this.badgeIcon = menu.backgroundMenuState.extraItems[0];
        } else if (entry.songType.compareTo("3") == 0) {
            this.badgeIcon = menu.backgroundMenuState.extraItems[0];
        } else {
            this.badgeIcon = menu.backgroundMenuState.extraItems[1];
        }
        if (entry.vocal.compareTo("1") == 0) {
            this.rightIcon = menu.backgroundMenuState.extraItems[2];
        } else {
            this.rightIcon = null;
        }
        switch (this.fontSize) {
            case 50 /*50*/:
                titleFontSize = 38;
                titleY = 96;
                lineHeight = 39;
                maxTitleTwoSinger = 590;
                break;
            case 74 /*74*/:
                titleFontSize = 50;
                titleY = 156;
                lineHeight = 56;
                maxTitleTwoSinger = 860;
                break;
            default:
                titleFontSize = 38;
                titleY = 96;
                lineHeight = 39;
                maxTitleTwoSinger = 590;
                break;
        }
        this.titleY = titleY;
        this.lineHeight = lineHeight;
        paint.setTextSize((float) titleFontSize);
        // The limit does not depend on the singer, unlike the other title-fitting layouts.
        titleWidth = paint.breakText(entry.songName, true, (float) maxTitleTwoSinger, null);
        if (entry.songName.length() > titleWidth) {
            this.title = new StringBuilder(String.valueOf(entry.songName.substring(0, titleWidth))).append("...").toString();
        } else {
            this.title = entry.songName;
        }
    }

    /**
     * Works like layoutNormal but copies songNo into number and shows a badge only for type "U".
     * It sets no left or right icon and uses titleY 120 instead of 115 at the base size.
     */
    public void layoutWithNumber(SongEntry entry, Paint paint) {
        int subWidth;
        int titleWidth;
        int titleFontSize;
        int titleY;
        int lineHeight;
        int lineOffset;
        int maxTitleTwoSinger;
        int maxTitleOneSinger;
        int maxSubText;
        int x;
        Paint paint2;
        this.number = entry.songNo;
        if (entry.songType.compareTo("U") == 0) {
            this.badgeIcon = menu.favoriteMenu2.extraItems[5];
        } else {
            this.badgeIcon = null;
        }
        Paint paint3 = paint;
        titleFontSize = 38;
        // subWidth starts as the subtitle text size, 19 or 24 at size 74, and is only passed to
        // setTextSize.
        subWidth = 19;
        switch (this.fontSize) {
            case 50 /*50*/:
                titleY = 120;
                lineHeight = 39;
                lineOffset = 40;
                maxTitleTwoSinger = 410;
                maxTitleOneSinger = 560;
                maxSubText = 150;
                break;
            case 74 /*74*/:
                titleFontSize = 50;
                subWidth = 24;
                titleY = 165;
                lineHeight = 56;
                lineOffset = 58;
                maxTitleTwoSinger = 650;
                maxTitleOneSinger = 860;
                maxSubText = 180;
                break;
            default:
                titleY = 120;
                lineHeight = 39;
                lineOffset = 40;
                maxTitleTwoSinger = 410;
                maxTitleOneSinger = 560;
                maxSubText = 150;
                break;
        }
        this.titleY = titleY;
        this.lineHeight = lineHeight;
        this.lineOffset = lineOffset;
        paint.setTextSize((float) titleFontSize);
        if (entry.singer.length() < 2) {
            titleWidth = maxTitleOneSinger;
        } else {
            titleWidth = maxTitleTwoSinger;
        }
        titleWidth = paint.breakText(entry.songName, true, (float) titleWidth, null);
        if (entry.songName.length() > titleWidth) {
            this.title = new StringBuilder(String.valueOf(entry.songName.substring(0, titleWidth))).append("...").toString();
        } else {
            this.title = entry.songName;
        }
        paint2 = paint3;
        paint2.setTextSize((float) subWidth);
        // titleWidth is reused here to hold how many singer characters fit in maxSubText.
        titleWidth = paint.breakText(entry.singer, true, (float) maxSubText, null);
        if (entry.singer.length() > titleWidth) {
            this.subtitle = new StringBuilder(String.valueOf(entry.singer.substring(0, titleWidth))).append("...").toString();
        } else {
            this.subtitle = entry.singer;
        }
        x = (int) paint.measureText(this.subtitle);
        // Right-aligns the subtitle; a 150-pixel subtitle in a 1000-wide row starts at x 850.
        this.textX = this.width - x;
    }
}
