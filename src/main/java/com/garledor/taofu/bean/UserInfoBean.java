/*
 * Adds user profile fields and a Token with its duration to BaseBean's Code, Msg and Data.
 */
package com.garledor.taofu.bean;

public class UserInfoBean extends BaseBean {

    public long FuHao;
    public String HeadImg;
    public String IdCard;
    public String IdName;
    public String LabelRate;
    public String Mobile;
    public String PersonalRate;
    public String Token;
    public String TokenDuration;
}
