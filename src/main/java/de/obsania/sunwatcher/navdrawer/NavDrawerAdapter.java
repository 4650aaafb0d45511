/*
 * Fills a navigation drawer list with the three row kinds of NavDrawerItem. setEntries rebuilds
 * the adapter's contents from the fixed items given to the constructor, followed by one entry and
 * one divider per NamedItem. getView inflates a layout per row type and highlights the entry whose
 * id equals selectedId. Until setEntries is called the adapter holds no rows.
 */
package de.obsania.sunwatcher.navdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.List;

public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {


	/**
	 * Leading rows, re-added at the top on each setEntries; the constructor does not add them by
	 * itself.
	 */
	List<NavDrawerItem> items;
	private long selectedId;
	private int selectedColor;


	public NavDrawerAdapter(Context context, List<NavDrawerItem> items) {
		// Layout resource 0 is never used by the base class, because getView is overridden.
		super(context, 0);
		this.items = items;
		selectedColor = context.getResources().getColor(R.color.pressed_sunwatcher);
	}


	@Override
	public int getViewTypeCount() {
		// ListView needs every getItemViewType result to lie in 0 to count-1; the types 0, 1 and 2
		// fit a count of 3.
		return NavDrawerItem.ITEM_TYPE_COUNT;
	}


	@Override
	public int getItemViewType(int position) {
		NavDrawerItem item = getItem(position);
		return item.getType();
	}


	@Override
	public boolean isEnabled(int position) {
		// Only entry rows react to clicks; headers and dividers are disabled.
		return getItemViewType(position) == NavDrawerItem.ITEM_TYPE_ENTRY;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		NavDrawerItem item = getItem(position);
		// A recycled convertView is reused as it is; the list hands back only views of the same
		// view type, so it already has the right layout.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (item.getType() == NavDrawerItem.ITEM_TYPE_SEPARATOR) {
				view = inflater.inflate(R.layout.navdrawer_item_separator, null);
			}
			else if (item.getType() == NavDrawerItem.ITEM_TYPE_DIVIDER) {
				view = inflater.inflate(R.layout.navdrawer_item_divider, null);
			}
			else {
				view = inflater.inflate(R.layout.navdrawer_item_entry, null);
			}
		}
		else {
			view = convertView;
		}
		if (item.getType() != NavDrawerItem.ITEM_TYPE_DIVIDER) {
			((TextView) view.findViewById(R.id.navdrawer_item_text)).setText(item.getLabel());
		}
		// Every entry gets its background set on both branches, so a recycled view loses an old
		// highlight. selectedId starts at 0, so an entry with key 0 is highlighted before
		// setSelectedId is called; the color 0 is transparent.
		if (item.getType() == NavDrawerItem.ITEM_TYPE_ENTRY) {
			if(item.getId() == this.selectedId) {
				view.setBackgroundColor(this.selectedColor);
			}
			else {
				view.setBackgroundColor(0);
			}
		}
		return view;
	}


	public void setEntries(List<NamedItem> entries) {
		// Example: 2 fixed items and 3 NamedItems give 2 + 3×2 = 8 rows. A null list skips only
		// its own part.
		clear();
		if (items != null) {
			for (NavDrawerItem entry : items) {
				add(entry);
			}
		}
		if(entries != null) {
			for (NamedItem entry : entries) {
				add(new EntryItem(entry));
				add(new DividerItem());
			}
		}
		notifyDataSetChanged();
	}


	public void setSelectedId(long i) {
		selectedId = i;
		// Redraws the rows so the highlight moves to the new id.
		notifyDataSetChanged();
	}


	public long getSelectedId() {
		return selectedId;
	}


}
