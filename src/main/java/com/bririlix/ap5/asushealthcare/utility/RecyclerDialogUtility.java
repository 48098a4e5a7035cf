/*
 * Shows a list of items in a single-column RecyclerView inside an AlertDialog and reports the
 * tapped item back to a listener. newInstance packs the items, the checked item and a source tag
 * into the arguments bundle, onCreate reads them back into fields, and onCreateDialog builds the
 * adapter from those fields. The listener must be set through setOnRecyclerDialogListener before
 * the user taps, because the click handler calls it directly. Taps tagged "Group" are checked for
 * a non-empty group name first; all other taps are passed on at once and close the dialog.
 */
package com.bririlix.ap5.asushealthcare.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupProfile;
import com.bririlix.ap5.asushealthcare.recycleradapters.DialogRecyclerAdapter;

import java.io.Serializable;
import java.util.List;

public class RecyclerDialogUtility extends DialogFragment {

    /**
     * Bundle key for the item list; newInstance and onCreate both use it, so they stay in step as
     * long as this one value is shared.
     */
    private static String bundlekey = "ASUSFRIENDS";
    private static String FromWhichComponent_Key = "FROMWHICHCOMPONENT";
    private String fromWhichComponent;
    private Context context;
    private List items;
    private String checkItem;

    private RecyclerDialogListener recyclerDialogListener;

    public interface RecyclerDialogListener {
        void onFinishDialog(Object item);
    }

    /**
     * The context parameter is not stored. The items list must really be Serializable, since it is
     * cast before being put in the bundle, and a non-serializable list throws ClassCastException
     * here.
     */
    public static RecyclerDialogUtility newInstance(Context context, List items, String checkItem, String
            FromWhichComponent) {
        Bundle args = new Bundle();
        args.putSerializable(bundlekey, (Serializable) items);
        args.putSerializable("Checked", checkItem);
        args.putSerializable(FromWhichComponent_Key, FromWhichComponent);
        RecyclerDialogUtility fragment = new RecyclerDialogUtility();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnRecyclerDialogListener(RecyclerDialogListener recyclerDialogListener) {
        this.recyclerDialogListener = recyclerDialogListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null and the adapter is built from nulls.
        if (getArguments() != null) {
            fromWhichComponent = (String) getArguments().get(FromWhichComponent_Key);
            items = (List) getArguments().get(bundlekey);
            checkItem = (String) getArguments().get("Checked");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_content_recyclerview, null);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        // A span count of 1 makes the grid a plain one-column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        DialogRecyclerAdapter mRecyclerAdapter = new DialogRecyclerAdapter(getActivity(), items, checkItem, fromWhichComponent);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        builder.setView(view);
        final Dialog dialog = builder.create();
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.corner));
        // The adapter hands back the tapped item together with the source tag that was passed to
        // it, and that tag decides whether validation runs.
        mRecyclerAdapter.setOnItemClickListener(new DialogRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, String fromWhichServer) {
                if ("Group".equals(fromWhichServer)) {
                    // For group taps the item must be a GroupProfile. A blank name keeps the
                    // dialog open and shows a Snackbar instead of reporting the item.
                    if (!"".equals(((GroupProfile) item).getGroupName())) {
                        recyclerDialogListener.onFinishDialog(item);
                        dismiss();
                    } else {
                        Snackbar.make(view, getString(R.string.groupname_cannot_be_empty), Snackbar
                                .LENGTH_SHORT).show();
                    }
                } else {
                    recyclerDialogListener.onFinishDialog(item);
                    dismiss();
                }
            }
        });
        // Let the dialog take focus so the soft keyboard can appear
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Clearing both flags lets the dialog window take focus and work with the input
                // method. Posting to the view runs this after the view has been laid out.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        return dialog;
    }
}
