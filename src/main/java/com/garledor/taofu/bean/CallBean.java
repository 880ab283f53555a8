/*
 * Serializable record for one phone number: name, number, the latest call, every call as a
 * CallInfo, and records from the network as CallRecordNetBean. CallInfo keeps each call's time and
 * duration both as numbers and as preformatted strings. RecordsSubAdapter reads type, duration,
 * timeStr, durationStr and Mobile.
 */
package com.garledor.taofu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电话的相关信息
 */
public class CallBean implements Serializable {

    public String name;
    public String Mobile;
    public String IdName;
    public boolean isExitName;
    /***
     * 最近的一次通话记录
     */
    public CallInfo lastCall;
    /***
     * 每一次的通话记录
     */
    public List<CallInfo> callInfos = new ArrayList<>();
    /**
     * Both lists start empty, not null, so callers can add to them directly.
     */
    public List<CallRecordNetBean> callRecordNetBeans = new ArrayList<>();
    public String simState;
    public static class CallInfo implements Serializable {
        public int type; //Received   Dialed  Missed
        public String timeStr; //时间
        public long time; //时间
        public String durationStr; //通话时长
        public String Mobile;
        public long duration;
        public int simType;
        public int CallRecordId;

        @Override
        public String toString() {
            return "CallInfo{" +
                    "type=" + type +
                    ", timeStr='" + timeStr + '\'' +
                    ", time=" + time +
                    ", durationStr='" + durationStr + '\'' +
                    '}';
        }
    }

    /**
     * toString leaves out IdName, simState and callRecordNetBeans.
     */
    @Override
    public String toString() {
        return "CallBean{" +
                "name='" + name + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", isExitName=" + isExitName +
                ", lastCall=" + lastCall +
                ", callInfos=" + callInfos +
                '}';
    }
}
