/*
 * Click handler for a list row's image that opens FacilityEdit for the plant at its position. The
 * item is looked up in the fragment's current adapter. The plant key travels as the "_id" extra,
 * or -1 when no item is found.
 */
package de.obsania.sunwatcher.fragment;

import android.content.Intent;
import android.view.View;

import de.obsania.sunwatcher.activity.FacilityEdit;
import de.obsania.sunwatcher.model.NamedItem;

class EditClickListener implements View.OnClickListener {
	final PlantListAdapter adapter;
	final int position;
	
	EditClickListener(PlantListAdapter adapter, int position) {
		super();
		
		this.adapter= adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		NamedItem item = adapter.parentFragment.adapter.getItem(position);
		long id = (item != null) ? item.key : -1;
		
		Intent i = new Intent(adapter.parentFragment.getSherlockActivity(), FacilityEdit.class);
		i.putExtra("_id", id);
		adapter.parentFragment.startActivity(i);
	}
}
