/*
 * Adapter for a list that mixes initial headers and team rows, choosing the view type from each
 * row's isHead flag. Header rows show only the initial; team rows show the team name, image,
 * member name with job title and description, and open WorkRoomDetailAct when tapped. setData
 * swaps in a new list and redraws it.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.model.WorkRoom;
import com.raltafen.yunhis_doctor.view.HeaderRecyclerView.PinnedHeaderAdapter;

import java.util.List;

public class WorkRoomAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

    private List<WorkRoom> mDataList;
    /**
     * isHead 1 maps to this header type; every other isHead value maps to the content type.
     */
    private static final int VIEW_TYPE_ITEM_TIME = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private Context mContext;

    public WorkRoomAdapter(Context mContext, List<WorkRoom> dataList) {
        this.mDataList = dataList;
        this.mContext = mContext;

    }

    /**
     * Keeps the given list by reference instead of copying it, then redraws every row.
     */
    public void setData(List<WorkRoom> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows use the title layout; every other view type uses the team-row layout.
        if (viewType == VIEW_TYPE_ITEM_TIME) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_room_title, parent, false));
        } else {
            return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_room, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WorkRoom bean = mDataList.get(position);
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TIME) {
            ((TitleHolder) holder).mTextTitle.setText(bean.getPinyin());
        } else {
            ((ContentHolder) holder).mTextTitle.setText(bean.getTeam_Name());
            // Images load with the application context, not mContext.
            Glide.with(GlobalApp.context).load(bean.getImg_Url())
                    .into(((ContentHolder) holder).imageView);
            ((ContentHolder) holder).tvName.setText(String.valueOf(bean.getMember().getName() + "  |  " + bean.getMember().getJob_Title()));
            ((ContentHolder) holder).tvDec.setText(bean.getTeam_Description());

            ((ContentHolder) holder).llRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext must be able to start an activity, because the Intent has no
                    // new-task flag. The detail screen receives the team id and the whole row
                    // object.
                    Intent it = new Intent(mContext, WorkRoomDetailAct.class);
                    it.putExtra("tid", bean.getTeam_Id());
                    it.putExtra("bean", bean);
                    mContext.startActivity(it);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row with isHead 1 is drawn as a header, whatever its other fields hold.
        if (mDataList.get(position).getIsHead() == 1) {
            return VIEW_TYPE_ITEM_TIME;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }

    /**
     * Holds the text view that shows a header's initial.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {

        TextView mTextTitle;

        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Holds the views of a team row; llRoom is the area that takes the tap.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {

        TextView mTextTitle;
        ImageView imageView;
        TextView tvName;
        TextView tvDec;
        LinearLayout llRoom;

        ContentHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.tv_title);
            imageView = itemView.findViewById(R.id.iv_img);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDec = itemView.findViewById(R.id.tv_dec);
            llRoom = itemView.findViewById(R.id.ll_room);
        }
    }
}
