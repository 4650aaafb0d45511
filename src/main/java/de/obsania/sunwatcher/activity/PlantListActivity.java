/*
 * Top-level screen that hosts the plant list fragment and an optional ad view, with a menu item
 * for creating a plant. Confirmed delete and erase dialogs arrive in deliverResult by tag with an
 * "ids" long array, which is boxed and passed to a DeleteFacilitiesTask or an EraseDataTask
 * through startAsyncTask. When the task completes, onTaskComplete refreshes the list fragment. The
 * ad view, when the layout contains one, also gets calls from onResume, onPause and onDestroy.
 */
package de.obsania.sunwatcher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.fragment.PlantListFragment;
import de.obsania.tasks.ManagedTask;

public class PlantListActivity extends NavigationDrawerActivity {

	AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before the layout is inflated, because a theme affects only the
		// views created after it is set.
		setTheme(R.style.AppTheme);
		setContentView(R.layout.toplevel_activity);
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only on first creation; after recreation, the fragment manager
		// restores the existing one.
		if (savedInstanceState == null) {
			PlantListFragment overviewFragment = new PlantListFragment();
			fm.beginTransaction()
				.replace(R.id.content_frame, overviewFragment)
				.commit();
		}
		
		adView = (AdView) this.findViewById(R.id.ad_view);
		// The ad request is built and sent only when the layout contains an ad_view.
		if (adView != null) {
			b_2 adRequest = new d_2()
			.a(b_2.a)
			.a();
	
	  if (MyApp.debuggable) {
	  }
	  adView.a(adRequest);
	  }
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null)
			adView.c();
		
		setSelectedFacilityId(-10L);
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.b();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.a();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.plantlist_default, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class handles the item first; only items it does not consume are checked here.
		boolean result = super.onOptionsItemSelected(item);
		if (!result) {
			switch (item.getItemId()) {
			case R.id.create_new_plant:
					showLoggerTypeDialog();
				result = true;
				break;
			default:
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public void deliverResult(String tag, Bundle data) {
		super.deliverResult(tag, data);
		if ("ConfirmDeleteDialogFragment_OK".equals(tag)) {
			long[] longIds = data.getLongArray("ids");
			if (longIds != null) {
				// The task constructors take Long[], so the primitive ids are boxed one by one;
				// for example, {3, 5} becomes {3L, 5L}. A missing array starts no task.
				Long ids[] = new Long[longIds.length];
				int i = 0;
				for (long l: longIds) ids[i++] = l; 
		        DeleteFacilitiesTask deleteTask = new DeleteFacilitiesTask(PlantListActivity.this, ids, false);
		        startAsyncTask(deleteTask);
			}
		} else if ("ConfirmEraseDataDialogFragment_OK".equals(tag)) {
			long[] longIds = data.getLongArray("ids");
			if (longIds != null) {
				Long ids[] = new Long[longIds.length];
				int i = 0;
				for (long l: longIds) ids[i++] = l; 
	            EraseDataTask eraseTask = new EraseDataTask(PlantListActivity.this, ids, false);
	            startAsyncTask(eraseTask);
			}
		}
	}

	@Override
	public void onTaskComplete(ManagedTask<?, ?, ?> task) {
		// get() is called so that an exception thrown by the task is printed; its result is not
		// used.
		if (task != null && !task.isCancelled()) {
			try {
				task.get();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (task instanceof DeleteFacilitiesTask) {
				// After a delete, the facilities are refreshed before the list. refreshList gets
				// true after a delete and false after an erase.
				refreshFacilities();
				// The cast relies on content_frame holding the PlantListFragment placed there in
				// onCreate.
				PlantListFragment fragment = (PlantListFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
				fragment.refreshList(true);
			} else if (task instanceof EraseDataTask) {
				PlantListFragment fragment = (PlantListFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
				fragment.refreshList(false);
			}
		} else {
			Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
		}
	}

}
