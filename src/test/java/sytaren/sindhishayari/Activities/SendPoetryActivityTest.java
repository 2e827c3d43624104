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
    private static final String INCOMPLETE = "Please select poetry category and enter your name and poetry";

    /**
     * J9: a poet, a text and a name are needed; a known text, of the poet now chosen, is refused; a new one goes to
     * PendingPosts. Closing the screen stops its reads.
     */
    @Test
    public void sendsNewPoetryForReview() throws InterruptedException {
        AppTestSupport.put("Poets", "j9a", Collections.singletonMap("topicName", "J9Poet"));
        AppTestSupport.put("Poets", "j9b", Collections.singletonMap("topicName", "J9Other"));
        AppTestSupport.put("Admin/J9Poet", "k1", new Poetry("J9Poet", "موجود بيت", "k1", "Ali").toPoetryMap());
        AppTestSupport.put("Admin/J9Poet", "k2", new Poetry("J9Poet", "ٻيو بيت", "k2", "Ali").toPoetryMap());
        AppTestSupport.put("Admin/J9Other", "k3", new Poetry("J9Other", "سندس بيت", "k3", "Ali").toPoetryMap());
        ActivityController<SendPoetryActivity> controller = Robolectric.buildActivity(SendPoetryActivity.class).setup();
        SendPoetryActivity activity = controller.get();
        AppTestSupport.settle();
        Spinner spinner = activity.findViewById(R.id.topicNameSpinner);
        assertEquals("", spinner.getItemAtPosition(0));
        assertTrue(activity.poetNameList.contains("J9Other"));
        TextInputLayout poetry = activity.findViewById(R.id.poetryEditText);
        TextInputLayout sender = activity.findViewById(R.id.poetrySenderEditText);

        poetry.getEditText().setText("موجود بيت");
        sender.getEditText().setText("Sara");
        activity.postBtn.performClick();
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());

        spinner.setSelection(activity.poetNameList.indexOf("J9Poet"));
        AppTestSupport.waitFor(() -> activity.ListPoetry.size() == 2);
        activity.postBtn.performClick();
        assertEquals("This poetry already exists", ShadowToast.getTextOfLatestToast());

        poetry.getEditText().setText("نئون بيت");
        sender.getEditText().setText("");
        activity.postBtn.performClick();
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
        sender.getEditText().setText("Sara");
        setOnline(false);
        activity.postBtn.performClick();
        assertEquals("Your internet is not working !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppTestSupport.read("PendingPosts").getValue(Object.class));

        setOnline(true);
        activity.postBtn.performClick();
        AppTestSupport.settle();
        assertEquals("Poetry is posted", ShadowToast.getTextOfLatestToast());
        assertEquals("", poetry.getEditText().getText().toString());
        assertEquals("", sender.getEditText().getText().toString());
        DataSnapshot post = AppTestSupport.read("PendingPosts").getChildren().iterator().next();
        Poetry posted = post.getValue(Poetry.class);
        assertEquals("J9Poet", posted.getPoetName());
        assertEquals("نئون بيت", posted.getPoetPoetry());
        assertEquals("Sara", posted.getPosterName());
        assertTrue(AppTestSupport.read("PendingPosts/" + posted.getPoetryKey()).exists());

        spinner.setSelection(activity.poetNameList.indexOf("J9Other"));
        AppTestSupport.waitFor(() -> activity.ListPoetry.size() == 1);
        AppTestSupport.put("Admin/J9Poet", "k4", new Poetry("J9Poet", "نئون بيت", "k4", "Ali").toPoetryMap());
        assertEquals(Arrays.asList("سندس بيت"), activity.ListPoetry);

        controller.destroy();
        AppTestSupport.put("Poets", "j9c", Collections.singletonMap("topicName", "J9Later"));
        AppTestSupport.put("Admin/J9Other", "k5", new Poetry("J9Other", "پويون بيت", "k5", "Ali").toPoetryMap());
        assertFalse(activity.poetNameList.contains("J9Later"));
        assertEquals(Arrays.asList("سندس بيت"), activity.ListPoetry);
    }
}
