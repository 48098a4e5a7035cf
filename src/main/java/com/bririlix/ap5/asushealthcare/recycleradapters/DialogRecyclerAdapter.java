/*
 * Binds a single-choice dialog list whose element type is named by the fromWhichComponent string
 * ("BaseEnum", "Country", "Group" or "String"). For each row it derives a display text and a key,
 * and shows the check mark when the key equals the checked item. A Group entry with a null ID is
 * shown as an EditText whose typing is written straight into that GroupProfile's name. A click
 * passes the tagged item and the component string to the OnItemClickListener, which has to be set
 * first.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Account.Country;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupProfile;

import java.util.List;

public class DialogRecyclerAdapter extends RecyclerView.Adapter<DialogRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Raw list; every element must be of the type named by fromWhichComponent, or the casts in
     * onBindViewHolder throw ClassCastException.
     */
    private List mItems;
    /**
     * Compared with each row's key and must be non-null, because the check in onBindViewHolder
     * calls toString on it.
     */
    private String mCheckItem;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private String fromWhichComponent;

    public DialogRecyclerAdapter(Context context, List list, String checkedItem, String fromWhichComponent){
        mContext = context;
        mItems = list;
        mCheckItem = checkedItem;
        this.fromWhichComponent = fromWhichComponent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_recycler, parent, false);
        view.setOnClickListener(this);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The first row has no divider above it; the others show one.
        if(position == 0){
            holder.divider.setVisibility(View.INVISIBLE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        Object item = mItems.get(position);
        // A component string that matches no case leaves both values empty, giving a blank,
        // unchecked row unless the checked item is the text "null".
        String tvText = "", ivText = "";

        switch (fromWhichComponent){
            case "BaseEnum":
                BaseEnum baseEnum = (BaseEnum) item;
                tvText = baseEnum.getText();
                ivText = String.valueOf(baseEnum.getValue());
                break;
            case "Country":
                Country country = (Country) item;
                tvText = country.getName();
                ivText = String.valueOf(country.getCode());
                break;
            case "Group":
                GroupProfile groupProfile = (GroupProfile) item;
                // A null group ID marks the entry for a new group, typed into the EditText instead
                // of shown as a label.
                if(groupProfile.getGroupID() == null  ){
                    holder.tvItemName.setVisibility(View.GONE);
                    holder.edtIAddNewItem.setVisibility(View.VISIBLE);
                    // edit text addTextChangedListener
                    if(holder.textWatcher != null){
                        holder.edtIAddNewItem.removeTextChangedListener(holder.textWatcher);
                    }
                    // Each keystroke copies the whole current text into the new group's name, so
                    // the list item already holds the name when the dialog reads it.
                    holder.textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            Log.d("","");
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            ((GroupProfile) item).setGroupName(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    };
                    // The watcher is attached before setText, so the setText call below also fires
                    // it and writes the same name back.
                    holder.edtIAddNewItem.addTextChangedListener(holder.textWatcher);

                    // set the value
                    if(!groupProfile.getGroupName().equals("")){
                        holder.edtIAddNewItem.setText(groupProfile.getGroupName());
                    }else{
                        holder.edtIAddNewItem.setText("");
                    }
                }else{
                    tvText = groupProfile.getGroupName();
                    ivText = groupProfile.getGroupID().toString();

                    holder.tvItemName.setVisibility(View.VISIBLE);
                    holder.edtIAddNewItem.setVisibility(View.GONE);
                }
                break;
            case "String":
                tvText = item.toString();
                ivText = item.toString();
                break;
        }

        holder.tvItemName.setText(tvText);
        // The key matches the checked item's text; a checked value of "null" also checks any row
        // whose key is empty, such as the new-group row.
        if(mCheckItem.toString().equals(ivText) || (mCheckItem.toString().equals("null") && "".equals(ivText))){
            holder.ivItemCheck.setVisibility(View.VISIBLE);
        }else{
            holder.ivItemCheck.setVisibility(View.GONE);
        }

        // onClick returns this object, not the position, so the listener casts it according to
        // fromWhichComponent.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(v, v.getTag(), fromWhichComponent);
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, Object item, String fromWhichComponent);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName;
        private ImageView ivItemCheck;
        private LinearLayout llItem;
        private EditText edtIAddNewItem;
        private LinearLayout llAddItem;
        private ImageView ivAddItemCheck;
        private View divider;
        /**
         * Kept on the holder so the next bind can remove it before attaching a new one.
         */
        private TextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItemName = (TextView) itemView.findViewById(R.id.tvItemName);
            ivItemCheck = (ImageView) itemView.findViewById(R.id.ivItemCheck);
            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
            edtIAddNewItem = (EditText) itemView.findViewById(R.id.edtIAddNewItem);
            llAddItem = (LinearLayout) itemView.findViewById(R.id.llAddItem);
            ivAddItemCheck = (ImageView) itemView.findViewById(R.id.ivAddItem);
            divider = (View) itemView.findViewById(R.id.divider);
        }

    }
}
