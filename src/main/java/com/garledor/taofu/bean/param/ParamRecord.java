/*
 * Request fields Page and PrePage, three number strings, and one call record id or a list of them.
 */
package com.garledor.taofu.bean.param;

import java.util.List;

public class ParamRecord {
    public int Page;
    public String tel;
    public String Mobile;
    public int PrePage;
    public String MobileSecond;
    public int CallRecordId;
    public List<Integer> CallRecordIdList;

}
