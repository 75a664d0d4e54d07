/*
 * An androidx Observer that starts a new MainActivity.LoadTask on the given activity for each
 * non-null List it receives, passing the list as the task's single argument; null values are
 * ignored.
 */
package belbenor.cutout.editor.activity;

import androidx.lifecycle.Observer;

import java.util.List;

public final class TaskLaunchObserver implements Observer {
    public final MainActivity activity;

    public TaskLaunchObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {

        List executionContext = (List) obj;
        if (executionContext != null) {
            activity.new LoadTask().execute(new List[]{executionContext});
        }
    }
}
