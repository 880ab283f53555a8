/*
 * OkHttp interceptor that wraps each non-multipart request body in a JSON envelope. The original
 * body is AES-encoded with the app key, and a Head carries that key RSA-encrypted together with
 * the current token.
 */
package com.garledor.taofu.net;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.util.AesUtil2;
import com.garledor.taofu.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述： 自定义Request 添加公共请求头，token等公共参数
 *
 */
public class CommonInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 获取请求实例
        Request oldRequest = chain.request();

        Request.Builder builder = oldRequest.newBuilder();

        // 请求体包装为 {"Head": {"Appid", "Token"}, "Body": 加密后的原始body}
        RequestBody oldRegBody = oldRequest.body();
        // Requests without a body, such as GET, and multipart uploads pass through unwrapped and
        // unencrypted.
        if(oldRegBody != null && !(oldRegBody instanceof MultipartBody)){
            // Writes the body into a buffer so it can be read as UTF-8 text before encryption.
            Buffer buffer = new Buffer();
            oldRegBody.writeTo(buffer);
            String oldParamJson = buffer.readUtf8();//原始body
            //Aes加密key
            String key = AppEnvirment.getKey();
            //加密
            String newBody = AesUtil2.encode(oldParamJson, key);

            JSONObject bodyjson = new JSONObject();
            try {
                JSONObject head = new JSONObject();
                head.put("Appid", RSAEncrypt.encrypt(key));
                head.put("Token", AppEnvirment.getToken());
                bodyjson.put("Head", head);
                // A null encode result is concatenated into the literal text null.
                bodyjson.put("Body", newBody + "");

                LogUtil.d("请求参数：" + bodyjson.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Keeps the method and the original content type; if building the JSON failed, the
            // partly filled envelope is still sent.
            builder.method(oldRequest.method(), RequestBody.create(oldRegBody.contentType(), bodyjson.toString()));//新的RequestBody

        }

        // Requests that skipped wrapping go on with their original body.
        return chain.proceed(builder.build());
    }
}
