/*
 * Plain holder for one setting: its id, title, default and current value, option labels, allowed
 * range and changed flag.
 */
package com.Pelrotix.Pelrotix.player;

class SettingItem {
	public int		itemId;
	public String	title;
	public int		defaultValue;
	public int		value;
	public String[]	options;
	public boolean	changed;
	public int		minValue;
	public int		maxValue;
	
	final SettingsStore owner;
	
	SettingItem(SettingsStore owner) {
		this.owner = owner;
	}
}
