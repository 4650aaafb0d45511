/*
 * Drawer row of divider type with an empty label and Long.MIN_VALUE as its id.
 */
package de.obsania.sunwatcher.navdrawer;

public class DividerItem implements NavDrawerItem {


	@Override
	public int getType() {
		return ITEM_TYPE_DIVIDER;
	}


	@Override
	public String getLabel() {
		return "";
	}


	@Override
	public long getId() {
		return Long.MIN_VALUE;
	}


}
