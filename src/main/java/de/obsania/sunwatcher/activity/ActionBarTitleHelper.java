package de.obsania.sunwatcher.activity;

import com.actionbarsherlock.app.ActionBar;

/**
 * 
 * This class gives us the ability to toggle between two titles in the "title"
 * section of the action bar.
 */
class ActionBarTitleHelper {
	private CharSequence currentTitle;
	private CharSequence defaultTitle;
	private final ActionBar actionBar;

	final NavigationDrawerActivity owner;

	/**
	 * Konstruktor. Initialisiert die Referenz auf die übergeordnete Activity.
	 */
	ActionBarTitleHelper(NavigationDrawerActivity pParent) {
		// The owner's action bar must already exist, so this helper can only be built in or after
		// the owner's onCreate.
		this.owner = pParent;
		actionBar = owner.getSupportActionBar();
	}

	/**
	 * Initialisiert das Hlfsobjekt, speichert den aktuellen Titel als den vorgabewert für alle Seiten.
	 */
	public void initialize() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Must run before either show method. Until then both titles are null.
		defaultTitle = currentTitle = owner.getTitle();
	}

	/**
	 * Zeigt den Standard-Titel.
	 */
	public void showDefaultTitle() {
		actionBar.setTitle(defaultTitle);
	}

	/**
	 * Zeigt den letzten vorgegebenen Titel.
	 */
	public void showCurrentTitle() {
		actionBar.setTitle(currentTitle);
	}
}
