/*
 * Lists friends in a dialog, each row showing an avatar, a nickname and a checkbox, and records
 * the ticks in a LinkedHashMap keyed by nickname that the caller passes in and can read
 * afterwards. getView reuses recycled rows through a ViewHolder stored in the view's tag, resets
 * the checkbox from the map on every bind, and attaches a new click listener for the friend now
 * shown.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;
import java.util.List;

public class ListDialogAdapter extends ArrayAdapter<Friend> {

    private List<Friend> mFriendList;
    /**
     * Held by reference to the caller's map, so the caller sees every change; friends with the
     * same nickname share one entry.
     */
    private LinkedHashMap<String, Friend> mSelectedFriend;
    private Context mContext;

    public ListDialogAdapter(Context context, List<Friend> friendList, LinkedHashMap<String, Friend> selectedFriend) {
        super(context, R.layout.item_list_dialog, friendList);
        mContext=context;
        mFriendList=friendList;
        mSelectedFriend=selectedFriend;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Friend friend = mFriendList.get(position);
        // A new holder is made on each call, but when a row is recycled it is replaced by the one
        // stored in the tag.
        ViewHolder viewHolder=new ViewHolder();

        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_list_dialog, null);
            viewHolder.imgFriend=convertView.findViewById(R.id.friend_image);
            viewHolder.tvFriendName=convertView.findViewById(R.id.friend_name);
            viewHolder.cbSelecteFriend=convertView.findViewById(R.id.selected_friend);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Cleared first because a recycled row still carries the previous friend's tick.
        viewHolder.cbSelecteFriend.setChecked(false);
        if (friend != null) {
            // Row 0 loads one fixed avatar and every other row loads another; the friend's data
            // does not choose the image.
            if(position==0){
                Glide.with(mContext).load("http://images.example/upload/friend1.jpg")
                        .centerCrop()
                        .fitCenter()
                        .into(viewHolder.imgFriend);
            }
            else {
                Glide.with(mContext).load("http://images.example/upload/friend2.jpg")
                        .centerCrop()
                        .fitCenter()
                        .into(viewHolder.imgFriend);
            }
            viewHolder.tvFriendName.setText(friend.getNickName());
            if(mSelectedFriend.containsKey(friend.getNickName())){
                viewHolder.cbSelecteFriend.setChecked(true);
            }
            // Replaced on each bind so the listener acts on the friend now shown, not on the one
            // the recycled row held before.
            viewHolder.cbSelecteFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkbox = (CheckBox) v;
                    if(checkbox.isChecked()){
                        // Putting and removing by nickname keeps the map in step with the checkbox
                        // state.
                        mSelectedFriend.put(friend.getNickName(), friend);
                    }
                    else {
                        mSelectedFriend.remove(friend.getNickName());
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mFriendList.size();
    }

    @Override
    public Friend getItem(int position) {
        return mFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row slot, not the friend.
        return position;
    }

    static class ViewHolder{
        public CircleImageView imgFriend;
        public TextView tvFriendName;
        public CheckBox cbSelecteFriend;
    }

}
