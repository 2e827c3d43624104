/*
 * Lists poetry entries and lets the user search them by text, report an entry, send it through
 * Messenger or WhatsApp, copy it or share it. onCreateViewHolder captures the parent context, also
 * cast to FragmentActivity, and every binding and click handler uses it after that. The report
 * button opens a dialog whose radio group and description field are kept in adapter fields; its
 * Send button runs checkOptionsRadios, checks the connection and the input, then calls
 * sendPoetryReport, which writes to the Firebase "Reports" node. Filtering searches a copy of the
 * starting list and rewrites the displayed list in place.
 */
package sytaren.sindhishayari.Adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sytaren.sindhishayari.Connectivity.InternetConnection;
import sytaren.sindhishayari.Models.Poetry;
import sytaren.sindhishayari.Models.Report;
import sytaren.sindhishayari.R;

public class PoetryListAdapter extends RecyclerView.Adapter<PoetryListAdapter.listViewHolder> implements Filterable {
    //List
    private List<Poetry> poetryList;

    //Context
    private Context context;
    private FragmentActivity mActivity;
    // Firebase
    protected DatabaseReference userReportRef = FirebaseDatabase.getInstance().getReference("Reports");

    //Radio group
    private RadioGroup optionGroup;

    //Text input layout
    private TextInputLayout descriptionTextInputLayout;

    //String
    private String radioAnswer = "notSelected";

    //Dialog
    private Dialog dialog;
    private final String TAG = "MYTAG";

    /**
     * An unfiltered snapshot taken once in the constructor; every filter pass searches this copy,
     * so items added to the caller's list later are never found by a search.
     */
    private List<Poetry> poetryListFull;

    /**
     * poetryList is the caller's own list object, and publishResults clears and refills it, so the
     * caller's list ends up holding the filtered contents too.
     */
    public PoetryListAdapter(List<Poetry> poetryList) {
        this.poetryList = poetryList;
        poetryListFull = new ArrayList<>(poetryList);

    }

    @NonNull
    @Override
    public listViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.poetry_listview_child, viewGroup, false);
        context = viewGroup.getContext();
        // The Dialog in the report handler is built on this activity, so the RecyclerView must sit
        // in a FragmentActivity or this cast throws ClassCastException.
        mActivity = (FragmentActivity) viewGroup.getContext();

        // Runs on every holder creation, so the showAd calls in the row buttons find the SDK
        // already set up.
        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", false);

        return new listViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull listViewHolder listViewHolder, final int i) {
        listViewHolder.listViewTextView.setText(poetryList.get(i).getPoetPoetry());

        //Poetry text font
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "mblite.ttf");
        listViewHolder.listViewTextView.setTypeface(typeface);

        if (!listViewHolder.posterNameTextView.getText().equals("admin@sample.example")) {
            listViewHolder.posterNameTextView.setText(poetryList.get(i).getPosterName());
            listViewHolder.posterNameTextView.setTypeface(typeface);
            listViewHolder.accountVerifiedImageView.setVisibility(View.INVISIBLE);
            listViewHolder.accountImageView.setVisibility(View.VISIBLE);
            listViewHolder.accountImageView.setImageResource(R.drawable.user);
        }

        if (listViewHolder.posterNameTextView.getText().equals("admin@sample.example")) {
            listViewHolder.posterNameTextView.setText("Site Admin");
            listViewHolder.posterNameTextView.setTypeface(typeface);
            listViewHolder.accountVerifiedImageView.setVisibility(View.VISIBLE);
            listViewHolder.accountImageView.setImageResource(R.drawable.crown);

        }

        listViewHolder.reportImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.showAd(context);

                // A new dialog is stored in the shared field each time, and optionGroup and
                // descriptionTextInputLayout are replaced below, so Send and sendPoetryReport
                // always act on the most recently opened dialog.
                dialog = new Dialog(mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside touches cannot close it; only the Cancel button or a
                // successful report dismisses it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.report_dialog);
                dialog.show();

                // These lookups must come after setContentView, because the dialog has no such
                // views before its layout is set.
                optionGroup = dialog.findViewById(R.id.report_OptionRadioGroup);
                descriptionTextInputLayout = dialog.findViewById(R.id.reportDescription);

                dialog.findViewById(R.id.reportCancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                dialog.findViewById(R.id.reportSendButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must run before the check below, which reads radioAnswer. With no option
                        // checked, radioAnswer is "notSelected".
                        checkOptionsRadios();

                        if (InternetConnection.checkConnection(context)) {
                            // Both an option and a description are needed, e.g. an option picked
                            // with an empty description gives the toast and sends nothing; isEmpty
                            // does not trim, so a description of only spaces passes.
                            if (!(radioAnswer.equals("notSelected")) && !(descriptionTextInputLayout.getEditText().getText().toString().isEmpty())) {
                                sendPoetryReport(poetryList.get(i).getPoetName(),
                                        poetryList.get(i).getPoetPoetry(),
                                        poetryList.get(i).getPoetryKey(),
                                        radioAnswer,
                                        descriptionTextInputLayout.getEditText().getText().toString());
                            } else {
                                Toast.makeText(context, "Kindly choose option and describe the issue ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Your internet is not working !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        //Send poetry to Facebook Messenger Btn
        listViewHolder.messengerPoetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.showAd(context);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The same fixed prefix, with the store link, comes before the poetry here as in
                // sharePoetry and sharePoetryToWhatsApp.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "بهترين شاعرن لاءِ هن ايپ کي ڊائونلوڊ ڪريو\n\n" +
                        "https://play.google.com/store/apps/details?id=sytaren.sindhishayari\n\n\n" +
                        poetryList.get(i).getPoetPoetry());
                sendIntent.setType("text/plain");
                // Only Messenger may handle this intent; if it is not installed, startActivity
                // throws ActivityNotFoundException, which the catch below turns into a toast.
                sendIntent.setPackage("com.facebook.orca");
                try {
                    context.startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "PLease Install Fb Messenger", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Send poetry to WhatsAPP Btn
        listViewHolder.whatsAppPoetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.showAd(context);

                sharePoetryToWhatsApp(poetryList.get(i).getPoetPoetry());
            }
        });

        //Copy Poetry Btn
        listViewHolder.copyPoetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.showAd(context);

                //Copy poetry to clipboard, labelled with the poet name
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(poetryList.get(i).getPoetName(), poetryList.get(i).getPoetPoetry());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(context, "Poetry is copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

       // Share Poetry Btn
        listViewHolder.sharePoetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other row buttons, this one shows no ad before acting.
                sharePoetry(poetryList.get(i).getPoetName(), poetryList.get(i).getPoetPoetry());
            }
        });
    }

    @Override
    public int getItemCount() {
        return poetryList.size();
    }


    @Override
    public Filter getFilter() {
        // Hands back the same Filter object on every call; it searches poetryListFull and writes
        // into poetryList.
        return poetryListFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so only publishResults touches the adapter's list.
     */
    private Filter poetryListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<Poetry> filteredList = new ArrayList <>();
            // A null or empty query puts back the whole snapshot and undoes any earlier search.
            if (constraint == null || constraint.length() == 0)
            {
                filteredList.addAll ( poetryListFull );
            }else
            {
                // Lower-casing and trimming make the search ignore case and edge spaces, e.g. "
                // Dil " becomes "dil" and matches poetry that contains "DIL" or "dildar"; only
                // poetry text is searched, not poet or poster names.
                String filterPattern = constraint.toString ().toLowerCase().trim();
                for (Poetry item:poetryListFull)
                {
                    if(item.getPoetPoetry ().toLowerCase().contains ( filterPattern ))
                    {
                        filteredList.add ( item );
                    }
                }

            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The same list object is cleared and refilled rather than replaced, so getItemCount
            // and the caller's list both show the result; notifyDataSetChanged then rebinds every
            // visible row.
            poetryList.clear();
            poetryList.addAll ( (List) results.values );
            notifyDataSetChanged ();
        }
    };

    public class listViewHolder extends RecyclerView.ViewHolder {
        //Buttons
        private ImageButton reportImageButton;
        private ImageButton messengerPoetryBtn;
        private ImageButton whatsAppPoetryBtn;
        private ImageButton copyPoetryBtn;
        private ImageButton sharePoetryBtn;

        //TextView
        private TextView listViewTextView;
        private TextView posterNameTextView;


        //ImageView
        private ImageView accountImageView;
        private ImageView accountVerifiedImageView;

        /**
         * Each child view is looked up once per holder, so onBindViewHolder only sets values and
         * listeners.
         */
        public listViewHolder(@NonNull View itemView) {
            super(itemView);
            listViewTextView = itemView.findViewById(R.id.sendpoetryTextView);
            posterNameTextView = itemView.findViewById(R.id.posterNameTextView);

            //Buttons
            messengerPoetryBtn = itemView.findViewById(R.id.messengerPoetryBtn);
            whatsAppPoetryBtn = itemView.findViewById(R.id.PoetryWhatsAppBtn);
            copyPoetryBtn = itemView.findViewById(R.id.copyPoetryBtn);
            sharePoetryBtn = itemView.findViewById(R.id.sharePoetryBtn);
            reportImageButton = itemView.findViewById(R.id.reportImageButton);

            accountImageView = itemView.findViewById(R.id.accountImageView);
            accountVerifiedImageView = itemView.findViewById(R.id.accountVerifiedImageView);
        }
    }

    /**
     * The subject is the name followed by " Poetry", e.g. "Shah Poetry" for "Shah"; any exception
     * while launching is shown as a toast of its message.
     */
    private void sharePoetry(String name, String poetry) {
        try
        {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, name + " Poetry");
            String content = "بهترين شاعرن لاءِ هن ايپ کي ڊائونلوڊ ڪريو\n\n" +
                    "https://play.google.com/store/apps/details?id=sytaren.sindhishayari\n\n\n" +
                    poetry;
            sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
            // Wrapping the intent in a chooser makes the system show an app picker each time
            // instead of going straight to a default app.
            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }catch(Exception ex)
        {
            Toast.makeText ( context,ex.getMessage (),Toast.LENGTH_SHORT ).show ();
        }

    }


    /**
     * Does the same as sharePoetry but only WhatsApp may handle the intent, and there is no
     * subject; if WhatsApp is missing, ActivityNotFoundException is caught and reported.
     */
    private void sharePoetryToWhatsApp(String PoetryBody) {
        Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
        whatsAppIntent.setType("text/plain");
        whatsAppIntent.setPackage("com.whatsapp");
        String content = "بهترين شاعرن لاءِ هن ايپ کي ڊائونلوڊ ڪريو\n\n" +
                "https://play.google.com/store/apps/details?id=sytaren.sindhishayari\n\n\n" +
                PoetryBody;
        whatsAppIntent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            context.startActivity(whatsAppIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Maps the checked radio id to its string resource. With no button checked the id is -1, the
     * default branch runs, and radioAnswer goes back to "notSelected".
     */
    private void checkOptionsRadios() {
        // The id is read from the radio group of the most recently opened report dialog.
        int id = optionGroup.getCheckedRadioButtonId();

        switch (id) {
            case R.id.report_Option0:
                radioAnswer = context.getResources().getString(R.string.option0);
                break;
            case R.id.report_Option1:
                radioAnswer = context.getResources().getString(R.string.option1);
                break;
            case R.id.report_Option2:
                radioAnswer = context.getResources().getString(R.string.option2);
                break;
            case R.id.report_Option3:
                radioAnswer = context.getResources().getString(R.string.option3);
                break;
            case R.id.report_Option4:
                radioAnswer = context.getResources().getString(R.string.option4);
                break;
            case R.id.report_Option5:
                radioAnswer = context.getResources().getString(R.string.option5);
                break;
            case R.id.report_Option6:
                radioAnswer = context.getResources().getString(R.string.option6);
                break;
            default:
                radioAnswer = "notSelected";
                Log.d(TAG, "checkOptionsRadios: ");

        }
    }

    /**
     * Wraps the fields in a Report and writes its map through updateChildren under the poetry key;
     * on success it clears the description, closes the dialog and confirms with a toast, and on
     * failure it shows the exception message.
     */
    private void sendPoetryReport(String poetName, String poetText, String poetKey, String optionChoose, String description) {
        Map<String, Object> reportMap = new HashMap<>();
        Report report = new Report(poetName, poetText, poetKey, optionChoose, description);

        // updateChildren replaces the value at each given path, so with key "abc" the report lands
        // at Reports/abc and overwrites any earlier report saved for the same poetry.
        reportMap.put(poetKey + "/", report.toReportMap());

        userReportRef.updateChildren(reportMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A task that completes without success does nothing here; the failure listener
                // below shows its error instead, and the dialog stays open.
                if (task.isSuccessful()) {
                    descriptionTextInputLayout.getEditText().getText().clear();
                    dialog.dismiss();
                    Toast.makeText(context, "Report is submitted", Toast.LENGTH_SHORT).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }
}
