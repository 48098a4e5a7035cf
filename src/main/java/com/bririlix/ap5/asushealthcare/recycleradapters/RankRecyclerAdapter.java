/*
 * Shows a step-count ranking of at most four entries from a StepRankInfo list. Position 0 uses a
 * header layout and every later position uses a body layout. Each bind picks the avatar from the
 * profile picture value, writes the nickname and step total, and chooses an up, flat or down arrow
 * by comparing the current rank with the last one. It shows a mask when the step total is zero. A
 * picture value of "NO FRIEND" marks a placeholder slot: it gets a friend icon, and in the header
 * an add button that gathers relationship data through the services and opens
 * AddGrouopMemberActivity.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.AddGrouopMemberActivity;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepRankInfo;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.fragments.FriendsFragment;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class RankRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<StepRankInfo> mStepRankInfos;
    /**
     * The two services, the DAO and the login profile are read only by the header's add-button
     * click handler; binding itself uses none of them.
     */
    private UserProfileService mUserProfileService;
    private RelationshipService mRelationshipService;
    private RelationshipDaoImpl mRelationshipDaImpl;
    private UserProfile mLoginUserProfile;



    //view type
    private final int VIEW_TYPE_HEADER = 0;
    /**
     * getItemViewType returns the header type for position 0 and the body type for every other
     * position, and onCreateViewHolder inflates a layout from that value.
     */
    private final int VIEW_TYPE_BODY = 1;


    /**
     * All arguments are stored as references. The list is later read by position, and nothing in
     * this adapter copies or changes it.
     */
    public RankRecyclerAdapter(Context context, List<StepRankInfo> steprRankInfos, UserProfileService userProfileService, RelationshipService relationshipService, RelationshipDaoImpl relationshipDaoImpl, UserProfile userProfile){
        this.mContext = context;
        this.mStepRankInfos = steprRankInfos;
        this.mUserProfileService = userProfileService;
        this.mRelationshipService = relationshipService;
        this.mRelationshipDaImpl = relationshipDaoImpl;
        this.mLoginUserProfile = userProfile;

    }

    /**
     * Inflates item_rank_header or item_rank_body to match the view type. attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View v;
        if(viewType == VIEW_TYPE_HEADER){
           v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_body, parent, false);
            viewHolder = new BodyViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions run only from 0 to 3 because getItemCount caps the count at four, so any
        // entries past the fourth are never read.
        final StepRankInfo stepRankInfo = mStepRankInfos.get(position);
        // The profile is dereferenced on every path below, so each StepRankInfo must carry a
        // non-null UserProfile.
        UserProfile userProfile = stepRankInfo.getUserProfile();

        if(holder instanceof  HeaderViewHolder){

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // Avatar choice: a null picture or one containing "profile-img.jpg" gets the bundled
            // img_profile drawable, "NO FRIEND" gets ic_friend_default, and any other value is
            // loaded by Glide as an image source.
            if(userProfile.getPic() != null){
                if(userProfile.getPic().contains("profile-img.jpg")){ //BE回傳預設頭像
                    Glide.with(mContext).load(R.drawable.img_profile).error(R.drawable.img_profile).placeholder(R.drawable.img_profile).centerCrop().fitCenter()
                            .dontAnimate().into(headerViewHolder.memberImageCI);
                }else{

                    if(!("NO FRIEND".equals(userProfile.getPic()))){ //使用者自訂頭像
                        // The bundled default avatar serves as the placeholder while the custom
                        // picture loads and as the fallback if loading fails.
                        Glide.with(mContext).load(userProfile.getPic()).error(R.drawable.img_profile).placeholder(R.drawable.img_profile).centerCrop().fitCenter()
                                .dontAnimate().into(headerViewHolder.memberImageCI);
                    }else{ //好友加號按鈕(NO FRIEND)
                        Glide.with(mContext).load(R.drawable.ic_friend_default).error(R.drawable.ic_friend_default).placeholder(R.drawable.ic_friend_default).centerCrop().fitCenter()
                                .dontAnimate().into(headerViewHolder.memberImageCI);
                    }
                }
            }else{
                Glide.with(mContext).load(R.drawable.img_profile).error(R.drawable.img_profile).placeholder(R.drawable.img_profile).centerCrop().fitCenter()
                        .dontAnimate().into(headerViewHolder.memberImageCI);
            }
            

            headerViewHolder.memberNameTV.setText(userProfile.getNickName());
            // Shows the total, a space and the localized unit string, so 1234 steps reads as
            // "1234" followed by that unit.
            headerViewHolder.memberStepTV.setText( stepRankInfo.getTotalStep() + " " +  mContext.getString(R.string.dashboardPage_step_unit));



            // A placeholder slot turns the status image into an add button in place of a rank
            // arrow.
            if("NO FRIEND".equals(userProfile.getPic())){
                headerViewHolder.memberStatusIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_add_w));

                headerViewHolder.memberStatusIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The relative data is requested with the login profile's cusID, while the
                        // friend list uses MainActivity.cusID.
                        RelativeBasicDataViewModel relativeBasicDataViewModel = mUserProfileService.getRelativeBasicDataNew(mLoginUserProfile.getCusID(), mRelationshipDaImpl);
                        ApiResult<FriendViewModel> friendListResult = mRelationshipService.getFriendInfos(MainActivity.cusID, mRelationshipDaImpl);
                        FriendViewModel friendViewModel = friendListResult.getResultData();

                        // The activity opens only when the relative data is present, the friend
                        // list is non-null and at least one share-setting attribute exists;
                        // otherwise the click does nothing.
                        if(relativeBasicDataViewModel != null && friendViewModel.getUserFriends() != null && friendViewModel.getFriendShareSettingAttributes().size() > 0){
                            List<Friend> friendList = friendViewModel.getUserFriends();
                            // FriendsFragment.genFriendRBDVM builds the relative data passed on,
                            // from the fetched relative data and the friend list.
                            RelativeBasicDataViewModel tmpR = FriendsFragment.genFriendRBDVM(relativeBasicDataViewModel, friendList);
                            Intent intent = new Intent();
                            // The extras carry the relative data, the origin tag "STEP_RANK" and
                            // the share-setting list, which is cast to Serializable to fit
                            // putExtra.
                            intent.putExtra("RELATIVEBASICDATA", tmpR);
                            intent.putExtra("FromWhereFragment", "STEP_RANK");
                            intent.putExtra("FRIENDSHARESETTINGATTRIBUTE", (Serializable) friendViewModel.getFriendShareSettingAttributes());
                            intent.setClass(mContext, AddGrouopMemberActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }else{
                // The rank goes up or down as the rank number falls or rises. A lastRank of -1
                // takes the up branch. Rank 5 with last rank 5 gives the flat arrow, rank 5 with
                // last rank 3 gives the down arrow, and rank 3 with last rank 5 gives the up
                // arrow.
                if(stepRankInfo.getLastRank() != -1 && stepRankInfo.getRank() >= stepRankInfo.getLastRank()){
                    if(stepRankInfo.getRank() == stepRankInfo.getLastRank()){
                        headerViewHolder.memberStatusIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_long_arrow_w));
                    }else{
                        headerViewHolder.memberStatusIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_long_arrow_down));
                    }
                }else{
                    headerViewHolder.memberStatusIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_long_arrow_up_w));
                }
                // The listener is cleared so that a recycled header that once showed a placeholder
                // does not keep the add-friend click.
                headerViewHolder.memberStatusIV.setOnClickListener(null);
            }


            //第一名
            if(stepRankInfo.getTotalStep() == 0){
                // With zero steps, a real member gets the mask and no arrow, while a placeholder
                // keeps its add button visible and gets no mask.
                if("NO FRIEND".equals(userProfile.getPic())){
                    headerViewHolder.maskIV.setVisibility(View.GONE);
                    headerViewHolder.memberStatusIV.setVisibility(View.VISIBLE);
                }else{
                    headerViewHolder.maskIV.setVisibility(View.VISIBLE);
                    headerViewHolder.memberStatusIV.setVisibility(View.GONE);
                }
            }else{
                // Both visibilities are set on every path because holders are reused, so a view
                // hidden by an earlier bind must be shown again here.
                headerViewHolder.maskIV.setVisibility(View.GONE);
                headerViewHolder.memberStatusIV.setVisibility(View.VISIBLE);
            }

        }else if(holder instanceof BodyViewHolder){
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;


            if(userProfile.getPic() != null){
                if(userProfile.getPic().contains("profile-img.jpg")){ //BE回傳預設頭像
                    Glide.with(mContext).load(R.drawable.img_profile).error(R.drawable.img_profile).placeholder(R.drawable.img_profile).centerCrop().fitCenter()
                            .dontAnimate().into(bodyViewHolder.memberImageCI);
                }else{

                    if(!("NO FRIEND".equals(userProfile.getPic()))){ //使用者自訂頭像

                        Glide.with(mContext).load(userProfile.getPic()).error(R.drawable.img_profile).placeholder(R.drawable.img_profile).centerCrop().fitCenter()
                                .dontAnimate().into(bodyViewHolder.memberImageCI);
                    }else{ //好友加號按鈕(NO FRIEND)
                        Glide.with(mContext).load(R.drawable.ic_friend_default).error(R.drawable.ic_friend_default).placeholder(R.drawable.ic_friend_default).centerCrop().fitCenter()
                                .dontAnimate().into(bodyViewHolder.memberImageCI);
                    }
                }
            }else{
                Glide.with(mContext).load(R.drawable.img_profile).error(R.drawable.img_profile).placeholder(R.drawable.img_profile).centerCrop().fitCenter()
                        .dontAnimate().into(bodyViewHolder.memberImageCI);
            }
            
            // Body rows fill their avatar, name and step text the same way as the header.
            bodyViewHolder.memberNameTV.setText(userProfile.getNickName());
            bodyViewHolder.memberStepTV.setText( stepRankInfo.getTotalStep() + " " + mContext.getString(R.string.dashboardPage_step_unit));

            //確認該使用者今日是否有步數
            if(stepRankInfo.getTotalStep() == 0 ){
                // A member with no steps today gets no arrow, no rank badge and no rank number.
                // The mask is added only for real members.
                bodyViewHolder.memberStatusIV.setVisibility(View.GONE);
                bodyViewHolder.memberRankIV.setVisibility(View.GONE);
                bodyViewHolder.memberRankValueTV.setVisibility(View.GONE);

                if("NO FRIEND".equals(userProfile.getPic())){
                    bodyViewHolder.maskIV.setVisibility(View.GONE);
                }else{
                    bodyViewHolder.maskIV.setVisibility(View.VISIBLE);
                }

            }else{

                //判斷與前一天名次的上升或下降狀況
                if(stepRankInfo.getLastRank() != -1 && stepRankInfo.getRank() >= stepRankInfo.getLastRank()){
                    // This uses the same comparison as the header but also colors the badge: gray
                    // when the rank is unchanged, red when it dropped, green when it rose or no
                    // last rank exists.
                    if(stepRankInfo.getRank() == stepRankInfo.getLastRank()){
                        bodyViewHolder.memberStatusIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_long_arrow));
                        bodyViewHolder.memberRankIV.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circle_gray2));
                    }else{
                        bodyViewHolder.memberStatusIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_long_arrow_down));
                        bodyViewHolder.memberRankIV.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circle_red3));
                    }
                }else{
                    bodyViewHolder.memberStatusIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_long_arrow_up));
                    bodyViewHolder.memberRankIV.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circle_green));
                }

                // The number shown comes from the row position, not from getRank: position 1 shows
                // "2" and position 3 shows "4".
                bodyViewHolder.memberRankValueTV.setText((position+1)+"");
                // These views are restored here because a recycled holder may have been hidden by
                // an earlier zero-step bind.
                bodyViewHolder.memberStatusIV.setVisibility(View.VISIBLE);
                bodyViewHolder.memberRankIV.setVisibility(View.VISIBLE);
                bodyViewHolder.memberRankValueTV.setVisibility(View.VISIBLE);
                bodyViewHolder.maskIV.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Returns the smaller of the list size and four: seven entries give 4, two entries give 2, and
     * an empty list gives 0.
     */
    @Override
    public int getItemCount() {
        //超過4人以上只顯示前四名
        return mStepRankInfos.size() < 4?mStepRankInfos.size():4;
    }



    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return VIEW_TYPE_HEADER;
        }else{
            return VIEW_TYPE_BODY;
        }
    }

    /**
     * The header row has no rank badge or rank number, so it holds fewer views than the body row.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView memberImageCI;
        private ImageView memberStatusIV;
        private TextView memberNameTV;
        private TextView memberStepTV;
        private ImageView maskIV;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            memberImageCI = (CircleImageView) itemView.findViewById(R.id.member_image_h);
            memberStatusIV = (ImageView) itemView.findViewById(R.id.member_status_h);
            memberNameTV = (TextView) itemView.findViewById(R.id.member_name_h);
            memberStepTV = (TextView) itemView.findViewById(R.id.member_step_h);
            maskIV = (ImageView) itemView.findViewById(R.id.mask_h);

        }
    }

    /**
     * The body row adds a badge image and a rank-number text to the header's views. All views are
     * looked up once here and reused on every bind.
     */
    static class BodyViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView memberImageCI;
        private TextView memberNameTV;
        private TextView memberStepTV;
        private ImageView memberStatusIV;
        private ImageView memberRankIV;
        private TextView memberRankValueTV;
        private ImageView maskIV;


        public BodyViewHolder(View itemView) {
            super(itemView);
            memberImageCI = (CircleImageView) itemView.findViewById(R.id.member_image_b);
            memberNameTV = (TextView) itemView.findViewById(R.id.member_name_b);
            memberStepTV = (TextView) itemView.findViewById(R.id.member_step_b);
            memberStatusIV = (ImageView) itemView.findViewById(R.id.member_status_b);
            memberRankIV = (ImageView) itemView.findViewById(R.id.member_rank_b);
            memberRankValueTV = (TextView) itemView.findViewById(R.id.member_rank_value_b);
            maskIV = (ImageView) itemView.findViewById(R.id.mask_b);

        }
    }


}
