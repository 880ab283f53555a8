/*
 * Retrofit callback that turns a BaseBean response into a typed list and reports it through
 * onSuccess, onFail and onFinish. On code "0" the Data string is AES-decoded with the app key,
 * checked by validate to be a JSON array, and parsed by Gson into List<T>, where T is read from
 * the subclass's generic superclass. Token-expiry codes send the user to login and clear the
 * stored login, while other codes and transport errors go to onFail. Each handled path calls
 * onFinish last.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  描述： 网络请求的回调
 *
 */
public abstract class CallBackListListener<T> implements Callback<BaseBean> {

    public abstract void onSuccess(List<T> t, String msg);
    public abstract void onFail(String msg);
    public abstract void onFinish();

    @Override
    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
        BaseBean bean = response.body();
        // A null body, as Retrofit gives for a non-2xx response, skips both success branches and
        // reaches onFail with an empty message.
        if(bean != null && "0".equals(bean.Code)){
            if(!TextUtils.isEmpty(bean.Data)){
                String json = AesUtil2.decode(bean.Data, AppEnvirment.getKey());
                if(TextUtils.isEmpty(json)){
                    onFail("解析失败");
                    onFinish();
                    return;
                }
                boolean isJson = validate(json);
                LogUtil.d("解析数据 = isJson " + isJson + ", json = " + json);
                // Decoded text that is not a JSON array, such as an object, yields an empty list
                // rather than a failure.
                if(!isJson){
                    onSuccess(new ArrayList<T>(), bean.Msg);
                    onFinish();
                    return;
                }

                if(!TextUtils.isEmpty(json)){
                    // This needs a direct subclass with a concrete type argument, e.g. new
                    // CallBackListListener<User>(){...}; the argument is wrapped as List<User> so
                    // that Gson builds User elements.
                    Type objectType = new ParameterizedTypeImpl(( (Class) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]));
                    List<T> t = new Gson().fromJson(json, objectType);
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
            onFail(bean==null? "" :bean.Msg);
            onFinish();
        }

    }

    @Override
    public void onFailure(Call<BaseBean> call, Throwable t) {
        // With a null throwable, neither onFail nor onFinish runs.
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

        if (!el.isJsonArray()) {//不是Array对象
            return false;
        }
        return true;
    }

    /**
     * Minimal ParameterizedType describing List<clazz> with no owner, handed to Gson.
     */
    private class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            this.clazz = clz;
        }
        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
