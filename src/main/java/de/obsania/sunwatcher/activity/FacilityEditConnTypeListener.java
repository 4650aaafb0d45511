/*
 * Forwards each connection-type spinner selection to FacilityEdit.updateRowVisibility as the
 * selected position; clearing the selection changes nothing.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.AdapterView;

class FacilityEditConnTypeListener implements AdapterView.OnItemSelectedListener {
    
    final FacilityEdit facilityEdit;
    
    FacilityEditConnTypeListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View selectview, int position, long id) {
        // The position is the same value TestConnectionClickListener stores as connType.
        facilityEdit.updateRowVisibility(position);
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do!
    }
}
