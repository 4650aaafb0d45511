package de.obsania.sunwatcher.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests of the type editors share: a plant opened as the plant list opens it (FacilityEdit
 * hands it on to its type's editor), its screen and the dialogs it shows. Background tasks run as
 * soon as they start; what they post runs on idle().
 */
public abstract class EditorTestBase {
    long id;
    ActivityController<? extends Activity> ctl;
    Activity edit;

    @Before
    public void tasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Creates a plant of the type as the create dialog does and opens it. */
    Activity open(int type) throws Exception {
        id = MyApp.plantStore.addPlant(type, "", "");
        return reopen();
    }

    /** FacilityEdit, started with the plant's _id, hands the plant on to its type's editor. */
    Activity reopen() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FacilityEdit.class).putExtra("_id", id);
        Activity first = Robolectric.buildActivity(FacilityEdit.class, in).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        ctl = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        return edit = ctl.get();
    }

    AppSettings stored() {
        return MyApp.plantStore.getPlant(id);
    }

    View view(int viewId) {
        return edit.findViewById(viewId);
    }

    String text(int viewId) {
        return ((TextView) view(viewId)).getText().toString();
    }

    void type(int viewId, String text) {
        ((EditText) view(viewId)).setText(text);
    }

    void click(int viewId) {
        view(viewId).performClick();
        idle();
    }

    /** Enters the portal account and tests the connection. */
    void testAccount(String user, String password) {
        type(R.id.ftp_username, user);
        type(R.id.ftp_password, password);
        click(R.id.test_connection);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Answers the latest dialog with its positive button. */
    static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts the latest dialog shows. */
    static String dialogText() {
        return dialogText(dialog().getWindow().getDecorView());
    }

    static String dialogText(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView)
            b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(dialogText(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
