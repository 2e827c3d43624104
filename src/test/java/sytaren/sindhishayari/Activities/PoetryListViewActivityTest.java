/*
 * Drives PoetryListViewActivity against a database filled through AppTestSupport. Each test writes
 * entries under "Admin/<poet>", opens the screen with that poet in the "poetName" extra, and reads
 * the RecyclerView rows. The helpers open, text and click hide the setup, the row lookup and the
 * settling after a click. The connection is switched with setOnline, and toasts are read from
 * ShadowToast, whose latest text carries over between opens within a test.
 */
package sytaren.sindhishayari.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sytaren.sindhishayari.AppTestSupport.setOnline;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.vorlonsoft.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import sytaren.sindhishayari.AppTestSupport;
import sytaren.sindhishayari.Models.Poetry;
import sytaren.sindhishayari.R;

@RunWith(RobolectricTestRunner.class)
public class PoetryListViewActivityTest {
    /**
     * Toast expected whenever the connection check fails, kept exactly as the screen shows it.
     */
    private static final String NO_INTERNET = "انٽرنيٽ ڪم نه ڪري رهيو آهي!";
    /**
     * Prefix the screen puts before every shared text: a header line, the store link, then blank
     * lines, with the poetry directly after.
     */
    private static final String SHARE_HEADER = "بهترين شاعرن لاءِ هن ايپ کي ڊائونلوڊ ڪريو\n\n"
            + "https://play.google.com/store/apps/details?id=sytaren.sindhishayari\n\n\n";

    private ActivityController<PoetryListViewActivity> controller;
    private PoetryListViewActivity activity;
    private RecyclerView rows;

    /** Puts the poet's entries under Admin/<poet> as (key, text, poster) triples, then opens the poet. */
    private void open(String poet, String... entries) throws InterruptedException {
        // entries.length must be a multiple of three; each key serves as both the child name and
        // the poetryKey, which the report test relies on.
        for (int i = 0; i < entries.length; i += 3) {
            AppTestSupport.put("Admin/" + poet, entries[i],
                    new Poetry(poet, entries[i + 1], entries[i], entries[i + 2]).toPoetryMap());
        }
        // setup runs create, start and resume, so the screen's read has begun before the test
        // continues.
        controller = Robolectric.buildActivity(PoetryListViewActivity.class,
                new Intent().putExtra("poetName", poet)).setup();
        activity = controller.get();
        rows = activity.findViewById(R.id.poetryListViewRecyclerView);
        // With no entries, the adapter may never be set, so the wait ends at once; otherwise it
        // waits for the first delivery to build the adapter.
        AppTestSupport.waitFor(() -> entries.length == 0 || rows.getAdapter() != null);
    }

    private String text(int position, int viewId) {
        return ((TextView) AppTestSupport.row(rows, position).findViewById(viewId)).getText().toString();
    }

    private void click(int position, int viewId) {
        // Settling lets any write or posted work from the click finish before the assertions.
        AppTestSupport.row(rows, position).findViewById(viewId).performClick();
        AppTestSupport.settle();
    }

    /** The poet's entries, last child first, with poster names; later changes show again until the screen closes. */
    @Test
    public void listsPoetryNewestFirstAndShowsLaterChanges() throws InterruptedException {
        open("NewestFirstPoet", "k1", "پهريون بيت", "Ali", "k2", "ٻيو بيت", "Sara");
        // The title comes from the poet extra.
        assertEquals("NewestFirstPoet", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingItemsProgressBar).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 holds k2, the child written last, so rows are in reverse child order.
        assertEquals("ٻيو بيت", text(0, R.id.sendpoetryTextView));
        assertEquals("Sara", text(0, R.id.posterNameTextView));
        assertEquals("Ali", text(1, R.id.posterNameTextView));

        // The listener stays live: a later write appears at the top without reopening.
        AppTestSupport.put("Admin/NewestFirstPoet", "k3", new Poetry("NewestFirstPoet", "ٽيون بيت", "k3", "Ali").toPoetryMap());
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("ٽيون بيت", text(0, R.id.sendpoetryTextView));

        // After destroy, the listener is expected to be gone, so k4 leaves the count at 3.
        controller.destroy();
        AppTestSupport.put("Admin/NewestFirstPoet", "k4", new Poetry("NewestFirstPoet", "چوٿون بيت", "k4", "Ali").toPoetryMap());
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /** The admin poster shows as "Site Admin" with the badge and the crown; others with the user icon. */
    @Test
    public void adminPosterShowsAsSiteAdmin() throws InterruptedException {
        // The second entry's poster is the admin address; by the reversed order it lands at row 0.
        open("AdminPoet", "k1", "بيت", "Ali", "k2", "بيت ٻيو", "admin@sample.example");
        View admin = AppTestSupport.row(rows, 0);
        View other = AppTestSupport.row(rows, 1);
        assertEquals("Site Admin", text(0, R.id.posterNameTextView));
        assertEquals(View.VISIBLE, admin.findViewById(R.id.accountVerifiedImageView).getVisibility());
        // getCreatedFromResId shows which drawable resource the image view was given.
        assertEquals(R.drawable.crown, shadowOf(((ImageView) admin.findViewById(R.id.accountImageView))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.accountVerifiedImageView).getVisibility());
        assertEquals(R.drawable.user, shadowOf(((ImageView) other.findViewById(R.id.accountImageView))
                .getDrawable()).getCreatedFromResId());
    }

    /** An empty poet name or no connection only toasts; the loading bar is hidden either way. */
    @Test
    public void emptyPoetOrOfflineOnlyToasts() throws InterruptedException {
        // An empty name only toasts and reads nothing; with no entries, open does not wait.
        open("");
        assertEquals("شاعر نه مليو !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingItemsProgressBar).getVisibility());

        // Affects the next open: the connection is checked before reading, so no adapter is set
        // even though an entry exists.
        setOnline(false);
        open("OfflinePoet", "k1", "بيت", "Ali");
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertNull(rows.getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingItemsProgressBar).getVisibility());
    }

    /** The menu's search field, as the action bar shows it. */
    private SearchView searchView() {
        // The search field lives in the action bar, outside the content layout, so the whole decor
        // view is searched.
        return find(activity.getWindow().getDecorView());
    }

    private static SearchView find(View view) {
        // Depth-first walk that returns the first SearchView met, or null; the instanceof check in
        // the loop condition ends the loop at once for a view that is not a group.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The query is trimmed, case is ignored, only the poetry text counts, and "" restores all. */
    @Test
    public void searchFiltersByPoetryText() throws InterruptedException {
        // The poster "moon fan" contains "moon" but must not match, which proves only the poetry
        // text is searched.
        open("SearchPoet", "k1", "Moon light", "Ali", "k2", "Sun rise", "moon fan", "k3", "full MOON", "Sara");
        // " mOOn " is trimmed and case-folded, so "Moon light" and "full MOON" match, giving 2;
        // false means the text changes without being submitted.
        searchView().setQuery("  mOOn ", false);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Toast shown when a search runs, compared in escaped form.
        assertEquals("\u0634\u0627\u0639\u0631\u064a \u062c\u064a \u06b3\u0648\u0644\u0627 \u067f\u064a \u0631\u06be\u064a \u0622\u0647\u064a", ShadowToast.getTextOfLatestToast());

        // "fan" occurs only in a poster name, so no row matches.
        searchView().setQuery("fan", false);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, rows.getAdapter().getItemCount());

        searchView().setQuery("", false);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /** Offline the search only toasts; before any data it changes nothing. */
    @Test
    public void searchOfflineOrBeforeDataFiltersNothing() throws InterruptedException {
        // No entries arrive, so the adapter stays null; a search then neither builds one nor
        // toasts.
        open("EmptySearchPoet");
        searchView().setQuery("moon", false);
        assertNull(rows.getAdapter());
        assertNull(ShadowToast.getTextOfLatestToast());

        open("OfflineSearchPoet", "k1", "Moon", "Ali", "k2", "Sun", "Ali");
        // Going offline after the data has loaded: the search only toasts and leaves both rows.
        setOnline(false);
        searchView().setQuery("moon", false);
        AppTestSupport.settle();
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** The row's poetry goes to the clipboard, labelled with the poet. */
    @Test
    public void copyPutsPoetryOnClipboard() throws InterruptedException {
        open("CopyPoet", "k1", "پهريون بيت", "Ali", "k2", "ٻيو بيت", "Ali");
        // Row 1 is k1, the first entry written, because of the reversed order.
        click(1, R.id.copyPoetryBtn);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CopyPoet", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals("پهريون بيت", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Poetry is copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    /** A chooser for the poetry with the header line and the store link. */
    @Test
    public void shareOpensChooser() throws InterruptedException {
        open("SharePoet", "k1", "پهريون بيت", "Ali", "k2", "ٻيو بيت", "Ali");
        click(0, R.id.sharePoetryBtn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The actual send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("SharePoet Poetry", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(SHARE_HEADER + "ٻيو بيت", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void install(String packageName) {
        // Makes the package manager resolve a text/plain ACTION_SEND for this package, so starting
        // it succeeds.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The text goes to WhatsApp or Messenger when installed; else a toast says so. */
    @Test
    public void whatsAppAndMessengerShareOrAskForInstall() throws InterruptedException {
        open("AppSharePoet", "k1", "پهريون بيت", "Ali", "k2", "ٻيو بيت", "Ali");
        // With activity checking on, starting an intent that nothing resolves throws, and the
        // screen is expected to answer with the toasts below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(0, R.id.PoetryWhatsAppBtn);
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        click(0, R.id.messengerPoetryBtn);
        assertEquals("PLease Install Fb Messenger", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.whatsapp");
        install("com.facebook.orca");
        // Each intent targets the app's package and carries the same header prefix.
        click(1, R.id.PoetryWhatsAppBtn);
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(SHARE_HEADER + "پهريون بيت", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        click(1, R.id.messengerPoetryBtn);
        Intent messenger = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertEquals(SHARE_HEADER + "پهريون بيت", messenger.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A report needs a reason, chosen in that dialog, and a description, and a connection; Send writes it, Cancel closes. */
    @Test
    public void reportIsCheckedThenWritten() throws InterruptedException {
        // The keys become the report's node name under Reports.
        open("ReportPoet", "report1", "پهريون بيت", "Ali", "report2", "ٻيو بيت", "Ali");
        click(1, R.id.reportImageButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirms that the dialog's radio options carry their string resources.
        assertEquals(activity.getString(R.string.option6),
                ((RadioButton) dialog.findViewById(R.id.report_Option6)).getText().toString());
        TextInputLayout description = dialog.findViewById(R.id.reportDescription);
        View send = dialog.findViewById(R.id.reportSendButton);

        description.getEditText().setText("غلط لفظ");
        // A description alone is refused, because no reason is chosen yet.
        send.performClick();
        assertEquals("Kindly choose option and describe the issue ", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.report_Option2).performClick();
        // A reason with an empty description is refused as well.
        description.getEditText().setText("");
        send.performClick();
        assertEquals("Kindly choose option and describe the issue ", ShadowToast.getTextOfLatestToast());
        description.getEditText().setText("غلط لفظ");
        setOnline(false);
        // Both fields are filled but the device is offline, so a different toast appears and
        // nothing is written.
        send.performClick();
        assertEquals("Your internet is not working !", ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestSupport.read("Reports/report1").exists());

        setOnline(true);
        // Online, Send writes Reports/report1, closes the dialog and clears the description.
        send.performClick();
        AppTestSupport.settle();
        assertEquals("Report is submitted", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("", description.getEditText().getText().toString());
        DataSnapshot report = AppTestSupport.read("Reports/report1");
        assertEquals("ReportPoet", report.child("poetName").getValue(String.class));
        assertEquals("پهريون بيت", report.child("poetText").getValue(String.class));
        assertEquals("report1", report.child("poetKey").getValue(String.class));
        // optionChoose stores the chosen radio button's text, not its id.
        assertEquals(activity.getString(R.string.option2), report.child("optionChoose").getValue(String.class));
        assertEquals("غلط لفظ", report.child("description").getValue(String.class));

        click(0, R.id.reportImageButton);
        // A new dialog starts with no reason chosen, so the description alone is refused again;
        // Cancel only closes it.
        Dialog second = ShadowDialog.getLatestDialog();
        ((TextInputLayout) second.findViewById(R.id.reportDescription)).getEditText().setText("غلط لفظ");
        second.findViewById(R.id.reportSendButton).performClick();
        AppTestSupport.settle();
        assertEquals("Kindly choose option and describe the issue ", ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestSupport.read("Reports/report2").exists());
        second.findViewById(R.id.reportCancelButton).performClick();
        assertFalse(second.isShowing());
    }

    /** The rate dialog shows at the third launch; the code's wait is 0 days (Time.DAY x 0). */
    @Test
    public void rateDialogShowsAtThirdLaunch() throws Exception {
        // AppRate keeps a static singleton that counts launches; clearing it by reflection starts
        // the count fresh, whatever earlier tests did.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        open("RatePoet");
        open("RatePoet");
        // Two launches are not enough, so no dialog has been shown.
        assertNull(ShadowDialog.getLatestDialog());
        open("RatePoet");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
