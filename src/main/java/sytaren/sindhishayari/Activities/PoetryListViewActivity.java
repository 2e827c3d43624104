/*
 * Shows the poetry of one poet, whose name comes from the "poetName" extra, in a RecyclerView fed
 * by a Firebase listener on "Admin/<name>". onCreate sets up ads and the rating prompt, and it
 * starts the fetch only for a non-empty name while online. Each data change rebuilds ListPoetry in
 * reverse key order and sets a new adapter. The action bar's search box filters through that
 * adapter, and onDestroy removes the listener.
 */
package sytaren.sindhishayari.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.StoreType;
import com.vorlonsoft.android.rate.Time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sytaren.sindhishayari.Adapters.PoetryListAdapter;
import sytaren.sindhishayari.Connectivity.InternetConnection;
import sytaren.sindhishayari.Models.Poetry;
import sytaren.sindhishayari.R;

public class PoetryListViewActivity extends AppCompatActivity {


    /**
     * Shared by the fetch and by onDestroy; each poet's poetry sits in a child named after the
     * poet.
     */
    protected DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Admin");

    /**
     * Reused across updates and cleared before each refill; every new adapter is built on this
     * same list.
     */
    private List<Poetry> ListPoetry = new ArrayList<>();

    protected RecyclerView listViewRecyclerView;
    protected PoetryListAdapter poetryListAdapter;
    protected String Poet;
    private Banner mainPoetAdView;
    protected ProgressBar itemProgressBar;
    private ValueEventListener poetryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_listviewactivity);

        mainPoetAdView = findViewById(R.id.poetryListViewAdView);
        StartAppAd.showAd(this);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        mainPoetAdView.loadAd();

        // The rating settings and texts take effect through monitor() at the end of the chain; the
        // show calls below then decide from them whether to open the dialog.
        AppRate.with(this)
                .setTitle("\u0627\u064a\u067e\u0644\u064a\u06aa\u064a\u0634\u0646 \u06a9\u064a \u0631\u064a\u067d\u0646\u06af \u068f\u064a\u0648")
                .setMessage("\u0627\u0633\u0627\u0646 \u062c\u064a \u0627\u064a\u067e \u06a9\u064a \u0631\u064a\u067d\u0646\u06af \u068f\u064a\u0654\u064a \u067b\u064a\u0646 \u062f\u0648\u0633\u062a\u0646 \u062a\u0627\u064a\u0654\u064a\u0646 \u0627\u064a\u067e\u0644\u064a\u06aa\u064a\u0634\u0646 \u06a9\u064a \u067e\u06be\u0686\u0627\u064a\u0654\u06bb \u06fe \u0627\u0633\u0627\u0646 \u062c\u064a \u0645\u062f\u062f \u06aa\u064a\u0648 \u067e\u0648\u0621 \u062f\u064a\u0631 \u0687\u0627 \u062c\u064a \u06be\u0627\u06bb\u064a \u0631\u064a\u067d\u06af \u068f\u064a\u0648 ")
                .setTextNever("\u0646\u0640 \u0645\u06be\u0631\u0628\u0627\u0646\u064a")
                .setTextLater("\u0646\u0640 \u0628\u0627\u062f \u06fe ")
                .setTextRateNow("\u06be\u0627\u06bb\u064a \u064a\u0654\u064a \u0631\u064a\u067d \u06aa\u064a\u0648")
                .setStoreType(StoreType.GOOGLEPLAY)
                .setTimeToWait(Time.DAY, (short) 0)
                .setLaunchTimes((byte) 3)
                .setRemindTimeToWait(Time.DAY, (short) 2)
                .setRemindLaunchesNumber((byte) 1)
                .setSelectedAppLaunches((byte) 1)
                .setShowLaterButton(true)
                .set365DayPeriodMaxNumberDialogLaunchTimes((short) 3)
                .setVersionCodeCheck(true)
                .setVersionNameCheck(true)
                .setDebug(false)
                .setOnClickButtonListener(which -> Log.d(getLocalClassName(),
                        Byte.toString(which)))
                .monitor();

        int storeType = AppRate.with(this).getStoreType();
        // Google Play matches the store set above. With it, the dialog is skipped only when Play
        // Services is missing; any other result still shows it.
        if (storeType == StoreType.GOOGLEPLAY) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability
                    .getInstance();
            int resultCode = googleApiAvailability
                    .isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SERVICE_MISSING)
                AppRate.showRateDialogIfMeetsConditions(this);
        } else {
            AppRate.showRateDialogIfMeetsConditions(this);
        }

        // Poet gives both the action bar title and the child node that is read here and
        // unregistered in onDestroy.
        Poet = getIntent().getStringExtra("poetName");

        getSupportActionBar().setTitle(Poet);

        itemProgressBar = findViewById(R.id.loadingItemsProgressBar);


        //ProgressBar
        itemProgressBar.setVisibility(View.VISIBLE);

        //RecyclerView
        listViewRecyclerView = findViewById(R.id.poetryListViewRecyclerView);
        listViewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        listViewRecyclerView.hasFixedSize();


        // With an empty name, only a message is shown and no listener is registered.
        if (Poet.isEmpty()) {
            itemProgressBar.setVisibility(View.GONE);
            Toast.makeText(PoetryListViewActivity.this, "\u0634\u0627\u0639\u0631 \u0646\u0647 \u0645\u0644\u064a\u0648 !", Toast.LENGTH_SHORT).show();
        } else {
            itemProgressBar.setVisibility(View.GONE);
            // When offline, poetryListener stays null, so onDestroy has nothing to remove.
            if (InternetConnection.checkConnection(this)) {
                new FetchAllPoetryAsyncTask().execute();
            } else {
                Toast.makeText(PoetryListViewActivity.this, "\u0627\u0646\u067d\u0631\u0646\u064a\u067d \u06aa\u0645 \u0646\u0647 \u06aa\u0631\u064a \u0631\u0647\u064a\u0648 \u0622\u0647\u064a!", Toast.LENGTH_SHORT).show();
            }
        }


    }

    //ALl Poetry fetch
    class FetchAllPoetryAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {


            // keepSynced(true) on "Admin" keeps the whole node, not only this poet's child, in the
            // local cache.
            databaseReference.keepSynced(true);
            // The listener is removed in onDestroy. Firebase delivers its callbacks on the main
            // thread, so every change until then rebuilds the list and sets a fresh adapter there.
            poetryListener = databaseReference.child(Poet).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Clearing first makes each snapshot replace the list instead of adding to it.
                    ListPoetry.clear();
                    // When the node does not exist, the list is left empty and no new adapter is
                    // set.
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            // Each child is mapped to Poetry, in key order, and the reverse below
                            // puts the last key first, so children k1, k2 and k3 show as k3, k2,
                            // k1.
                            Poetry poetry = data.getValue(Poetry.class);
                            ListPoetry.add(poetry);
                        }
                        Collections.reverse(ListPoetry);
                        // The search handler filters through this field, so it always works on the
                        // latest adapter.
                        poetryListAdapter = new PoetryListAdapter(ListPoetry);
                        listViewRecyclerView.setAdapter(poetryListAdapter);

                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A cancelled read, such as a denied permission, only shows Firebase's
                    // message.
                    Toast.makeText(PoetryListViewActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


            return null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (poetryListener != null) {
            // Removed from the same path it was added on.
            databaseReference.child(Poet).removeEventListener(poetryListener);
        }
    }

    //search functionality

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.peotry_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.poetry_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Sets the keyboard action to Done.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // A connection is required even for filtering; when offline, a message is shown
                // and the list is not filtered.
                if (InternetConnection.checkConnection(PoetryListViewActivity.this)) {

                    // The adapter is null until the first snapshot with data arrives, so typing
                    // before then only logs.
                    if (listViewRecyclerView.getAdapter() != null) {

                        // Filters on every keystroke and shows a message each time.
                        poetryListAdapter.getFilter().filter(s);
                        Toast.makeText(PoetryListViewActivity.this, "\u0634\u0627\u0639\u0631\u064a \u062c\u064a \u06b3\u0648\u0644\u0627 \u067f\u064a \u0631\u06be\u064a \u0622\u0647\u064a", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("Message", "No Data ");
                    }


                } else {
                    Toast.makeText(PoetryListViewActivity.this, "\u0627\u0646\u067d\u0631\u0646\u064a\u067d \u06aa\u0645 \u0646\u0647 \u06aa\u0631\u064a \u0631\u0647\u064a\u0648 \u0622\u0647\u064a!", Toast.LENGTH_SHORT).show();
                }


                // Returning false leaves the default handling in place.
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Shows a message whenever the search box loses focus.
                if (!hasFocus) {
                    Toast.makeText(PoetryListViewActivity.this, "Closed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Returning true makes the inflated menu appear.
        return true;
    }
}
