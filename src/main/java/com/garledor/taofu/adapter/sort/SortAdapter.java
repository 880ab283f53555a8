package com.garledor.taofu.adapter.sort;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garledor.taofu.bean.ContactBean;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ContactBean contactBean);
    }

    public SortAdapter(Context context, List<ContactBean> list) {
    }

    public int getPositionForSection(char section) {
        return -1;
    }

    public void resetImage() {
    }

    public void updateList(List<ContactBean> list) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
