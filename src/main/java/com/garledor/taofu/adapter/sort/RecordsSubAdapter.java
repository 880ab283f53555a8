/*
 * Shows a list of call records (CallBean.CallInfo) in a RecyclerView, one item_record_sub row per
 * record. The adapter keeps its own list: the constructor and addData append, setData replaces,
 * and clear empties it. Every change except the constructor calls notifyDataSetChanged so all rows
 * redraw. onBindViewHolder picks an icon by CallLog type, shows either the duration or "未接通", and
 * passes row clicks to an optional OnItemClickListener.
 */
package com.garledor.taofu.adapter.sort;

import android.content.Context;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.adapter.OnItemClickListener;
import com.garledor.taofu.bean.CallBean;

import java.util.ArrayList;
import java.util.List;

/**
 *通话记录适配器
 */
public class RecordsSubAdapter extends RecyclerView.Adapter<RecordsSubAdapter.ViewHolder> {

    /**
     * Elements are added into this list, so later adds or removes on the caller's list do not
     * change the rows; the CallInfo objects themselves are shared.
     */
    private List<CallBean.CallInfo> callInfos = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;
    private String tag;

    /**
     * A null list leaves the adapter empty, and no notify is needed before the adapter is
     * attached.
     */
    public RecordsSubAdapter(Context context, List<CallBean.CallInfo> callInfos) {
        this.context = context;
        if (callInfos != null) {
            this.callInfos.addAll(callInfos);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_sub, viewGroup, false);
        return new ViewHolder(view);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Null and non-null input both clear first, so passing null empties the list, the same as
     * clear().
     */
    public void setData(List<CallBean.CallInfo> callInfos) {
        if (callInfos != null) {
            this.callInfos.clear();
            this.callInfos.addAll(callInfos);
        } else {
            this.callInfos.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing, but the view is still notified.
     */
    public void addData(List<CallBean.CallInfo> callInfos) {
        if (callInfos != null) {
            this.callInfos.addAll(callInfos);
        }
        notifyDataSetChanged();
    }

    /**
     * The position must lie in 0..getItemCount()-1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public CallBean.CallInfo getItemBean(int position) {
        return callInfos.get(position);
    }

    public void clear() {
        callInfos.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CallBean.CallInfo bean = callInfos.get(position);
        // A type outside these five cases sets no icon, so the ImageView keeps whatever it already
        // shows.
        switch (bean.type) {
            case CallLog.Calls.INCOMING_TYPE:
                viewHolder.item_left.setImageResource(R.drawable.recent_icon_inbound_normal);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                viewHolder.item_left.setImageResource(R.drawable.recent_icon_call_normal);
                break;
            case CallLog.Calls.MISSED_TYPE:
                viewHolder.item_left.setImageResource(R.drawable.recent_icon_inbound_not);
                break;
            case CallLog.Calls.VOICEMAIL_TYPE:
                viewHolder.item_left.setImageResource(R.drawable.recent_icon_call_not);
                break;
            case CallLog.Calls.REJECTED_TYPE:
                viewHolder.item_left.setImageResource(R.drawable.recent_icon_inbound_not);
                break;
        }
        // A zero duration or a missed, voicemail or rejected type is shown as not connected with
        // the time in red, even for incoming and outgoing calls.
        if (bean.duration == 0 || bean.type == CallLog.Calls.MISSED_TYPE || bean.type == CallLog.Calls.VOICEMAIL_TYPE
                || bean.type == CallLog.Calls.REJECTED_TYPE) {
            // item_name holds the call time in both branches; only its colour tells the two cases
            // apart.
            viewHolder.item_phone_time.setText("未接通");
            viewHolder.item_name.setText(bean.timeStr);
            viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.color_fe5959));
        } else {
            viewHolder.item_phone_time.setText(bean.durationStr);
            viewHolder.item_name.setText(bean.timeStr);
            viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.black_333333));
        }
        viewHolder.item_phone_phone.setText(bean.Mobile);
        // The listener is read when the click happens, so one set after binding still receives
        // clicks; the reported position is the one captured at bind time.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return callInfos.size();
    }

    /**
     * Looks up the four child views once for each inflated row, so binding does not search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_name;
        TextView item_phone_phone;
        TextView item_phone_time;
        ImageView item_left;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            item_left = view.findViewById(R.id.item_left);
            item_name = view.findViewById(R.id.item_name);
            item_phone_phone = view.findViewById(R.id.item_phone_phone);
            item_phone_time = view.findViewById(R.id.item_phone_time);
        }
    }
}
