/*
 * Holds two lazily built Retrofit services for MyService: one whose OkHttp client runs
 * CommonInterceptor and one with a plain client. Both come from create, which sets the same base
 * URL and Gson converter and routes callbacks through ThreadPoolManager.runOnUiThread, so enqueue
 * callbacks run on the UI thread.
 */
package com.garledor.taofu.net;

import com.garledor.taofu.util.ThreadPoolManager;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *  描述： Retrofit 实例
 *  requestApi() 请求体经 CommonInterceptor 加密包装；requestApiNoP() 不包装（multipart 上传）。
 *  BaseIP.NET_BASE_URL 在第一次请求时读取。
 */
public class HttpService {

    private static MyService service;
    private static MyService serviceNoP;

    /**
     * Synchronized so concurrent first calls build a single instance; later calls return the
     * cached one.
     */
    public static synchronized MyService requestApi() {
        if (service == null) {
            service = create(new OkHttpClient.Builder().addInterceptor(new CommonInterceptor()).build());
        }
        return service;
    }

    public static synchronized MyService requestApiNoP() {
        if (serviceNoP == null) {
            serviceNoP = create(new OkHttpClient.Builder().build());
        }
        return serviceNoP;
    }

    private static MyService create(OkHttpClient client) {
        // The base URL is read only when each service is first built, so changing
        // BaseIP.NET_BASE_URL afterwards does not affect a service already created.
        return new Retrofit.Builder()
                .baseUrl(BaseIP.NET_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // 回调在主线程执行
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        ThreadPoolManager.runOnUiThread(command);
                    }
                })
                .build()
                .create(MyService.class);
    }
}
