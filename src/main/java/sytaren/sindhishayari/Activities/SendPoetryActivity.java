/*
 * A form that submits a poem, tagged with a poet chosen from a spinner, under "PendingPosts". The
 * spinner lists each "Poets" child's "topicName", with "" added in front. Choosing a name starts a
 * listener on "Admin/<name>" that collects each entry's "poetPoetry" text into ListPoetry. The
 * post button checks the connection, the selection and both text fields. uploadPoetry then rejects
 * text already in ListPoetry and writes the rest under a pushed key. onDestroy removes both
 * listeners.
 */
package sytaren.sindhishayari.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sytaren.sindhishayari.Connectivity.InternetConnection;
import sytaren.sindhishayari.Models.Poetry;
import sytaren.sindhishayari.R;

public class SendPoetryActivity extends AppCompatActivity {


    protected DatabaseReference userUploadRef = FirebaseDatabase.getInstance().getReference("PendingPosts");
    protected DatabaseReference poetPoetryReference = FirebaseDatabase.getInstance().getReference("Admin");
    protected DatabaseReference poetRef = FirebaseDatabase.getInstance().getReference("Poets");
    protected TextInputLayout poetryTextInputLayout;
    protected TextInputLayout poetrySendTextInputLayout;

    protected Button postBtn;
    //for spinner
    private Spinner topicNameSpinner;
    protected List<String> poetNameList = new ArrayList<>();
    /**
     * The selected poet's existing texts, used only for the duplicate check in uploadPoetry.
     */
    protected List<String> ListPoetry = new ArrayList<>();
    private final String TAG = "MYTAG";


    /**
     * Null until the first selection and "" for the empty first entry; both are rejected by the
     * post button.
     */
    protected String poetNameFromSpinner;
    // The listeners on "Poets" and on the selected poet's poetry, and where the latter is
    // registered.
    private ValueEventListener poetListener;
    private ValueEventListener poetPoetryListener;
    private DatabaseReference selectedPoetReference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_poetry);

        // Only registers a listener; its callback, which uses topicNameSpinner, is delivered later
        // on the main thread, after the lookup below.
        fillPoetSpinner();

        getSupportActionBar().setTitle("Send Us Poetries");

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        poetryTextInputLayout = findViewById(R.id.poetryEditText);
        poetrySendTextInputLayout = findViewById(R.id.poetrySenderEditText);
        postBtn = findViewById(R.id.submitPoetryBtn);
        topicNameSpinner = findViewById(R.id.topicNameSpinner);

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown on every click, before any check.
                StartAppAd.showAd(SendPoetryActivity.this);
                if (InternetConnection.checkConnection(SendPoetryActivity.this)) {
                    // Posting needs a non-empty poet selection and non-empty text in both fields;
                    // with the empty first entry selected, the message below is shown instead.
                    if (poetNameFromSpinner != null && !poetNameFromSpinner.isEmpty() &&
                            !poetryTextInputLayout.getEditText().getText().toString().isEmpty()
                            && !poetrySendTextInputLayout.getEditText().getText().toString().isEmpty()) {

                        // The third argument is the text of the sender field, which uploadPoetry
                        // calls poetName.
                        uploadPoetry(poetNameFromSpinner, poetryTextInputLayout.getEditText().getText().toString(),
                                poetrySendTextInputLayout.getEditText().getText().toString());
                    } else {
                        Toast.makeText(SendPoetryActivity.this, "Please select poetry category and enter your name and poetry", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SendPoetryActivity.this, "Your internet is not working !", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    // Loads the selected poet's poetry for the duplicate check
    class FetchAllPoetryAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {


            // The previous poet's listener goes first, so only the selected poet refills
            // ListPoetry.
            if (poetPoetryListener != null) {
                // selectedPoetReference is set whenever poetPoetryListener is, so the listener is
                // removed from the path it was added on.
                selectedPoetReference.removeEventListener(poetPoetryListener);
            }
            // For the empty entry, no listener is added and ListPoetry stays empty, so nothing
            // counts as a duplicate.
            if (!poetNameFromSpinner.equals("")) {
                // Keeps the whole "Admin" node in the local cache.
                poetPoetryReference.keepSynced(true);
                // The listener refills ListPoetry on every change until another poet is chosen or
                // the screen closes.
                selectedPoetReference = poetPoetryReference.child(poetNameFromSpinner);
                poetPoetryListener = selectedPoetReference.addValueEventListener(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                ListPoetry.clear();
                                if (dataSnapshot.exists()) {
                                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                                        // Entries without a "poetPoetry" child add null, which
                                        // never matches the non-empty text that is posted.
                                        String poetry = data.child("poetPoetry").getValue(String.class);
                                        ListPoetry.add(poetry);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
            }
            return null;
        }
    }


    //fill spinner with poets name
    private void fillPoetSpinner() {
        // Kept so that onDestroy can remove it.
        poetListener = poetRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Runs again on every change to "Poets" until the screen closes, rebuilding the
                // list and setting a new adapter on the spinner.
                poetNameList.clear();
                if (dataSnapshot.exists()) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        String poetNamesString = data.child("topicName").getValue(String.class);
                        poetNameList.add(poetNamesString);
                    }
                    // Position 0 holds "", which the fetch skips and the post button rejects.
                    poetNameList.add(0, "");
                    ArrayAdapter<String> poetSpinnerAdapter =
                            new ArrayAdapter<String>(SendPoetryActivity.this,
                                    android.R.layout.simple_spinner_item, poetNameList);

                    poetSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Each change to "Poets" sets a new adapter and sets the selection listener
                    // again.
                    topicNameSpinner.setAdapter(poetSpinnerAdapter);
                    topicNameSpinner.setOnItemSelectedListener(
                            new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Cleared at once, so the previous poet's texts are not used
                                    // for the check while the new poet's texts load.
                                    ListPoetry.clear();
                                    poetNameFromSpinner = (String) adapterView.getItemAtPosition(i);
                                    // A new task per selection, because an AsyncTask can run only
                                    // once.
                                    new FetchAllPoetryAsyncTask().execute();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            }
                    );

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read of "Poets" shows Firebase's message, and the spinner stays as it
                // was.
                Toast.makeText(SendPoetryActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set by fillPoetSpinner in onCreate, so it is present here.
        poetRef.removeEventListener(poetListener);
        if (poetPoetryListener != null) {
            selectedPoetReference.removeEventListener(poetPoetryListener);
        }
    }

    private void uploadPoetry(String selectedPoet, String poetryText, String poetName) {

        // Exact match only: "abc " and "abc" count as different poems.
        if (ListPoetry.contains(poetryText)) {
            Toast.makeText(SendPoetryActivity.this, "This poetry already exists", Toast.LENGTH_SHORT).show();
        } else {
            // push().getKey() makes a new unique key on the device without a server call.
            String id = userUploadRef.push().getKey();

            Map<String, Object> connectMap = new HashMap<>();
            Poetry poetry = new Poetry(selectedPoet, poetryText, id, poetName);

            // The "/" + id path makes updateChildren write only that child and leave the other
            // pending posts untouched.
            connectMap.put("/" + id, poetry.toPoetryMap());
            userUploadRef.updateChildren(connectMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // On success both fields are cleared and the poet selection is kept for the
                    // next poem.
                    if (task.isSuccessful()) {
                        poetryTextInputLayout.getEditText().getText().clear();
                        poetrySendTextInputLayout.getEditText().getText().clear();
                        Toast.makeText(SendPoetryActivity.this, "Poetry is posted", Toast.LENGTH_SHORT).show();

                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed write shows the exception's message, and the fields keep their
                    // text.
                    Toast.makeText(SendPoetryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
