/*
 * Robolectric tests that drive TaskDialogManager through its progress dialog and its completion
 * callback. Each task's doInBackground blocks on the shared latch go, so a test can check the
 * dialog while the task still runs and then release it. Completions land in the completed list
 * through the listener handed to each manager. Results posted back from the background thread are
 * delivered by running the main looper with idle().
 */
package de.obsania.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.obsania.sunwatcher.R;

/** Tasks started through TaskDialogManager, as the edit screens and data tools start theirs. */
@RunWith(RobolectricTestRunner.class)
public class TaskDialogManagerTest {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every task the manager reports as finished, in report order; the tests check both which task
     * and how many.
     */
    private final List<ManagedTask<?, ?, ?>> completed = new ArrayList<ManagedTask<?, ?, ?>>();
    private final TaskDialogManager manager = new TaskDialogManager(screen, completed::add);
    /**
     * The one gate for all tasks in a test: await() blocks on it until the test counts it down.
     */
    private final CountDownLatch go = new CountDownLatch(1);

    @Test
    public void startedTaskRunsAndReportsCompletion() throws Exception {
        WaitingTask<String, String> task = new WaitingTask<String, String>(screen.getResources(), new String[] {"x"}, false) {
            @Override
            protected String doInBackground(String... args) {
                await();
                return args[0] + " done";
            }
        };
        manager.execute(task);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals(screen.getString(R.string.common_wait), shadowOf(spinner).getMessage().toString());
        spinner.onBackPressed(); // not cancelable
        assertTrue(spinner.isShowing());
        go.countDown();
        // The completion report reaches the main looper only after the background thread ends, so
        // the test polls instead of asserting at once.
        waitFor(1);
        assertSame(task, completed.get(0));
        // get() returns the background result: the argument "x" plus " done".
        assertEquals("x done", task.get());
        assertFalse(spinner.isShowing());
    }

    @Test
    public void backKeyCancelsACancelableTaskAndReportsIt() throws Exception {
        CountingTask<Void, String> task = new CountingTask<Void, String>(screen.getResources(), new Void[0], true, 3) {
            @Override
            protected String doInBackground(Void... args) {
                TaskProgress step = new TaskProgress();
                step.message = "Step 1";
                step.progress = 1;
                publishProgress(step);
                await();
                return "";
            }
        };
        manager.execute(task);
        ProgressDialog bar = null;
        // The dialog shows only after posted work runs, so the loop idles and sleeps up to 1000
        // times, about 10 s. If no dialog ever shows, bar stays null and the next assert throws.
        for (int i = 0; i < 1000 && bar == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
                bar = (ProgressDialog) ShadowDialog.getLatestDialog();
            else
                Thread.sleep(10);
        }
        assertEquals(3, bar.getMax());
        // This value comes from publishProgress in doInBackground and arrives through the idled
        // looper.
        assertEquals(1, bar.getProgress());
        assertEquals("Step 1", shadowOf(bar).getMessage().toString());
        bar.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The back press reports the task right away, while doInBackground is still blocked in
        // await().
        assertSame(task, completed.get(0));
        assertTrue(task.isCancelled());
        go.countDown();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // After the gate opens and the background work ends, the count is still 1, so a cancelled
        // task is reported only once.
        assertEquals(1, completed.size());
    }

    /** A rotation: a task that finishes, with no result, while detached is reported to the next screen. */
    @Test
    public void taskFinishedWhileDetachedIsReportedOnAttach() throws Exception {
        WaitingTask<Void, Void> task = new WaitingTask<Void, Void>(screen.getResources(), new Void[0], false) {
            @Override
            protected Void doInBackground(Void... args) {
                await();
                return null;
            }
        };
        manager.execute(task);
        // After detachTask the manager no longer reports to this screen; the returned object
        // carries the running task to the next manager.
        Object kept = manager.detachTask();
        go.countDown();
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The task has ended, but nothing is reported while it is detached.
        assertTrue(completed.isEmpty());
        // A new manager for the same activity plays the screen after a rotation. Attaching reports
        // the finished task during this call and leaves no dialog showing.
        new TaskDialogManager(screen, completed::add).attachTask(kept);
        assertSame(task, completed.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void await() {
        try {
            // The timeout keeps a test from hanging if the gate is never opened. On timeout, await
            // returns false, which is ignored, so doInBackground still returns normally.
            go.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // cancelled
        }
    }

    /**
     * Returns quietly on timeout, after about 10 s, and leaves the failure to the test's asserts.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && completed.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
