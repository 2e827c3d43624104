/*
 * Shows a list of poet names, one per row, in the font from the "mblite.ttf" asset. Tapping a row
 * shows a StartApp ad and opens PoetryListViewActivity with that row's name in the "poetName"
 * extra. The context field is set in onCreateViewHolder and then read by onBindViewHolder and the
 * click handler, so binding depends on a holder having been created first, which RecyclerView
 * always does.
 */
package sytaren.sindhishayari.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.List;

import sytaren.sindhishayari.Activities.PoetryListViewActivity;
import sytaren.sindhishayari.R;

public class PoetAdapter extends RecyclerView.Adapter<PoetAdapter.poetViewHolder> {
    /**
     * The caller's own list is kept, not a copy, so the row count and row text follow that list.
     */
    private List<String> poetList;
    private Context context;

    public PoetAdapter(List<String> poetList) {
        this.poetList = poetList;
    }

    @NonNull
    @Override
    public poetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.poet_childlayout, viewGroup, false);
        // Saved for later use, because onBindViewHolder gets no context of its own and needs one
        // for assets and for starting the activity.
        context = viewGroup.getContext();
        // Runs on every holder creation, so the SDK is set up before any row's click can call
        // showAd.
        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", false);

        return new poetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull poetViewHolder poetViewHolder, final int i) {
        poetViewHolder.mPoetNameTextView.setText(poetList.get(i));

        // The typeface is loaded from assets again on every bind instead of being cached.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "mblite.ttf");
        poetViewHolder.mPoetNameTextView.setTypeface(typeface);

        //here i holds the Position number of item
        poetViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.showAd(context);
                //This way we can get Poet Name(Poet Category Name)
                Intent intent = new Intent(context, PoetryListViewActivity.class);
                intent.putExtra("poetName", poetList.get(i));
                // Launched from the parent's context, which comes from the RecyclerView's own
                // context.
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return poetList.size();
    }

    public class poetViewHolder extends RecyclerView.ViewHolder {

        //TextView
        private TextView mPoetNameTextView;

        public poetViewHolder(@NonNull View itemView) {
            super(itemView);

            mPoetNameTextView = itemView.findViewById(R.id.mPoetNameTextView);
        }
    }
}
