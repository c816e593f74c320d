/*
 * Fills the launcher list from the class names in R.array.activity_000_classes. The package
 * manager looks up each name in the manifest to get its label, and the labels go into a simple
 * text list. A tap starts the class at the same index. The name array and the title array share
 * positions, so row i always opens classNames[i]. The screen reports no reachable parent, so the
 * base class leaves the Up arrow off.
 */
package mqd.wall.decor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the galleries named in R.array.activity_000_classes by their
 * manifest titles, and a tap opens one.
 */
public class MainActivity extends AndromoActivity {

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // False keeps the Up arrow off the launcher screen.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first because it sets the layout; otherwise findViewById
        // below would find no list.
        super.onCreate(savedInstanceState);
        final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        try {
            for (int i = 0; i < classNames.length; i++) {
                ComponentName gallery = new ComponentName(this, classNames[i]);
                // loadLabel returns the activity's own label, or the application's label when the
                // activity declares none.
                titles[i] = getPackageManager().getActivityInfo(gallery, 0).loadLabel(getPackageManager()).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // One class name missing from the manifest stops the whole screen instead of showing a
            // partial list.
            throw new IllegalStateException("A gallery is missing from the manifest", e);
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // classNames is final so the listener can read it. The position indexes it
                // directly because the adapter holds the titles in the same order.
                intent.setClassName(MainActivity.this, classNames[position]);
                ActivityLauncher.start(MainActivity.this, intent);
            }
        });
    }
}
