/*
 * Checks the send screen end to end. Its spinner is filled from "Poets" after an empty first item,
 * and choosing a poet loads that poet's texts from "Admin/<poet>" into ListPoetry. The post button
 * refuses missing fields, a text already listed for the chosen poet, and any post made offline;
 * otherwise it writes a Poetry under "PendingPosts" keyed by its own poetryKey and clears both
 * fields. After destroy, neither list changes.
 */
package sytaren.sindhishayari.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sytaren.sindhishayari.AppTestSupport.setOnline;

import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import sytaren.sindhishayari.AppTestSupport;
import sytaren.sindhishayari.Models.Poetry;
import sytaren.sindhishayari.R;

@RunWith(RobolectricTestRunner.class)
public class SendPoetryActivityTest {
    /**
     * One toast covers every missing field: no poet, no text or no name.
     */
    private static final String INCOMPLETE = "Please select poetry category and enter your name and poetry";

    /**
     * A poet, a text and a name are needed; a known text, of the poet now chosen, is refused; a new one goes to
     * PendingPosts. Closing the screen stops its reads.
     */
    @Test
    public void sendsNewPoetryForReview() throws InterruptedException {
        AppTestSupport.put("Poets", "b1", Collections.singletonMap("topicName", "SendPoet"));
        AppTestSupport.put("Poets", "b2", Collections.singletonMap("topicName", "OtherPoet"));
        AppTestSupport.put("Admin/SendPoet", "k1", new Poetry("SendPoet", "موجود بيت", "k1", "Ali").toPoetryMap());
        AppTestSupport.put("Admin/SendPoet", "k2", new Poetry("SendPoet", "ٻيو بيت", "k2", "Ali").toPoetryMap());
        AppTestSupport.put("Admin/OtherPoet", "k3", new Poetry("OtherPoet", "سندس بيت", "k3", "Ali").toPoetryMap());
        ActivityController<SendPoetryActivity> controller = Robolectric.buildActivity(SendPoetryActivity.class).setup();
        SendPoetryActivity activity = controller.get();
        AppTestSupport.settle();
        Spinner spinner = activity.findViewById(R.id.topicNameSpinner);
        // Position 0 is an empty placeholder, so the screen starts with no poet chosen.
        assertEquals("", spinner.getItemAtPosition(0));
        assertTrue(activity.poetNameList.contains("OtherPoet"));
        TextInputLayout poetry = activity.findViewById(R.id.poetryEditText);
        TextInputLayout sender = activity.findViewById(R.id.poetrySenderEditText);

        poetry.getEditText().setText("موجود بيت");
        sender.getEditText().setText("Sara");
        // The text already exists for SendPoet, but with no poet chosen the incomplete message
        // wins, so the field check comes before the duplicate check.
        activity.postBtn.performClick();
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());

        spinner.setSelection(activity.poetNameList.indexOf("SendPoet"));
        // Waits until SendPoet's two texts are loaded, so that the duplicate check has data.
        AppTestSupport.waitFor(() -> activity.ListPoetry.size() == 2);
        activity.postBtn.performClick();
        assertEquals("This poetry already exists", ShadowToast.getTextOfLatestToast());

        poetry.getEditText().setText("نئون بيت");
        sender.getEditText().setText("");
        activity.postBtn.performClick();
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
        sender.getEditText().setText("Sara");
        setOnline(false);
        // The connection check comes after the field and duplicate checks, and nothing is written
        // under PendingPosts.
        activity.postBtn.performClick();
        assertEquals("Your internet is not working !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppTestSupport.read("PendingPosts").getValue(Object.class));

        setOnline(true);
        activity.postBtn.performClick();
        AppTestSupport.settle();
        assertEquals("Poetry is posted", ShadowToast.getTextOfLatestToast());
        assertEquals("", poetry.getEditText().getText().toString());
        assertEquals("", sender.getEditText().getText().toString());
        // The only child under PendingPosts is the new post.
        DataSnapshot post = AppTestSupport.read("PendingPosts").getChildren().iterator().next();
        Poetry posted = post.getValue(Poetry.class);
        assertEquals("SendPoet", posted.getPoetName());
        assertEquals("نئون بيت", posted.getPoetPoetry());
        assertEquals("Sara", posted.getPosterName());
        // The node name equals the poetryKey stored inside it.
        assertTrue(AppTestSupport.read("PendingPosts/" + posted.getPoetryKey()).exists());

        // Switching poet replaces ListPoetry with OtherPoet's single text, so duplicates are only
        // ever checked against the chosen poet.
        spinner.setSelection(activity.poetNameList.indexOf("OtherPoet"));
        AppTestSupport.waitFor(() -> activity.ListPoetry.size() == 1);
        // A write for the previous poet must not reach ListPoetry, which shows that its listener
        // was dropped on the switch.
        AppTestSupport.put("Admin/SendPoet", "k4", new Poetry("SendPoet", "نئون بيت", "k4", "Ali").toPoetryMap());
        assertEquals(Arrays.asList("سندس بيت"), activity.ListPoetry);

        // After destroy, a new poet and a new text for the chosen poet are both ignored.
        controller.destroy();
        AppTestSupport.put("Poets", "b3", Collections.singletonMap("topicName", "LaterPoet"));
        AppTestSupport.put("Admin/OtherPoet", "k5", new Poetry("OtherPoet", "پويون بيت", "k5", "Ali").toPoetryMap());
        assertFalse(activity.poetNameList.contains("LaterPoet"));
        assertEquals(Arrays.asList("سندس بيت"), activity.ListPoetry);
    }
}
