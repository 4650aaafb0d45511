/*
 * Selectable drawer row that wraps a NamedItem, taking its label from model.label and its id from
 * model.key.
 */
package de.obsania.sunwatcher.navdrawer;

import de.obsania.sunwatcher.model.NamedItem;

public class EntryItem implements NavDrawerItem {


	NamedItem model;


	public EntryItem(NamedItem model) {
		this.model = model;
	}


	@Override
	public int getType() {
		return ITEM_TYPE_ENTRY;
	}


	@Override
	public String getLabel() {
		return model.label;
	}


	@Override
	public long getId() {
		return model.key;
	}


}
