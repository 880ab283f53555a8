/*
 * RecyclerView adapter for call-record rows, each built from a CallBean. It keeps its own list,
 * copied from the constructor argument and changed through setData, addData and clear, and each
 * change redraws the whole list. onBindViewHolder picks the row's icon from the last call's type,
 * fills in the time, the SIM label and the displayed name, and passes taps to the optional
 * OnItemClickListener together with the row's item.
 */
package com.garledor.taofu.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.bean.CallBean;

import java.util.ArrayList;
import java.util.List;

public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.ViewHolder> {


    private List<CallBean> callBeans = new ArrayList<>();
    private Context context;
    private String tag;
    private OnItemClickListener onItemClickListener;//条目的点击事件

    /**
     * Copies the given items, so later changes to the caller's list do not reach the adapter. A
     * null list starts empty.
     */
    public RecordsAdapter(Context context, List<CallBean> list) {
        this.context = context;
        if (list != null) {
            callBeans.addAll(list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * The tag is only stored and returned; nothing in this adapter reads it.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A null list empties the adapter, the same as clear.
     */
    public void setData(List<CallBean> list) {
        if (list != null) {
            callBeans.clear();
            callBeans.addAll(list);
        } else {
            callBeans.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still triggers a full redraw.
     */
    public void addData(List<CallBean> list) {
        if (list != null) {
            callBeans.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to getItemCount() - 1 throw from List.get.
     */
    public CallBean getItemBean(int position) {
        return callBeans.get(position);
    }

    public void clear() {
        callBeans.clear();
        notifyDataSetChanged();
    }

    //公共的设置条目点击事件的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CallBean listBean = callBeans.get(position);

        // When lastCall is null, the icon, time and SIM label are cleared, so a recycled holder
        // shows nothing of the record it showed before.
        if (listBean.lastCall != null) {
            // Missed and rejected calls share the same icon.
            switch (listBean.lastCall.type) {
                case CallLog.Calls.INCOMING_TYPE://来电接通
                    viewHolder.item_left.setImageResource(R.drawable.recent_icon_inbound_normal);
                    break;
                case CallLog.Calls.OUTGOING_TYPE://播出
                    viewHolder.item_left.setImageResource(R.drawable.recent_icon_call_normal);
                    break;
                case CallLog.Calls.MISSED_TYPE://红色的不接通
                    viewHolder.item_left.setImageResource(R.drawable.recent_icon_inbound_not);
                    break;
                // Any other type shows no icon.
                case CallLog.Calls.VOICEMAIL_TYPE://红色的不接通
                    viewHolder.item_left.setImageResource(R.drawable.recent_icon_call_not);
                    break;
                case CallLog.Calls.REJECTED_TYPE://红色的不接通
                    viewHolder.item_left.setImageResource(R.drawable.recent_icon_inbound_not);
                    break;
                default:
                    viewHolder.item_left.setImageDrawable(null);
                    break;
            }

            viewHolder.item_phone_time.setText(listBean.lastCall.timeStr);
            // Only simType 1 is labelled as the first SIM. Any other value, including 0, is
            // labelled as the second.
            if (listBean.lastCall.simType == 1) {
                viewHolder.item_phone_type.setText("卡1");
            } else {
                viewHolder.item_phone_type.setText("卡2");
            }

        } else {
            viewHolder.item_left.setImageDrawable(null);
            viewHolder.item_phone_time.setText("");
            viewHolder.item_phone_type.setText("");
        }
        // The name shown is IdName first, then name, then Mobile. For example, with IdName empty
        // and name "A", the row shows "A" even if Mobile is set.
        if (TextUtils.isEmpty(listBean.IdName)) {
            if (TextUtils.isEmpty(listBean.name)) {
                viewHolder.item_phone.setText(listBean.Mobile);
            } else {
                viewHolder.item_phone.setText(listBean.name);
            }
        } else {
            viewHolder.item_phone.setText(listBean.IdName);
        }
        viewHolder.item_phone_type_text.setText(listBean.simState);

        // The listener is looked up at click time, so setting it after binding still works. The
        // position passed on is the one this row had when it was last bound.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, listBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return callBeans.size();
    }



    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView item_left;
        TextView item_phone;//标题
        TextView item_phone_type;
        TextView item_phone_type_text;
        TextView item_phone_time;

        public ViewHolder(View view_item) {
            super(view_item);
            view = view_item;
            item_left = view.findViewById(R.id.item_left);
            item_phone = view.findViewById(R.id.item_phone);
            item_phone_type = view.findViewById(R.id.item_phone_type);
            item_phone_type_text = view.findViewById(R.id.item_phone_type_text);
            item_phone_time = view.findViewById(R.id.item_phone_time);

        }
    }
}
