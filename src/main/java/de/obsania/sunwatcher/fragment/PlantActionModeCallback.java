/*
 * Drives the contextual action bar of the plant list. The mode's tag chooses between the
 * single-selection and the multi-selection menu, a menu click reads the checked ids from the
 * fragment's adapter and opens the matching confirmation dialog, and ending the mode clears the
 * checks and resets the fragment's actionMode field.
 */
package de.obsania.sunwatcher.fragment;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.sunwatcher.R;

// Action-Modus für Einfach- und Mehrfachauswahl: Anlage löschen / Daten löschen
class PlantActionModeCallback implements ActionMode.Callback {

    final PlantListFragment fragment;

    PlantActionModeCallback(PlantListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        boolean result = false;

        if ("single".equals(mode.getTag())) {
            // Clearing first keeps items from piling up when the mode is prepared again, for
            // example after the tag switches from single to multi.
            menu.clear();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.plantlist_single, menu);
            result = true;
        } else if ("multi".equals(mode.getTag())) {
            menu.clear();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.plantlist_multi, menu);
            result = true;
        }

        // False for any other tag, including null, which tells the action mode that the menu was
        // not changed.
        return result;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        fragment.adapter.getCheckedCount();
        long[] ids = fragment.adapter.getCheckedItemIds();
        switch (item.getItemId()) {
            case R.id.erase_data:
                EraseDataDialogFragment.withIds(ids).show(
                        fragment.getSherlockActivity().getSupportFragmentManager(), "dialog");
                break;
            case R.id.delete_plant:
                DeletePlantDialogFragment.withIds(ids).show(
                        fragment.getSherlockActivity().getSupportFragmentManager(), "dialog");
                break;
            default:
                // Any item other than the two actions ends the mode; the two actions leave it open
                // while their dialog is shown.
                mode.finish();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        PlantListAdapter adapter = (PlantListAdapter) fragment.getListAdapter();
        adapter.clearChecked();
        fragment.actionMode = null;
    }
}
