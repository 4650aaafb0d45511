/*
 * Row contract for the drawer adapter: a type code, a label and an id. The type constants also
 * serve as view type indexes.
 */
package de.obsania.sunwatcher.navdrawer;

public interface NavDrawerItem {
	
	
	int ITEM_TYPE_SEPARATOR = 0;
	int ITEM_TYPE_DIVIDER = 1;
	int ITEM_TYPE_ENTRY = 2;
	int ITEM_TYPE_COUNT = 3;


	int getType();
	
	
	String getLabel();
	
	
	long getId();
	
	
}
