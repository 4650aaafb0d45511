/*
 * Drawer row of separator type that shows a fixed title and reports Long.MIN_VALUE as its id.
 */
package de.obsania.sunwatcher.navdrawer;

public class HeaderItem implements NavDrawerItem {


	String title;


	public HeaderItem(String title) {
		this.title = title;
	}


	@Override
	public int getType() {
		return ITEM_TYPE_SEPARATOR;
	}


	@Override
	public String getLabel() {
		return title;
	}


	@Override
	public long getId() {
		return Long.MIN_VALUE;
	}


}
