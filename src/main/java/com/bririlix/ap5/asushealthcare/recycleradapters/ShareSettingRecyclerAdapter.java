/*
 * Lists friend share-setting attributes as rows, each with a label and a checkbox bound to the
 * attribute's boolean value. Toggling a checkbox writes straight back into the list passed to the
 * constructor, so whoever holds that list sees the choices. A tap on a row hands the row's
 * attribute to the listener set through setOnItemClickListener.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;

import java.util.List;

public class ShareSettingRecyclerAdapter extends RecyclerView.Adapter<ShareSettingRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private final Context mContext;
    private final List<FriendShareSettingAttribute> items;

    public ShareSettingRecyclerAdapter(Context context, List<FriendShareSettingAttribute> friendShareSettingAttributes){
        this.mContext = context;
        this.items = friendShareSettingAttributes;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharesetting_recycler, parent, false);
        // The adapter itself handles taps on the whole row. The checkbox has its own listener set
        // in onBindViewHolder.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FriendShareSettingAttribute friendShareSettingAttribute = items.get(position);

        holder.tvShareSettingItem.setText(friendShareSettingAttribute.getText());
        // The old listener is removed before setChecked. Otherwise a recycled holder's listener
        // would copy this item's value into the item it was bound to before.
        holder.cbItemSelected.setOnCheckedChangeListener(null);
        holder.cbItemSelected.setChecked(friendShareSettingAttribute.getValue());
        holder.cbItemSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This changes the attribute inside the caller's list, not a copy.
                items.get(position).setValue(isChecked);
            }
        });

        // The tag lets onClick recover this row's attribute.
        holder.itemView.setTag(friendShareSettingAttribute);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvShareSettingItem;
        public CheckBox cbItemSelected;


        public ViewHolder(View itemView) {
            super(itemView);
            tvShareSettingItem = (TextView) itemView.findViewById(R.id.tv_sharesettingitem);
            cbItemSelected = (CheckBox) itemView.findViewById(R.id.cb_sharesettingitem);
        }
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before the first row tap, because it is called here with no
        // check.
        onItemClickListener.onItemClick(v, (FriendShareSettingAttribute) v.getTag());
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{

        /**
         * Callback for when an item has been clicked.
         */
        public void onItemClick(View view, FriendShareSettingAttribute friendShareSettingAttribute);
    }
}
