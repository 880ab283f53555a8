/*
 * RecyclerView adapter that shows contacts in list order, with a letter header on each item whose
 * letters differ from the previous item's. The list is therefore expected to arrive grouped by
 * letter. Photos go through one ContactPhotoLoader with a default icon, and getPositionForSection
 * gives the row to scroll to for a letter.
 */
package com.garledor.taofu.adapter.sort;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.imageloader.ContactPhotoLoader;

import java.util.List;

/**
 * 通讯录适配器：按 letters 分组，每组第一项显示字母
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ContactBean contactBean);
    }

    private Context context;
    private List<ContactBean> list;
    private OnItemClickListener onItemClickListener;
    private ContactPhotoLoader loader;

    public SortAdapter(Context context, List<ContactBean> list) {
        this.context = context;
        this.list = list;
        // One loader per adapter, shared by all rows; resetImage clears it through reset.
        loader = new ContactPhotoLoader(context, R.drawable.recent_icon_default);
    }

    /**
     * 该字母第一次出现的位置，没有时 -1
     */
    public int getPositionForSection(char section) {
        // A linear scan compares the char, as a one-character string, with each item's letters;
        // for example, 'B' in A, A, B, C returns 2.
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(section).equals(list.get(i).getLetters())) {
                return i;
            }
        }
        return -1;
    }

    public void resetImage() {
        loader.reset();
    }

    public void updateList(List<ContactBean> list) {
        // The given list is used as is, not copied, so later changes to it show on the next bind.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContactBean bean = list.get(position);
        // Letters A, A, B give a header on rows 0 and 2 only; TextUtils.equals also treats two
        // null letters as equal.
        if (position == 0 || !TextUtils.equals(bean.getLetters(), list.get(position - 1).getLetters())) {
            holder.item_letter.setVisibility(View.VISIBLE);
            holder.item_letter.setText(bean.getLetters());
        } else {
            holder.item_letter.setVisibility(View.GONE);
        }
        holder.item_name.setText(bean.name);
        loader.loadPhoto(holder.item_icon, bean.photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is the one captured at bind time and is passed along with the bound
                    // item.
                    onItemClickListener.onItemClick(v, position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_letter;
        ImageView item_icon;
        TextView item_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_letter = itemView.findViewById(R.id.item_letter);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_name = itemView.findViewById(R.id.item_name);
        }
    }
}
