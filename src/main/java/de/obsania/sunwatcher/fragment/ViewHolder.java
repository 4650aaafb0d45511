/*
 * Holds one list row's checkbox, text and image views, so getView can rebind a recycled row
 * without new lookups.
 */
package de.obsania.sunwatcher.fragment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final PlantListAdapter adapter;

	ViewHolder(PlantListAdapter adapter) {
		super();
		
		this.adapter = adapter;
	}

	CheckBox checkBox;
	TextView text;
	ImageView image;
}
