/*
 * Shows a scrolling list of poet names read live from the database node "Poets" and opens
 * SendPoetryActivity from a button. The list and the adapter are built with the instance, so the
 * adapter holds the same list object that the listener later refills. Each change under "Poets"
 * clears the list, re-adds every child's "topicName" in child order, and tells the adapter to
 * redraw. The listener is registered in onCreate and is not removed by the code shown here.
 */
package sytaren.sindhishayari.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import sytaren.sindhishayari.Adapters.PoetAdapter;
import sytaren.sindhishayari.R;

/**
 * The launcher: lists the poets of "Poets" and opens SendPoetryActivity from its button.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared with poetAdapter, so it must be changed in place and never replaced, or the adapter
     * would keep drawing the old list.
     */
    protected List<String> poetNameList = new ArrayList<>();
    protected PoetAdapter poetAdapter = new PoetAdapter(poetNameList);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView poetRecyclerView = findViewById(R.id.poetRecyclerView);
        poetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        poetRecyclerView.setAdapter(poetAdapter);

        findViewById(R.id.sendPoetryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SendPoetryActivity.class));
            }
        });

        // Fires once with the current contents and again on every later change, each time
        // delivering the whole node rather than a difference.
        FirebaseDatabase.getInstance().getReference("Poets").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each delivery a full replacement, so a removed poet
                // disappears and no name is listed twice.
                poetNameList.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // A child without a "topicName" value adds null to the list.
                    poetNameList.add(data.child("topicName").getValue(String.class));
                }
                poetAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
