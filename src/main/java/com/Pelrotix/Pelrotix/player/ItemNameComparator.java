/*
 * Orders FileEntry objects by name, ignoring case, so "apple" comes before "Banana". Any other
 * type throws ClassCastException.
 */
package com.Pelrotix.Pelrotix.player;

import java.util.Comparator;

class ItemNameComparator implements Comparator<Object> 
{
	
	final KFManageClass kfMan;
	
	ItemNameComparator(KFManageClass kfManageObject)
	{
		kfMan = kfManageObject;
	}
	
	public int compare(Object obj1, Object obj2) 
	{
		FileEntry item1;
		FileEntry item2;
		item1 = (FileEntry) obj1;
		item2 = (FileEntry) obj2;
		return item1.name.compareToIgnoreCase(item2.name);
		
	}
}
