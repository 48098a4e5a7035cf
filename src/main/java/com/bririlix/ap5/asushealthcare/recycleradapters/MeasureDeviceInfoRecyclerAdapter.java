/*
 * Binds a list of MeasureDeviceInfo entries to rows that each show a title and a description, one
 * row per entry in list order.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Device.MeasureDeviceInfo;

import java.util.ArrayList;
import java.util.List;

// 透過 RecyclerView.Adapter 告訴系統有哪些資料要放到每一個 item ，以及相對應的格式
public class MeasureDeviceInfoRecyclerAdapter extends RecyclerView.Adapter<MeasureDeviceInfoRecyclerAdapter.ViewHolder> {

    public static final String TAG = "MeasureDeviceInfoRecyclerAdapter";
    List<MeasureDeviceInfo> mMeasureDeviceInfoList = new ArrayList<>();
    Context mContext;

    // 傳入想要的資料 list ，並賦值給自建變數
    public MeasureDeviceInfoRecyclerAdapter(List<MeasureDeviceInfo> dataset) {
        // The list is stored by reference, so later edits to it reach the screen only after the
        // adapter is notified.
        mMeasureDeviceInfoList = dataset;
    }

    // ViewHolder 內容為要放在某個 item view 裡的元件
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView mTextViewDesc;
        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.info_title);
            mTextViewDesc = (TextView) v.findViewById(R.id.info_desc);
        }
    }

    // 建立 ViewHolder 物件並指定某個 layout 來使用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 記錄 parent 的 context
        mContext = parent.getContext();

        // 關聯一個 layout 並通知 ViewHolder 有那些 UI 綁定
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measure_device_info, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // 當綁定 item 的動作發生時，此方法會被觸發。在這裡寫我們要對 UI 設定或修改內容的地方
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 指定對應 position 的 TextView 該顯示什麼文字
        holder.mTextView.setText(mMeasureDeviceInfoList.get(position).getTitle());
        // Each row reads its entry by position, so the list must not shrink without notifying the
        // adapter.
        holder.mTextViewDesc.setText(mMeasureDeviceInfoList.get(position).getDesc());
    }

    // 回傳資料筆數給系統
    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return mMeasureDeviceInfoList.size();
    }
}
