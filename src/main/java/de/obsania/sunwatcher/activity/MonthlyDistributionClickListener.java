/*
 * Starts MonatlicheVerteilung for the facility being edited, passing facilityId under
 * BaseColumns._ID, the same extra key the other FacilityEdit listeners use.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.provider.BaseColumns;
import android.view.View;

class MonthlyDistributionClickListener implements View.OnClickListener {
    
    final FacilityEdit facilityEdit;
    
    MonthlyDistributionClickListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(facilityEdit, MonatlicheVerteilung.class);
        intent.putExtra(BaseColumns._ID, facilityEdit.facilityId);
        facilityEdit.startActivity(intent);
    }
}
