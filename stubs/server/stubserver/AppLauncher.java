/*
 * The app's start command on this machine (see README): launches IndexActivity under Robolectric
 * against the server stand-in, lets the splash finish and the home tab load, and prints what the
 * first screen shows.
 */
package stubserver;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        IndexActivity index = AppHost.launch();
        AppHost.idleUntil(() -> index.findViewById(R.id.recyclerview_classlist) != null
                && ((android.support.v7.widget.RecyclerView) index.findViewById(R.id.recyclerview_classlist)).getAdapter().getItemCount() > 1);
        System.out.println("==== " + index.getString(R.string.app_name) + ": first screen ====");
        for (String text : AppHost.visibleTexts(index.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
