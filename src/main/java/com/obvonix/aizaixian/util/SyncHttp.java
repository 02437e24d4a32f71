/*
 * Static helpers that each send one HTTP request through a new Apache DefaultHttpClient and return
 * the response body as a string. postData and post send a raw body with a fixed Content-Type, read
 * the whole reply and return "" when anything inside the request fails. httpGet and httpPost set
 * timeouts and pass failures on to the caller as exceptions. httpPost turns a list of Parameter
 * name-value pairs into a UTF-8 form body through buildNameValuePair.
 */
package com.obvonix.aizaixian.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * to get the data from internet
 *
 */
public class SyncHttp {

    // 发送post请求携带参数
    public static String postData(String http, String date) {
        // Sends date as a text/xml body encoded with the platform default charset, while the reply
        // is always decoded as UTF-8. Unlike httpGet and httpPost, this method sets no timeouts,
        // so the client defaults apply.
        String result = "";
        HttpEntity httpentity = null;
        ByteArrayEntity restrequest = null;
        System.out.println("地址数据为===   " + http + date);
        restrequest = new ByteArrayEntity(date.getBytes());
        HttpPost httprequest = new HttpPost(http);
        // 设置请求
        httprequest.setEntity(restrequest);
        httprequest.addHeader("Content-Type", "text/xml");
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse re = httpclient.execute(httprequest);
            // The status code is read but never compared, so an error response's body is returned
            // like any other.
            re.getStatusLine().getStatusCode();
            httpentity = re.getEntity();

            InputStream is = httpentity.getContent();
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] bytedata = new byte[1024];
            int count = -1;
            // Copies the stream 1024 bytes at a time until read returns -1, so the whole body sits
            // in memory before it is decoded.
            while ((count = is.read(bytedata, 0, bytedata.length)) != -1) {
                outstream.write(bytedata, 0, count);
            }

            // 返回信息
            result = new String(outstream.toByteArray(), "utf-8");
        } catch (Exception e) {
            // Only failures inside the try end up here, and the caller then gets "", the same as
            // an empty reply. A null date throws earlier, at getBytes, which is outside the try.
            System.out.println("数据异常==" + e.toString());
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * posT请求连接服务器，获取数据
     *
     * @param http 需要连接的网址
     * @return 请求回来的数据
     */
    public static String post(String http, String date) {
        // Follows the same flow as postData, but labels the body
        // application/x-www-form-urlencoded, so date must already be form-encoded. This method
        // also does not log the request.
        String result = "";
        ByteArrayEntity restrequest = null;
        HttpEntity httpentity = null;
        restrequest = new ByteArrayEntity(date.getBytes());
        HttpPost httprequest = new HttpPost(http);
        // 设置请求
        httprequest.setEntity(restrequest);
        httprequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse re = httpclient.execute(httprequest);
            re.getStatusLine().getStatusCode();
            httpentity = re.getEntity();

            InputStream is = httpentity.getContent();
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] bytedata = new byte[1024];
            int count = -1;
            while ((count = is.read(bytedata, 0, bytedata.length)) != -1) {
                outstream.write(bytedata, 0, count);
            }

            // 返回信息
            result = new String(outstream.toByteArray(), "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * 通过GET方式请求服务器
     *
     * @param url    要请求的url地址
     * @param params 请求参数
     * @return
     * @throws Exception
     */
    public static String httpGet(String url, String params) throws Exception {

        String result = "";
        if (params != null && !params.equals("")) {
            url += params;
        }
        System.out.println("URL地址为:  " + url);
        // 参数
        int timeoutConnection = 10000;
        int timeoutSocket = 10000;
        // 设置连接超时，和 Socket 超时
        HttpParams httpParameters = new BasicHttpParams();
        // Sets a 10-second limit both for connecting and for each wait on socket data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int code = httpResponse.getStatusLine().getStatusCode();
            System.out.println("返回的状态码为:" + code);
            // The body is returned whatever the status code is, decoded with the charset the
            // response declares or the library default.
            result = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            System.out.println("返回的状态码为:！！"+ e.toString());
            // The original failure becomes the cause of a new Exception, which the caller must
            // handle.
            throw new Exception(e);
        }

        return result;
    }

    /**
     * 通过POST方式请求服务器
     *
     * @param url    请求地址
     * @param params 请求参数
     * @return
     * @throws Exception
     */
    public static String httpPost(String url, List<Parameter> params) throws Exception {

        String result = "";
        // 参数
        int timeoutConnection = 3000;
        int timeoutSocket = 5000;
        // 设置连接超时，和 Socket 超时
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(url);
        // params is sent as a UTF-8 url-encoded form. An empty list gives an empty form body, and
        // a null list throws NullPointerException.
        if (params.size() >= 0) {
            httpPost.setEntity(new UrlEncodedFormEntity(buildNameValuePair(params), HTTP.UTF_8));
        }
        HttpResponse httpResponse = httpClient.execute(httpPost);
        int code = httpResponse.getStatusLine().getStatusCode();
        System.out.println("POST状态码为" + code);
        // A status other than 200 returns the text "返回码：" followed by the code instead of the
        // body, so the caller sees that prefix rather than an exception. Network errors are not
        // caught and propagate to the caller.
        if (code == HttpURLConnection.HTTP_OK) {
            result = EntityUtils.toString(httpResponse.getEntity());
        } else {
            result = "返回码：" + code;
        }

        return result;
    }

    /**
     * @param params
     * @return
     */
    private static List<BasicNameValuePair> buildNameValuePair(List<Parameter> params) {
        // Keeps the order of params and any duplicate names, building one pair per entry.
        List<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
        for (Parameter param : params) {
            BasicNameValuePair pair = new BasicNameValuePair(param.getName(), param.getValue());
            System.out.println("POST--pair"+pair);
            result.add(pair);
        }
        return result;
    }
}
