/*
 * Adapter for the plant list that tracks which rows are checked for multi-selection. Checked rows
 * are kept in a SparseBooleanArray that holds only true entries, so its size is the checked count.
 * toggleItem and setChecked change it and refresh the list. Each bound row shows the label, a
 * checkbox whose click toggles selection through the fragment, a highlight when checked, and an
 * image whose click opens the edit screen.
 */
package de.obsania.sunwatcher.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.List;

class PlantListAdapter extends ArrayAdapter<NamedItem> {
	/**
	 * The shown callers pass the same fragment here as in fragment; EditClickListener uses this
	 * one, ItemCheckListener the other.
	 */
	final PlantListFragment parentFragment;
	final List<NamedItem> plants;
	private SparseBooleanArray checkedPositions;
	
	PlantListFragment fragment;

	public PlantListAdapter(PlantListFragment parentFragment, PlantListFragment fragment,  List<NamedItem> plants) {
		super(fragment.getSherlockActivity(), R.layout.plantlist_item, R.id.text1, plants);

		this.parentFragment = parentFragment;
		this.fragment = fragment;
		this.plants = plants;
        checkedPositions = new SparseBooleanArray();
	}

    
    public void toggleItem(int position) {
    	// An absent position reads as false, so the first toggle checks it.
    	setChecked(position, !checkedPositions.get(position));
    }
	
    public void clearChecked() {
    	checkedPositions = new SparseBooleanArray();
    	notifyDataSetChanged();
    }
	
    public void setChecked(int position, boolean checked) {
		// check current item
    	if (checked) {
            checkedPositions.put(position, checked);
    	} else {
            // Unchecked positions are removed rather than stored as false, which keeps
            // getCheckedCount equal to the size.
            checkedPositions.delete(position);
    	}
		
		notifyDataSetChanged();
    }
    
    public SparseBooleanArray getCheckedPositions() {
    	return checkedPositions;
    }

    /**
     * Does not refresh the list, so the caller must call notifyDataSetChanged.
     */
    public void setCheckedPositions(SparseBooleanArray checkedPositions) {
    	this.checkedPositions = checkedPositions;
    }

    public int getCheckedCount() {
        return checkedPositions.size();
    }

    /**
     * Returns null when nothing is checked, otherwise one key per entry in sparse-array order. For
     * checked positions 1 and 4, the result holds the key of row 1, then the key of row 4. A
     * position outside the plant list leaves 0 in its slot.
     */
    public long[] getCheckedItemIds() {
        long[] result;
        
        if (checkedPositions.size() < 1) {
            result = null;
        } else {
        	result = new long[checkedPositions.size()];
        	
        	for (int i = 0; i < checkedPositions.size(); i++) {
        		if (checkedPositions.valueAt(i)) {
                    int position = checkedPositions.keyAt(i);
                    
                    if (position >= 0 && position < plants.size()) {
            			result[i] = getItem(position).key;
                    }
        		}
        	}
        }

        return result;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.plantlist_item, parent, false);
			holder = new ViewHolder(this);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox1);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			holder.image = (ImageView) convertView.findViewById(R.id.imageview1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are rebuilt on each bind, because a recycled row can now show a different
		// position.
		holder.checkBox.setOnClickListener(new ItemCheckListener(this, position));
		holder.image.setOnClickListener(new EditClickListener(this, position));
		holder.text.setText(getItem(position).label);
		holder.checkBox.setChecked(checkedPositions.get(position));
		// Checked rows get a translucent highlight. Others are reset to transparent, so a recycled
		// view loses its old highlight.
		convertView.setBackgroundColor(checkedPositions.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);

        return convertView;
	}
}
