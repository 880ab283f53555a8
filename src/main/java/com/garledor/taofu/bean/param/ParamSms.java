/*
 * Request with Mobile, VerifyCode and Type. The two-argument constructor leaves VerifyCode null,
 * and the no-argument one leaves every field at its default.
 */
package com.garledor.taofu.bean.param;

public class ParamSms {
    public String Mobile;
    public String VerifyCode;
    public int Type;

    public ParamSms() {
    }

    public ParamSms(String mobile, String verifyCode, int type) {
        Mobile = mobile;
        VerifyCode = verifyCode;
        Type = type;
    }

    public ParamSms(String mobile, int type) {
        Mobile = mobile;
        Type = type;
    }
}
