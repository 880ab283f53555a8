/*
 * Retrofit callback that turns a BaseBean response into one object of type T. On code "0" the Data
 * string is AES-decoded with the app key. A JSON object is parsed by Gson into the class taken
 * from the subclass's generic superclass, while any other decoded text is passed on as a String
 * with its surrounding quotes removed. Token-expiry codes route to login and clear the stored
 * login, other results go to onFail, and onFinish is called after each handled outcome.
 */
package com.garledor.taofu.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.BaseBean;
import com.garledor.taofu.util.AesUtil2;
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
public abstract class CallBackListener<T> implements Callback<BaseBean> {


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
                String json = AesUtil2.decode(bean.Data, AppEnvirment.getKey());
                // An empty result from AES decoding counts as a failure, so onSuccess is not
                // called.
                if(TextUtils.isEmpty(json)){
                    onFail("解析失败");
                    onFinish();
                    return;
                }
                boolean isJson = validate(json);
                LogUtil.d("解析数据 = isJson " + isJson + ", json = " + json);
                // For example, a decoded body of "abc" with quotes is trimmed to abc; the cast is
                // unchecked, so that String reaches onSuccess whatever T is.
                if(!isJson){
                    json = trimString(json, "\"");
                    onSuccess((T)json, bean.Msg);
                    onFinish();
                    return;
                }

                if(!TextUtils.isEmpty(json)){
                    // Reading T this way needs an anonymous or direct subclass such as new
                    // CallBackListener<User>(){...}; a raw or still-generic subclass makes the
                    // casts fail.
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
            // The login screen starts from the current activity before the others close, the same
            // order as the list callback's.
            RouterUtil.startLogin(AppManager.currentActivity(), 1);//跳转登录页
            AppManager.finishAllActivityNoMaintivity();
            AppEnvirment.setLoginAndUserInfo(null);
            onFail(bean.Msg + ",请重新登录");
            onFinish();
        }else{
            onFail(bean==null? "" :bean.Msg);
            onFinish();
        }

    }

    @Override
    public void onFailure(Call<BaseBean> call, Throwable t) {
        // A null throwable leaves both onFail and onFinish uncalled.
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

        // Arrays, primitives and unparseable text all return false here, which sends them down the
        // String path.
        if (!el.isJsonObject()) {//不是Object对象
            return false;
        }
        return true;
    }

    /**
     * Removes at most one leading and one trailing trimStr. A lone quote becomes empty, and a null
     * strSource is returned as null because the exception is swallowed.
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
