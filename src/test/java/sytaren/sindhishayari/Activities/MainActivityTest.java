/*
 * Checks the launcher end to end. Two poets written under "Poets" appear in write order, tapping a
 * row starts PoetryListViewActivity with the name in the "poetName" extra, and the button starts
 * SendPoetryActivity. The launch intent comes from the package manager, so the test also confirms
 * that MainActivity is the declared launcher.
 */
package sytaren.sindhishayari.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import sytaren.sindhishayari.AppTestSupport;
import sytaren.sindhishayari.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher lists the poets; a tap opens that poet's list, the button the send screen. */
    @Test
    public void launcherListsPoetsAndOpensTheirPoetryAndTheSendScreen() {
        AppTestSupport.put("Poets", "a1", Collections.singletonMap("topicName", "شاھ لطيف"));
        AppTestSupport.put("Poets", "a2", Collections.singletonMap("topicName", "سچل سرمست"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("sytaren.sindhishayari");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Lets the database listener deliver before any row is read.
        AppTestSupport.settle();
        RecyclerView poets = activity.findViewById(R.id.poetRecyclerView);
        // Rows keep child order, a1 before a2, and each row view is itself a TextView.
        assertEquals("شاھ لطيف", ((TextView) AppTestSupport.row(poets, 0)).getText().toString());
        TextView second = (TextView) AppTestSupport.row(poets, 1);
        assertEquals("سچل سرمست", second.getText().toString());

        second.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // button's intent.
        Intent poetry = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoetryListViewActivity.class.getName(), poetry.getComponent().getClassName());
        assertEquals("سچل سرمست", poetry.getStringExtra("poetName"));

        activity.findViewById(R.id.sendPoetryBtn).performClick();
        assertEquals(SendPoetryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
