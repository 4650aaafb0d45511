/*
 * Base for screens with a left navigation drawer. onCreate seeds a NavDrawerAdapter with a fixed
 * overview entry (id -10), a divider and a facilities header. It then attaches DrawerStateListener
 * and DrawerItemClickListener, sets up the title helper and the toggle, and shows a welcome dialog
 * on first start or after an update. onResume reloads the facility entries from the plant store,
 * and the adapter holds the selected facility id. Facility creation runs from showLoggerTypeDialog
 * through the type picker back into deliverResult, which adds the plant and opens its editor.
 */
package de.obsania.sunwatcher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.navdrawer.NavDrawerAdapter;
import de.obsania.sunwatcher.navdrawer.DividerItem;
import de.obsania.sunwatcher.navdrawer.EntryItem;
import de.obsania.sunwatcher.navdrawer.HeaderItem;
import de.obsania.sunwatcher.navdrawer.NavDrawerItem;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationDrawerActivity extends AsyncTaskActivity
		implements DialogResultListener {
	/**
	 * Holds the drawer rows and the selected facility id; DrawerItemClickListener reads rows from
	 * it by position.
	 */
	NavDrawerAdapter drawerAdapter;
	DrawerLayout drawerLayout;
	ListView drawerList;
	com.a.a.a.a_2 drawerToggle;
	ActionBarTitleHelper actionBarHelper;
	/**
	 * Set by DrawerStateListener: true while any part of the drawer is visible.
	 */
	boolean drawerOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// findViewById needs a content view with drawer_layout and left_drawer by this point;
		// without one these are null and the setup below throws.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		List<NavDrawerItem> facilities = new ArrayList<NavDrawerItem>();

		// The -10 id is what DrawerItemClickListener checks to open the plant list.
		NamedItem lAlleAnlagen = new NamedItem(-10, this
				.getString(R.string.overview_bulk_edit));
		facilities.add(new EntryItem(lAlleAnlagen));
		facilities.add(new DividerItem());
		String lHeader = getString(R.string.label_facilities);

		facilities.add(new HeaderItem(lHeader));

		// set up the drawer's list view with items and click listener
		drawerAdapter = new NavDrawerAdapter(this, facilities);

		drawerLayout.setDrawerListener(new DrawerStateListener(this));
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		// initialize records the activity title as the default that DrawerStateListener restores
		// when the drawer closes.
		actionBarHelper = createActionBarHelper();
		actionBarHelper.initialize();

		drawerToggle = new com.a.a.a.a_2(this, /* host Activity */
		drawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer_dark, /* nav drawer icon to replace 'Up' caret */
		R.string.app_name, /* "open drawer" description */
		R.string.app_name /* "close drawer" description */);
		drawerToggle.a();

		// First start takes precedence over the update check. Each branch saves the current
		// version before showing its dialog, so later starts compare against that version.
		if (MyApp.settings.isFirstStart()) {
			MyApp.settings.saveLastOpenedVersion();

			Dialog lWelcomeTitleDialog = de.obsania.sunwatcher.util.DialogFactory
					.createWelcomeTitleDialog(this);
			lWelcomeTitleDialog.show();
		} else if (MyApp.settings.isUpdatedSinceLastOpen()) {

			MyApp.settings.saveLastOpenedVersion();

			Dialog lWelcomeDialog = de.obsania.sunwatcher.util.DialogFactory
					.createWelcomeDialog(this);
			lWelcomeDialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		int resultCode = com.google.android.gms.common.g
				.a(this);
		if (resultCode == 0) {
		}

		// Runs on every resume, so facilities changed in other screens show up in the drawer.
		refreshFacilities();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (drawerToggle.a(item)) {
			return true;
		}

		switch (item.getItemId()) {
		case R.id.settings:
			startActivity(new Intent(getApplicationContext(),
					SettingsActivity.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	public void refreshFacilities() {

		List<NamedItem> facilities = MyApp.plantStore.getPlantList();
		drawerAdapter.setEntries(facilities);
	}

	/**
	 * The selection lives only in the adapter. DrawerItemClickListener treats a negative value as
	 * no facility selected.
	 */
	public void setSelectedFacilityId(long pSelectedId) {
		drawerAdapter.setSelectedId(pSelectedId);
	}

	public long getSelectedFacilityId() {
		return drawerAdapter.getSelectedId();
	}

	/**
	 * Fordert den Benutzer auf, einen Anlagen-Typ aus dem String-Array
	 * "logger_type_entries" auszuwählen oder abzubrechen.
	 */
	public void showLoggerTypeDialog() {
		LoggerTypeDialogFragment fragment = LoggerTypeDialogFragment.newInstance();
		fragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Wird aufgerufen, wenn ein Dialog abgeschlossen wurde. Erhält die
	 * Bezeichnung des ausgelösten Kommandos und die für die Auswahl relevanten
	 * Parameter.
	 */
	@Override
	public void deliverResult(String command, Bundle parameter) {
		// This handles only the logger-type choice; other commands, such as the facility change
		// sent by DrawerItemClickListener, fall through with no effect in this method.
		if ("CreateNewPlantDialogFragment_SELECTED".equals(command)) {
			// -1 covers a missing value and fails the range check. A valid index picks the
			// matching string from logger_type_values; for example, index 2 takes the third value.
			int lIndex = parameter.getInt("value", -1);
			String[] lValues = getResources().getStringArray(
					R.array.logger_type_values);
			if (lIndex >= 0 && lIndex < lValues.length) {
				String lModel = lValues[lIndex];
				int lValue = 0;
				// Blank or unparsable type values create nothing.
				if (lModel != null && lModel.trim().length() >= 1) {
					try {
						lValue = Integer.parseInt(lModel);
					} catch (Exception ex) {
						return;
					}

					long lNewId = MyApp.plantStore.addPlant(lValue, "", "");
					// A non-positive id means the store could not add the plant, which is reported
					// with a long toast.
					if (lNewId > 0) {
						Intent lIntent = new Intent(this, FacilityEdit.class);
						lIntent.putExtra("_id", lNewId);
						startActivity(lIntent);
					} else {
						Toast.makeText(
								this,
								getString(R.string.settings_create_facility_error),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private ActionBarTitleHelper createActionBarHelper() {
		return new ActionBarTitleHelper(this);
	}

}
