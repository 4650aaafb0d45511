package de.obsania.sunwatcher.fragment;

import android.view.View;
import android.widget.AdapterView;

// Long-Click auf Listeneintrag wird mit der Position an das Fragment weitergereicht
class PlantLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    final PlantListFragment fragment;

    PlantLongClickListener(PlantListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the list position, not the row id. Returning true consumes the long click, so no
     * normal item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        fragment.updateActionMode(position);
        return true;
    }
}
