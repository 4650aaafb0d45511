/*
 * Shows a list-based chooser for local folders, which in mode 1 also lists and lets the user pick
 * files. onCreate reads the launch extras, wires the select and cancel buttons and loads the first
 * directory. Each later move goes through loadDirectory, which rebuilds two parallel lists that
 * onListItemClick reads by position: fileNames holds paths and rows holds display data.
 * currentPath, parentPath and the select button state are shared by loadDirectory, the click
 * handler and the back button.
 */
package de.obsania.sunwatcher.util;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obsania.sunwatcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**Activity for display local folders/files*/
public class FileDialog extends ListActivity {

	/**
	 * Holds the directory being listed, or after a readable file click in mode 1, that file's
	 * absolute path.
	 */
	String currentPath;

	/**
	 * Set only when a non-root directory is loaded; onBackPressed navigates to it.
	 */
	private String parentPath;

	private String pathLabel;
	private String rootPath = "/";
	private String rootLabel = "/";

	private TextView pathView;
	private Button selectButton;

	private LinearLayout selectLayout;

	/**
	 * Index i here is the path of row i in rows, so both lists must be cleared and filled in the
	 * same order.
	 */
	private List<String> fileNames = new ArrayList<String>();
	private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

	/**
	 * Maps a directory path to the list position last clicked in it.
	 */
	private HashMap<String, Integer> positions = new HashMap<String, Integer>();
	/**
	 * 0 lists directories only and lets a non-root directory be selected; 1 also lists files and
	 * enables selection when a readable file is clicked.
	 */
	private int mode;
	
	protected Dialog errorDialog=null;

	public void onCreate(Bundle lSavedInstanceState) {
		super.onCreate(lSavedInstanceState);
		LogUtil.restoreFacility(lSavedInstanceState, getIntent(), getResources());
		// This is the default result, so finishing without a later setResult reports cancellation
		// with the launching intent as data.
		setResult(RESULT_CANCELED, getIntent());

		setContentView(R.layout.file_dialog_main);
		pathView = (TextView) findViewById(R.id.path);

		pathLabel = getString(R.string.fd_path_label);

		rootPath = getIntent().getStringExtra("ROOT");

		// Without a ROOT extra the whole file system from "/" is browsed.
		if (rootPath == null) {
			rootPath = "/";
		}
		currentPath = rootPath;

		// Setup rootLabel
		rootLabel = getIntent().getStringExtra("ROOT_LABEL");

		// Without ROOT_LABEL the root path itself is shown as its label.
		if (rootLabel == null) {
			rootLabel = rootPath;
		}

		// Setup select button interactions
		selectButton = (Button) findViewById(R.id.fdButtonSelect);
		selectButton.setOnClickListener(new FileDialogOkListener(this));

		// Setup select layout
		selectLayout = (LinearLayout) findViewById(R.id.fdLinearLayoutSelect);

		// Setup cancel button interactions
		Button cancelButton = (Button) findViewById(R.id.fdButtonCancel);
		cancelButton.setOnClickListener(new FileDialogCancelListener(this));

		mode = getIntent().getIntExtra("MODE", 0);

		String startPathString = getIntent().getStringExtra("START_PATH");
		// An unreadable START_PATH does no harm, because loadDirectory falls back to the root.
		if (startPathString != null) {
			navigateTo(startPathString);
		} else {
			navigateTo(rootPath);
		}
		String titleString = getIntent().getStringExtra("TITLE");
		setTitle(titleString == null ? getString(R.string.fd_title) : titleString);
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
	
	protected void onPause() {
		super.onPause();
		// The dialog is closed before the activity pauses; any exception from dismiss is ignored.
		if(errorDialog!=null && errorDialog.isShowing()){
			try{
				errorDialog.dismiss();
			}catch (Exception e) { }
		}
	}


	private void navigateTo(String newDir) {
		loadDirectory(newDir);
	}

	private void loadDirectory(String dirPath) {
		currentPath = dirPath;
		// Both lists are emptied together to keep their positions aligned.
		fileNames.clear();
		rows.clear();
		
		File lCurrentFile = new File(currentPath);
		
		if ((!lCurrentFile.exists()) || (!lCurrentFile.canRead()) || (!lCurrentFile.isDirectory())) {
			// Not a readable directory: fall back to the root directory
			currentPath = rootPath;
			lCurrentFile = new File(currentPath);
		}
		File[] lFileListe = lCurrentFile.listFiles(); 

		// listFiles returns null on an I/O error, so the root is tried once more and an empty
		// array is used if that fails as well.
		if (lFileListe == null) {
			// Listing failed: fall back to the root directory
			currentPath = rootPath;
			lCurrentFile = new File(currentPath);
			lFileListe = lCurrentFile.listFiles();
			if (lFileListe == null) {
				lFileListe = new File[0];
			}
		}

		// The shown path is relative to the root. For example, root "/sdcard" and current
		// "/sdcard/data" give "/data", displayed after rootLabel.
		String current = currentPath.substring(rootPath.length());
		pathView.setText(pathLabel + " " + rootLabel + current);

		selectButton.setEnabled(false);

		// Outside the root, positions 0 and 1 are always the root and parent rows, and directory
		// entries follow from position 2.
		if (!currentPath.equals(rootPath)) {

			String lSelectCaption = getString(R.string.fd_select, lCurrentFile.getName());
			selectButton.setText(lSelectCaption);

			if (mode == 0) {
				selectButton.setEnabled(true);
			}

			addRow(new File(rootPath), Integer.valueOf(R.drawable.ic_launcher_folder), rootLabel);
			fileNames.add(rootPath);

			addRow(new File(lCurrentFile.getParent()), Integer.valueOf(R.drawable.ic_launcher_folder), "../");
			fileNames.add(lCurrentFile.getParent());

			parentPath = lCurrentFile.getParent();
		} else {
			String lSelectCaption = getString(R.string.fd_select, "/");
			selectButton.setText(lSelectCaption);

		}

		// TreeMap keeps the names in case-sensitive String order, so "B" sorts before "a".
		// tailMap("") covers the whole map because "" is the smallest key.
		final TreeMap<String, String> dirsMap = new TreeMap<String, String>();
		final TreeMap<String, String> filesMap = new TreeMap<String, String>();
		for (File file : lFileListe) {
			if (file.isDirectory()) {
				dirsMap.put(file.getName(), file.getPath());
			} else {
				filesMap.put(file.getName(), file.getPath());
			}
		}
		// Directories come before files, and paths and rows are added by iterating the same sorted
		// maps, so their order matches.
		fileNames.addAll(dirsMap.tailMap("").values());

		for (String dir : dirsMap.tailMap("").keySet()) {
			addRow(new File(dirsMap.tailMap("").get(dir)), Integer
					.valueOf( R.drawable.ic_launcher_folder));
		}

		if (mode == 1) {
			fileNames.addAll(filesMap.tailMap("").values());

			for (String file : filesMap.tailMap("").keySet()) {
				addRow(new File(filesMap.tailMap("").get(file)), Integer
						.valueOf( R.drawable.ic_launcher_file));
			}
		}

		// The "key" and "image" entries of each row map to the text and image views of the row
		// layout.
		SimpleAdapter dirsAdapter = new SimpleAdapter(this, rows,
				R.layout.file_dialog_row_single, new String[] { "key",
						"image" },
						new int[] { R.id.fdrowtext, R.id.fdrowimage });
		dirsAdapter.notifyDataSetChanged();
		setListAdapter(dirsAdapter);
	}

	private void addRow(File file, Integer img) {
		addRow(file, img, file.getName());
	}

	private void addRow(File lFile, Integer pImage, String pName) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("key", pName);
		item.put("image", pImage);
		rows.add(item);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes fileNames, which holds the path shown in the same row.
		File sel = new File(fileNames.get(position));

		if (sel.isDirectory()) {
			if (sel.canRead()) {
				// Adds position to positions list
				positions.put(currentPath, position);
				navigateTo(fileNames.get(position));
			} else {
				// Shows folder access alert if cannot read.
				errorDialog = SettingsHelper.showErrorDialog(this, getString(R.string.fd_cant_read, sel.getName()));
				errorDialog.show();
			}
		} else {
			// Gère le click sur un fichier
			if (mode == 1) {
				// The button stays disabled unless the clicked file is readable; on success
				// currentPath points at the file rather than its directory.
				selectButton.setEnabled(false);
				if (sel.canRead()) {
					String lSelectCaption = getString(R.string.fd_select, sel.getName());
					selectButton.setText(lSelectCaption);
					
					selectButton.setEnabled(true);
					currentPath = sel.getAbsolutePath();
				} else {
					// Shows file access alert if cannot read.
					errorDialog = SettingsHelper.showErrorDialog(this, getString(R.string.fd_cant_read, sel.getName()));
					errorDialog.show();
				}
			}
		}
	}
	
	/**Go to parent directory on back button press*/
	public void onBackPressed() {
		// Below the root, back goes up to parentPath; at the root, the default behaviour finishes
		// the activity.
		if (!currentPath.equals(rootPath)) {
			navigateTo(parentPath);
		} else {
			super.onBackPressed();
		}
	}
}
