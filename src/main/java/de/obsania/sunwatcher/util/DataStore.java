package de.obsania.sunwatcher.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.obsania.sunwatcher.model.AppSettings;

import java.util.HashMap;

/**
 * This class retains a cache for application settings.
 *
 */
public class DataStore {
	
	private DatabaseHelper dbHelper;
	
	private SQLiteDatabase database;

	/** The {@link AppSettings} cache. */
	HashMap<Long, AppSettings> entityCache = new HashMap<Long, AppSettings>();
	
	private final Context context;
	
	
	public DataStore(Context context) {
		
		this.context = context;
	}

	
	/**
	 * open must have been called first, because dbHelper is dereferenced here.
	 */
	public void close() {
		
		dbHelper.close();
		dbHelper = null;
		database = null;	

	}
	
	
	/**
	 * Each call creates a new helper. It returns this so calls can be chained.
	 */
	public DataStore open() {
		
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		
		return this;
	}

	
	public SQLiteDatabase getDatabase() {
		
		// This is null before open and after close.
		return database;
	}

	
	public void cachePlant(AppSettings entity) {
		
		// Null entities are ignored. A later entity with the same id replaces the earlier one.
		if (entity != null) {
			synchronized (entityCache) {
				entityCache.put(entity.id, entity);
			}
		}
	}
	
	
	public AppSettings getCachedPlant(long id) {
		
		synchronized (entityCache) {
			return entityCache.get(id);
		}
	}
	
	
	public void invalidatePlant(long id) {
		
		synchronized (entityCache) {
			entityCache.remove(id);
		}
	}
}
