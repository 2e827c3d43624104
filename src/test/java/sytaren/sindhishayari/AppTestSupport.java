package sytaren.sindhishayari;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Puts data into the database stand-in as the app writes it, and lets the main looper run. */
public final class AppTestSupport {

    /** Sets path/key = value, as the app's own updateChildren calls do. */
    public static void put(String path, String key, Object value) {
        Map<String, Object> update = new HashMap<>();
        update.put(key, value);
        FirebaseDatabase.getInstance().getReference(path).updateChildren(update);
        settle();
    }

    /** The value at a path, read through a value listener as the app reads it. */
    public static DataSnapshot read(String path) {
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        settle();
        return snapshot[0];
    }

    /** Makes the active network a connected one, or none. */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs what is due on the main looper, layout and listeners included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main looper and the worker threads run until the condition holds, for 5 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle();
        }
    }

    /** The row view at a position, after a layout. */
    public static View row(RecyclerView recyclerView, int position) {
        settle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
