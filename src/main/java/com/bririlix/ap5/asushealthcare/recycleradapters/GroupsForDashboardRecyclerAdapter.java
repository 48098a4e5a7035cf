/*
 * Lists groups and their members for the dashboard, with position 0 drawn as a header row and
 * every other position as a member row. A selection marker appears on whichever row matches the
 * selected member by both nickname and group name. Member rows show a group-name heading only
 * where the group name differs from the previous item's, so members of one group must be adjacent
 * in the list. Rows of both kinds pass their bound Group to the listener set through
 * setOnItemClickListener, which must be set before any tap.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupsForDashboardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * getItemViewType returns the header type only for position 0; every later position uses the
     * body type.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_BODY = 1;

    // Attributes
    private List<Group> items;
    /**
     * Must be non-null, since each bind compares its nickname and group name against the row's
     * group.
     */
    private Group mSelectedMember;
    private OnItemClickListener onItemClickListener;
    private final Context mContext;

    // Constructor
    public GroupsForDashboardRecyclerAdapter(Context context, List<Group> items, Group selectedMember) {
        // set context of the application
        mContext = context;

        // set items
        this.items = items;

        mSelectedMember = selectedMember;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row kinds use this adapter as their click listener, and bind tags each row with its
        // Group.
        RecyclerView.ViewHolder holder;
        // inflate the custom layout
        if(viewType == VIEW_TYPE_HEADER){
            // inflate the custom layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groups_dashboard_header, parent, false);
            //add click event
            view.setOnClickListener(this);

            //return a new header holder instance
            holder = new HeaderViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groups_dashboard_recycler, parent, false);
            // add click event
            view.setOnClickListener(this);

            // return a new holder instance
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // populate the item on these respective views
        final Group group = items.get(position);

        if(holder instanceof HeaderViewHolder){

            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;

            // The picture is chosen three ways: null shows the bundled drawable with no
            // placeholder, a path containing the default image name shows the same drawable, and
            // anything else loads the URL.
            if (group.getPic() != null ) {
                if (group.getPic().contains("profile-img.jpg")) {
                    Glide.with(mContext).load(R.drawable.img_profile)
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(headerViewHolder.imgMember);
                }
                else
                    Glide.with(mContext).load(group.getPic())
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(headerViewHolder.imgMember);
            } else {
                Glide.with(mContext).load(R.drawable.img_profile)
                        .dontAnimate()
                        .into(headerViewHolder.imgMember);
            }

            // Newlines in the nickname become spaces so the header shows one line, e.g. "Ann\nLee"
            // becomes "Ann Lee".
            headerViewHolder.tvMemberName.setText(group.getNickName().replace("\n", " "));

            // Selection is matched by value on both nickname and group name, not by object
            // identity.
            if (mSelectedMember.getNickName().equals(group.getNickName()) && mSelectedMember.getGroupName().equals(group.getGroupName())) {
                headerViewHolder.llSelectedImage.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.llSelectedImage.setVisibility(View.INVISIBLE);
            }
        }
        else if(holder instanceof ViewHolder){

            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.tvGroupName.setText(group.getGroupName().replace("\n", " "));

            if (group.getPic() != null ) {
                if (group.getPic().contains("profile-img.jpg")) {
                    Glide.with(mContext).load(R.drawable.img_profile)
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(viewHolder.imgMember);
                }
                else
                    Glide.with(mContext).load(group.getPic())
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(viewHolder.imgMember);
            } else {
                Glide.with(mContext).load(R.drawable.img_profile)
                        .dontAnimate()
                        .into(viewHolder.imgMember);
            }

            viewHolder.tvMemberName.setText(group.getNickName());
            // A group whose name equals the localized "me" string hides the relationship line
            // entirely.
            if (mContext.getString(R.string.dashboardPage_me).equals(group.getGroupName())) {
                viewHolder.tvMemberRelationship.setVisibility(View.GONE);
            } else {
                viewHolder.tvMemberRelationship.setVisibility(View.VISIBLE);
                viewHolder.tvMemberRelationship.setText(group.getRelationship_text());
            }

            // For items [header, G1 a, G1 b, G2 c], position 1 compares with the header item's
            // group name, position 2 hides its heading because G1 repeats, and position 3 shows it
            // because G2 differs.
            if (position != 0) {
                //If its the most first element of the group and it is not equals first one, then display that.
                Group previousgroup = items.get(position-1);
                if (!previousgroup.getGroupName().equals(group.getGroupName())) {
                    viewHolder.llGroupNameClass.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.llGroupNameClass.setVisibility(View.GONE);
                }
            } else {
                viewHolder.llGroupNameClass.setVisibility(View.VISIBLE);
            }

            if (mSelectedMember.getNickName().equals(group.getNickName()) && mSelectedMember.getGroupName().equals(group.getGroupName())) {
                viewHolder.llSelectedImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llSelectedImage.setVisibility(View.INVISIBLE);
            }

            // These cases override the text set above: profile type 1 with friend state 0 shows
            // "not a friend", type 1 with state 2 shows "inviting", and type 2 shows the
            // relationship text; any other combination keeps the text already set.
            if ((group.getProfileType() == 1) && (group.getFriendActiveState() == 0)) {
                viewHolder.tvMemberRelationship.setText(mContext.getString(R.string.not_be_friend));
            }
            else if((group.getProfileType() == 1) && (group.getFriendActiveState() == 2)){
                viewHolder.tvMemberRelationship.setText(mContext.getString(R.string.friend_tv_inviting));
            }
            else if((group.getProfileType() == 2)){
                viewHolder.tvMemberRelationship.setText(group.getRelationship_text());
            }
        }

        // set data object to tag for later use
        holder.itemView.setTag(group);
    }

    @Override
    public int getItemCount() {
        // return the number of list items to display
        return items.size();
    }

    /**
     * Reads the group from the tag that bind stored on the tapped row.
     */
    @Override
    public void onClick(View v) {
        // trigger click event
        onItemClickListener.onItemClick(v, (Group) v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Group group);
    }

    /**
     * Only position 0 is a header, so the first item of the list is always drawn as the header.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0)
            return VIEW_TYPE_HEADER;
        else
            return VIEW_TYPE_BODY;

    }

    /**
     * Holds the member row's views, including the group-name heading and the selection marker that
     * bind shows or hides.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imgMember;
        public TextView tvMemberRelationship;
        public TextView tvMemberName;
        public TextView tvGroupName;
        public LinearLayout llGroupNameClass;
        public LinearLayout llSelectedImage;

        public ViewHolder(View itemView) {
            super(itemView);

            imgMember = (CircleImageView) itemView.findViewById(R.id.member_image);
            tvMemberRelationship = (TextView) itemView.findViewById(R.id.member_relationship);
            tvMemberName = (TextView) itemView.findViewById(R.id.member_name);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            llGroupNameClass = (LinearLayout) itemView.findViewById(R.id.group_name_class);
            llSelectedImage = (LinearLayout) itemView.findViewById(R.id.llSelectedImage);
        }
    }

    /**
     * Holds only the picture, name and selection marker, since the header row has no relationship
     * line or group heading.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imgMember;
        public TextView tvMemberName;
        public LinearLayout llSelectedImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            imgMember = (CircleImageView) itemView.findViewById(R.id.member_image);
            tvMemberName = (TextView) itemView.findViewById(R.id.member_name);
            llSelectedImage = (LinearLayout) itemView.findViewById(R.id.llSelectedImage);
        }
    }
}
