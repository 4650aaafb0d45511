/*
 * Row checkbox handler that forwards its position to the list fragment, which toggles that row's
 * selection and updates the action mode.
 */
package de.obsania.sunwatcher.fragment;

import android.view.View;

class ItemCheckListener implements View.OnClickListener {
	final PlantListAdapter adapter;
	final int position;

	ItemCheckListener(PlantListAdapter adapter, int position) {
		super();
		
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.updateActionMode(position);
	}
}
