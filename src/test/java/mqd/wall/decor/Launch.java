/*
 * Builds a MAIN/LAUNCHER intent limited to the app's own package and resolves it to an activity.
 * It then starts that class with the same intent and walks the screen's view tree to standard
 * output. The printout gives the class name in brackets, then each TextView's text and each list
 * item indented by two spaces, in view-tree order.
 */
package mqd.wall.decor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app (README: the start command): resolves the manifest's
 * launcher activity, starts it in Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the manifest has no launcher activity in this package, resolveActivity returns null
        // and the test fails here.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo;
        // The class is set explicitly so the started screen receives the same intent the resolver
        // matched.
        launcher.setClassName(info.packageName, info.name);
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("[" + info.name + "]");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Lists must be checked before ViewGroup because an AdapterView is one. In the other
        // order, the list's child views would be printed instead of its items.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  " + list.getItemAtPosition(i));
            }
        } else if (view instanceof TextView) {
            // TextView subclasses such as buttons also print here, and the walk never goes below a
            // TextView.
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
