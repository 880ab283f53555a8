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
     * @param param
     * @return
     */
    @POST("register")
    Call<BaseBean> register(@Body ParamLogin param);

    /**
     * 获取验证码
     * @param param
     * @return
     */
    @POST("sendmessage")
    Call<BaseBean> sendmessage(@Body ParamSms param);

    /**
     * 验证码验证
     * @param param
     * @return
     */
    @POST("checkverify")
    Call<BaseBean> checkverify(@Body ParamSms param);

    /**
     * 登录接口
     * @param param
     * @return
     */
    @POST("login")
    Call<BaseBean> login(@Body ParamLogin param);

    /**
     * 修改密码
     * @param param
     * @return
     */
    @POST("modifypassword")
    Call<BaseBean> modifypassword(@Body ParamLogin param);

    /**
     * 注销登录
     * @param param
     * @return
     */
    @POST("cancellation")
    Call<BaseBean> cancellation(@Body ParamLogin param);

    /**
     * 个人信息查询
     * @param param
     * @return
     */
    @POST("personal")
    Call<BaseBean> personal(@Body ParamLogin param);

    /**
     * 修改头像
     * @param param
     * @return
     */
    @POST("uploadportrait")
    Call<BaseBean> uploadportrait(@Body ParamLogin param);

    /**
     * 上传文件
     * @param param
     * @return
     */
    @Multipart
    @POST("uploadfile")
    Call<BaseBean> uploadfile(@Body ParamFIle param);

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
     * @param param
     * @return
     */
    @POST("upload")
    Call<BaseBean> upload(@Body ParamType param);


    /**
     * 认证信息
     * @param param
     * @return
     */
    @POST("realname")
    Call<BaseBean> realname(@Body ParamLogin param);




    /**
     * 个人标签列表
     * @param param
     * @return
     */
    @POST("personallabellist")
    Call<BaseBean> personallabellist(@Body ParamLogin param);


    /**
     * 标签列表（包含已标注和未标注）
     * @param param
     * @return
     */
    @POST("calllabellist")
    Call<BaseBean> calllabellist(@Body ParamLogin param);


    /**
     * 标签设置
     * @param param
     * @return
     */
    @POST("setlabel")
    Call<BaseBean> setlabel(@Body ParamLarber param);

    /**
     * 修改标签
     * @param param
     * @return
     */
    @POST("labelexamine")
    Call<BaseBean> labelexamine(@Body ParamLarber param);

    /**
     * 标签详情
     * @param param
     * @return
     */
    @POST("labelinfo")
    Call<BaseBean> labelinfo(@Body ParamLarber param);

    /**
     * 删除标签
     * @param param
     * @return
     */
    @POST("dellabel")
    Call<BaseBean> dellabel(@Body ParamLarber param);

    /**
     * 获取最新版本
     * @param param
     * @return
     */
    @POST("version")
    Call<BaseBean> version(@Body ParamLogin param);

    /**
     *通话记录
     * @param param
     * @return
     */
    @POST("callrecords")
    Call<BaseBean> callrecords(@Body ParamRecord param);


    /**
     *协议
     * @param param
     * @return
     */
    @POST("agreement")
    Call<BaseBean> agreement(@Body ParamType param);

    /**
     *未标注标签列表
     * @param param
     * @return
     */
    @POST("notsetlabellist")
    Call<BaseBean> notsetlabellist(@Body ParamLarber param);

    /**
     *通话详情（未标注）
     * @param param
     * @return
     */
    @POST("tel")
    Call<BaseBean> tel(@Body ParamRecord param);


    /**
     *来电响应
     * @param param
     * @return
     */
    @POST("receivecall")
    Call<BaseBean> receivecall(@Body CallConfig param);

    /**
     *呼出请求
     * @param param
     * @return
     */
    @POST("callup")
    Call<BaseBean> callup(@Body CallConfig param);


    /**
     *呼叫答案
     * @param param
     * @return
     */
    @POST("answer")
    Call<BaseBean> answer(@Body CallConfig param);


    /**
     *标签通话记录
     * @param param
     * @return
     */
    @POST("callrecordlabels")
    Call<BaseBean> callrecordlabels(@Body ParamRecord param);


    /**
     *删除通话记录
     * @param param
     * @return
     */
    @POST("deletecallrecord")
    Call<BaseBean> deletecallrecord(@Body ParamRecord param);

}
