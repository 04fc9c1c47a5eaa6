/*
 * Accepts only eight-character names such as bg3a.mp4, in any case: 'b', 'g', the owner's
 * currentCategory, one free character, then .mp4. The category is read from the owner on every
 * call, so the owner must set it before each listing.
 */
package com.Pelrotix.Pelrotix.player;

import java.io.File;
import java.io.FilenameFilter;

//////////////////////////////////////////////////////////////////////
//
// BgVideoFilenameFilter 輔助類別，依 owner 目前類別過濾背景影片檔名。
//
class BgVideoFilenameFilter implements FilenameFilter {
	final BgVideoSelector owner;

	BgVideoFilenameFilter(BgVideoSelector woner) {
		this.owner = woner;
	}

	@Override
	public boolean accept(File dir, String s) {
		boolean retval = true;
		s = s.toLowerCase();
		if(s.endsWith(".mp4") && s.length() == 8){
			// 大小寫都吃。統一轉小寫比較。
			if(s.charAt(0) != 'b' || s.charAt(1) != 'g' || s.charAt(2) != owner.currentCategory){
				// 比較目前類別。
				retval = false;
			}
		}
		else{
			retval = false;
		}
		return retval;
	}
}
