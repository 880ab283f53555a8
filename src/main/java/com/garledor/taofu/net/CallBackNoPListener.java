/*
 * Retrofit callback like the decrypting single-object callback, but it reads BaseBean Data as
 * plain text with no AES step. A Data string that parses as a JSON object is turned by Gson into
 * T, taken from the subclass's generic superclass. Any other Data has one surrounding quote pair
 * trimmed and is passed on as a String. Token-expiry codes route to login and clear the stored
 * login; other codes, null bodies and transport errors go to onFail.
 */
package com.garledor.taofu.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.BaseBean;
import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.LogUtil;

import java.lang.reflect.ParameterizedType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  描述： 网络请求的回调
 *
 */
public abstract class CallBackNoPListener<T> implements Callback<BaseBean> {


    public abstract void onSuccess(T t, String msg);
    public abstract void onFail(String msg);
    public abstract void onFinish();

    String json = "" +
            "{\n" +
            "  \"Code\": 0,\n" +
            "  \"Msg\": \"成功\",\n" +
            "  \"Data\": {\n" +
            "    \"FuHao\": 100002,\n" +
            "    \"IdName\": \"\",\n" +
            "    \"IdCard\": \"\",\n" +
            "    \"Mobile\": \"13800000000\",\n" +
            "    \"HeadImg\": \"\",\n" +
            "    \"Token\": \"TOKEN_PLACEHOLDER\",\n" +
            "    \"TokenDuration\": 259200,\n" +
            "    \"PersonalRate\": \"30%\",\n" +
            "    \"LabelRate\": \"0%\"\n" +
            "  }\n" +
            "}";

    @Override
    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
        BaseBean bean = response.body();
        if(bean != null && "0".equals(bean.Code)){
            if(!TextUtils.isEmpty(bean.Data)){
                // Data is used as received, so an AES-encoded payload would fail validate and be
                // delivered to onSuccess as a String.
                String json = bean.Data;
                boolean isJson = validate(json);
                LogUtil.d("数据 = isJson " + isJson + ", json = " + json);
                if(!isJson){
                    // For example, Data "\"ok\"" becomes ok; the unchecked cast means the String
                    // reaches onSuccess regardless of T.
                    json = trimString(json, "\"");
                    onSuccess((T)json, bean.Msg);
                    onFinish();
                    return;
                }

                if(!TextUtils.isEmpty(json)){
                    // This needs a direct subclass with a concrete argument, e.g. new
                    // CallBackNoPListener<Foo>(){...}, so that the first actual type argument is a
                    // Class.
                    T t = (T) new Gson().fromJson(json, (Class) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                    onSuccess(t, bean.Msg);
                }else{
                    onSuccess(null, bean.Msg);
                }

            }else{
                onSuccess(null, bean.Msg);
            }
            onFinish();
        }else if(bean != null && ("100019".equals(bean.Code) || "100300".equals(bean.Code))){//token 过期
            RouterUtil.startLogin(AppManager.currentActivity(), 1);//跳转登录页
            AppManager.finishAllActivityNoMaintivity();
            AppEnvirment.setLoginAndUserInfo(null);
            onFail(bean.Msg + ",请重新登录");
            onFinish();
        }else{
            // A null body gives an empty failure message.
            onFail(bean==null? "" :bean.Msg);
            onFinish();
        }

    }

    @Override
    public void onFailure(Call<BaseBean> call, Throwable t) {
        // With a null throwable, nothing is reported and onFinish is not called.
        if (t != null){
            onFail(t.getMessage());
            onFinish();
        }
    }

    //判断是否是json结构
    public boolean validate(String json) {
        JsonParser parser = new JsonParser();
        JsonElement el = null;
        try {
            el = parser.parse(json);
        } catch (Exception e) {
            return false;
        }
        if (el == null) {
            return false;
        }

        if (!el.isJsonObject()) {//不是Object对象
            return false;
        }
        return true;
    }

    /**
     * Strips at most one trimStr from each end; exceptions, such as from a null strSource, are
     * swallowed and the input is returned.
     */
    private static String trimString(String strSource, String trimStr) {
        try {
            int length = trimStr.length();
            if (strSource.startsWith(trimStr)) {
                strSource = strSource.substring(length);
            }
            if (strSource.endsWith(trimStr)) {
                strSource = strSource.substring(0, strSource.length() - length);
            }
        } catch (Exception e) {
        }
        return strSource;
    }
}
