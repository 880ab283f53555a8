/*
 * One object carries the fields for several requests: current, new and old password, identity and
 * mobile, verify code, Type and LoginType, head image, and base64 photo or face data.
 */
package com.garledor.taofu.bean.param;

public class ParamLogin {

    public String Password;
    public long FuHao;
    public String IdCard;
    public String IdName;
    public String Mobile;
    public String NewPassword;
    public String OldPassword;
    public String VerifyCode;
    public int Type;
    public String HeadImg;
    public int LoginType;//(认证类型。1：首次登陆（需生成“付号”）；2：更改头像或姓名;3:重新认证图像)
    public String PhotoData;//登录类型为1、2时，此参数必传，传图片的base64码;
    public String FaceData;//登录类型为3时，此参数必传，传脸部360度的照片base64码
    public String SerialNum;
}
