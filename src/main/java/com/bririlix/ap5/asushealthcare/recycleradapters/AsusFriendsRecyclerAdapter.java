/*
 * Shows friends as rows with a check box. Each row is labelled with the friend's nickname or, when
 * that is null or empty, their login. An icon appears only on rows for health-care friends.
 * Ticking a box writes the new state back into that friend object, so the list itself holds the
 * selection. Row clicks go to the registered OnItemClickListener along with the row's position,
 * which onBindViewHolder stores as the view tag.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;

import java.util.List;

public class AsusFriendsRecyclerAdapter extends RecyclerView.Adapter<AsusFriendsRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private final Context mContext;
    private List<AsusFriend> items;

    public AsusFriendsRecyclerAdapter(Context context, List<AsusFriend> items) {
        mContext = context;
        this.items = items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbSelected;
        public ImageView ivISHealthCareMember;

        public ViewHolder(View itemView) {
            super(itemView);
            cbSelected = (CheckBox) itemView.findViewById(R.id.cbSelected);
            ivISHealthCareMember = (ImageView) itemView.findViewById(R.id.iv_isHealthCareMember);
        }
    }

    @Override
    public AsusFriendsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asusfriend_recycler, parent, false);
        // The adapter itself handles every row click; onClick reads the position back from the tag
        // set in onBindViewHolder.
        v.setOnClickListener(this);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AsusFriend asusFriend = items.get(position);
        String displayName = "";
        if(asusFriend.getNickName() == null || asusFriend.getNickName().equals(""))
            displayName = asusFriend.getLogin();
        else
            displayName = asusFriend.getNickName();
        holder.cbSelected.setText(displayName);
        // Detach the recycled holder's listener so it does not update the previously bound item
        holder.cbSelected.setOnCheckedChangeListener(null);
        // Shows the stored state while no listener is attached, so this call writes nothing back.
        holder.cbSelected.setChecked(asusFriend.getChkValue());
        holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                items.get(position).setChkValue(isChecked);
            }
        });

        // GONE rather than INVISIBLE, so rows for non-members leave no blank space where the icon
        // would be.
        holder.ivISHealthCareMember.setVisibility(asusFriend.getIsHealthCareFriend() ? View.VISIBLE : View.GONE);

        // Lets onClick report which row was tapped; for example, the third row carries tag 2.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set during binding and passes it on with the clicked view.
        onItemClickListener.onItemClick(v, (int)v.getTag());
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
