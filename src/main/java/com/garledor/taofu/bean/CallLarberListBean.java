/*
 * Response with Code and Msg, but Data holds a CallLabelBean list.
 */
package com.garledor.taofu.bean;

import java.util.List;

/**
 * 财富标签
 */
public class CallLarberListBean {

    public String Code;
    public String Msg;
    public List<CallLabelBean> Data;
}
