/*
 * Starts the HttpOptions screen for the facility being edited, passing facilityId as the
 * BaseColumns._ID extra of the intent.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.provider.BaseColumns;
import android.view.View;

class HttpOptionsClickListener implements View.OnClickListener {
    
    final FacilityEdit facilityEdit;
    
    HttpOptionsClickListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(facilityEdit, HttpOptions.class);
        intent.putExtra(BaseColumns._ID, facilityEdit.facilityId);
        facilityEdit.startActivity(intent);
    }
}
