/*
 * Builds the chart settings panel, used as a dialog or an embedded view, from the shared chart
 * settings. The radio group and three checkboxes are first set from MyApp.settings.chartSettings.
 * They then get listeners that write each change back and dispatch a command to the host. Shown as
 * a dialog, the window has no title bar.
 */
package de.obsania.sunwatcher.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

/**
 * Edits MyApp.settings.chartSettings directly. Every change applies at once and is reported to the
 * host; there is no confirm step.
 */
public class ChartSettingsDialogFragment extends BaseDialogFragment {
    /**
     * Package-visible so that OptionsChangeListener can read all three checkbox states.
     */
    RadioButton sumModeButton;
    RadioButton wrModeButton;
    CheckBox specificCheckBox, databoxCheckBox, wrLinesCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
    	// Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.chart_settings_fragment, container, false);
        
        RadioGroup modeGroup = (RadioGroup) view.findViewById(R.id.mode_radiogroup);
        sumModeButton = (RadioButton) view.findViewById(R.id.mode_sum_rb);
        wrModeButton = (RadioButton) view.findViewById(R.id.mode_wr_rb);
        specificCheckBox = (CheckBox) view.findViewById(R.id.specific_cb);
        databoxCheckBox = (CheckBox) view.findViewById(R.id.databox_cb);
        wrLinesCheckBox = (CheckBox) view.findViewById(R.id.wrlines_cb);
                        
        // Any level other than 1 selects the wr button, so the group always starts with one mode
        // checked.
        if (MyApp.settings.chartSettings.level == 1) {
        	sumModeButton.setChecked(true);
        } else {
        	wrModeButton.setChecked(true);
        }
        
        specificCheckBox.setChecked(MyApp.settings.chartSettings.showA);
        databoxCheckBox.setChecked(MyApp.settings.chartSettings.showB);
        wrLinesCheckBox.setChecked(MyApp.settings.chartSettings.showC);
                 
        // Establish Listeners
        modeGroup.setOnCheckedChangeListener(new ModeChangeListener(this));
        
        OptionsChangeListener optionsListener = new OptionsChangeListener(this);
        
        specificCheckBox.setOnCheckedChangeListener(optionsListener);
        databoxCheckBox.setOnCheckedChangeListener(optionsListener);
        wrLinesCheckBox.setOnCheckedChangeListener(optionsListener);
        
        return view;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
            
        // Removes the title bar; the request comes before the fragment sets the dialog's content
        // view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override 
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	System.out.println("jjj");
    }
}
