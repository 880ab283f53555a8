package com.garledor.taofu.net;

import com.garledor.taofu.bean.BaseBean;
import com.garledor.taofu.bean.CallConfig;
import com.garledor.taofu.bean.param.ParamFIle;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.bean.param.ParamRecord;
import com.garledor.taofu.bean.param.ParamSms;
import com.garledor.taofu.bean.param.ParamType;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 *  描述： Retrofit请求服务类
 *
 */
public interface MyService {

    /**
     *  用户注册
     * @param taoFuReg
     * @return
     */
    @POST("register")
    Call<BaseBean> register(@Body ParamLogin taoFuReg);

    /**
     * 获取验证码
     * @param taoFuReg
     * @return
     */
    @POST("sendmessage")
    Call<BaseBean> sendmessage(@Body ParamSms taoFuReg);

    /**
     * 验证码验证
     * @param taoFuReg
     * @return
     */
    @POST("checkverify")
    Call<BaseBean> checkverify(@Body ParamSms taoFuReg);

    /**
     * 登录接口
     * @param taoFuReg
     * @return
     */
    @POST("login")
    Call<BaseBean> login(@Body ParamLogin taoFuReg);

    /**
     * 修改密码
     * @param taoFuReg
     * @return
     */
    @POST("modifypassword")
    Call<BaseBean> modifypassword(@Body ParamLogin taoFuReg);

    /**
     * 注销登录
     * @param taoFuReg
     * @return
     */
    @POST("cancellation")
    Call<BaseBean> cancellation(@Body ParamLogin taoFuReg);

    /**
     * 个人信息查询
     * @param taoFuReg
     * @return
     */
    @POST("personal")
    Call<BaseBean> personal(@Body ParamLogin taoFuReg);

    /**
     * 修改头像
     * @param taoFuReg
     * @return
     */
    @POST("uploadportrait")
    Call<BaseBean> uploadportrait(@Body ParamLogin taoFuReg);

    /**
     * 上传文件
     * @param taoFuReg
     * @return
     */
    @Multipart
    @POST("uploadfile")
    Call<BaseBean> uploadfile(@Body ParamFIle taoFuReg);

    /**
     * 上传文件
     * @param file
     * @param token
     * @return
     */
    @Multipart
    @POST("uploadfile")
    Call<BaseBean> uploadfile(@Part MultipartBody.Part file, @Part("Token") String token);

    /**
     * 上传文件公共接口
     * @param taoFuReg
     * @return
     */
    @POST("upload")
    Call<BaseBean> upload(@Body ParamType taoFuReg);


    /**
     * 认证信息
     * @param taoFuReg
     * @return
     */
    @POST("realname")
    Call<BaseBean> realname(@Body ParamLogin taoFuReg);




    /**
     * 个人标签列表
     * @param taoFuReg
     * @return
     */
    @POST("personallabellist")
    Call<BaseBean> personallabellist(@Body ParamLogin taoFuReg);


    /**
     * 标签列表（包含已标注和未标注）
     * @param taoFuReg
     * @return
     */
    @POST("calllabellist")
    Call<BaseBean> calllabellist(@Body ParamLogin taoFuReg);


    /**
     * 标签设置
     * @param taoFuReg
     * @return
     */
    @POST("setlabel")
    Call<BaseBean> setlabel(@Body ParamLarber taoFuReg);

    /**
     * 修改标签
     * @param taoFuReg
     * @return
     */
    @POST("labelexamine")
    Call<BaseBean> labelexamine(@Body ParamLarber taoFuReg);

    /**
     * 标签详情
     * @param taoFuReg
     * @return
     */
    @POST("labelinfo")
    Call<BaseBean> labelinfo(@Body ParamLarber taoFuReg);

    /**
     * 删除标签
     * @param taoFuReg
     * @return
     */
    @POST("dellabel")
    Call<BaseBean> dellabel(@Body ParamLarber taoFuReg);

    /**
     * 获取最新版本
     * @param taoFuReg
     * @return
     */
    @POST("version")
    Call<BaseBean> version(@Body ParamLogin taoFuReg);

    /**
     *通话记录
     * @param taoFuReg
     * @return
     */
    @POST("callrecords")
    Call<BaseBean> callrecords(@Body ParamRecord taoFuReg);


    /**
     *协议
     * @param taoFuReg
     * @return
     */
    @POST("agreement")
    Call<BaseBean> agreement(@Body ParamType taoFuReg);

    /**
     *未标注标签列表
     * @param taoFuReg
     * @return
     */
    @POST("notsetlabellist")
    Call<BaseBean> notsetlabellist(@Body ParamLarber taoFuReg);

    /**
     *通话详情（未标注）
     * @param taoFuReg
     * @return
     */
    @POST("tel")
    Call<BaseBean> tel(@Body ParamRecord taoFuReg);


    /**
     *来电响应
     * @param taoFuReg
     * @return
     */
    @POST("receivecall")
    Call<BaseBean> receivecall(@Body CallConfig taoFuReg);

    /**
     *呼出请求
     * @param taoFuReg
     * @return
     */
    @POST("callup")
    Call<BaseBean> callup(@Body CallConfig taoFuReg);


    /**
     *呼叫答案
     * @param taoFuReg
     * @return
     */
    @POST("answer")
    Call<BaseBean> answer(@Body CallConfig taoFuReg);


    /**
     *标签通话记录
     * @param taoFuReg
     * @return
     */
    @POST("callrecordlabels")
    Call<BaseBean> callrecordlabels(@Body ParamRecord taoFuReg);


    /**
     *删除通话记录
     * @param taoFuReg
     * @return
     */
    @POST("deletecallrecord")
    Call<BaseBean> deletecallrecord(@Body ParamRecord taoFuReg);

}
