/*
 * Shows a list of diary pictures, one image per row, each sized to the full screen width. Each
 * row's image view is sized once when the row is created, and each bind then loads the entry's
 * picture from its path with Glide into the reused view. The context must be a
 * BabyDiaryDetailActivity, because row creation casts it to read the display metrics.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.BabyDiaryDetailActivity;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DiaryFileInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class DiaryPicRacyclerAdapter extends RecyclerView.Adapter<DiaryPicRacyclerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so the row count always reflects the list's current size.
     */
    private List<DiaryFileInfo> mDiaryFileInfos;

    public DiaryPicRacyclerAdapter(Context context, List<DiaryFileInfo> diaryFileInfos) {
        mContext = context;
        mDiaryFileInfos = diaryFileInfos;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView diaryPicIV;

        public ViewHolder(View itemView) {
            super(itemView);

            diaryPicIV = (ImageView) itemView.findViewById(R.id.iv_diary_pic);

        }
    }

    @Override
    public DiaryPicRacyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the custom layout
        View courseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diary_detail_recycler, parent, false);

        ImageView ivDiaryPic = (ImageView) courseView.findViewById(R.id.iv_diary_pic);

        // Reads the window's current display width in pixels so the picture can fill the screen
        // horizontally.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BabyDiaryDetailActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewGroup.LayoutParams layoutParams = ivDiaryPic.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        // The height is two-thirds of the width, giving a 3:2 frame; on a display 1080 pixels wide
        // the image is 1080 by 720 (1080 / 1.5).
        layoutParams.height = (int)(displayMetrics.widthPixels/1.5);
        ivDiaryPic.setLayoutParams(layoutParams);

        // return a new holder instance
        ViewHolder viewHolder = new ViewHolder(courseView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DiaryPicRacyclerAdapter.ViewHolder holder, int position) {
        // populate the item on these respective views
        DiaryFileInfo diaryFileInfo = mDiaryFileInfos.get(position);

        // Glide loads into the recycled holder's view, so a new bind replaces the image from the
        // row's previous item.
        Glide.with(mContext).load(diaryFileInfo.getAbsPath()).into(holder.diaryPicIV);

    }

    @Override
    public int getItemCount() {
        // return the number of list items to display
        return mDiaryFileInfos.size();
    }
}
