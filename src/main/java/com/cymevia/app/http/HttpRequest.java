/*
 * Performs one blocking GET or POST through Apache HttpClient and returns the response body as a
 * stream, or null unless the status is exactly 200. GET puts the parameters in the query string,
 * while POST sends them as a UTF-8 form body after makeParamsNotEmpty strips blank values. Each
 * call builds its own client and timeout settings, so calls share no state.
 */
package com.cymevia.app.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequest {

    public static final String BASE_URL = "http://";

    /**
     * 连接超时时间
     */
    private static final int CONNECTION_TIMEOUT = 5000;

    /**
     * 读取数据超时时间
     */
    private static final int SO_TIMEOUT = 1000;

    public enum Method {
        GET, POST
    }

    public static InputStream getStream(String uri, List<NameValuePair> params, Method method)
            throws ClientProtocolException, IOException {
        HttpClient client = new DefaultHttpClient();
        HttpUriRequest request = null;

        HttpParams httpParams = new BasicHttpParams();
        // Both timeouts are in milliseconds: five seconds to connect, and one second without data
        // while reading before the read fails.
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

        switch (method) {

            case GET:
                StringBuilder sb = new StringBuilder(uri);
                if (!(params == null || params.isEmpty())) {
                    sb.append("?");
                    for (NameValuePair pair : params) {
                        // Null values are skipped here, but an empty value is kept and sent as
                        // name=.
                        if (pair.getValue() != null) {
                            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
                                    .append(URLEncoder.encode(pair.getValue(), "UTF-8")).append("&");
                        }
                    }
                    // Removes the trailing separator, e.g. a=1&b=2& becomes a=1&b=2; if every
                    // value was null it removes the '?' instead, leaving the bare uri.
                    sb.deleteCharAt(sb.length() - 1);
                }
                request = new HttpGet(sb.toString());
                request.setParams(httpParams);
                break;
            case POST:
                request = new HttpPost(uri);
                request.setParams(httpParams);
                if (!(params == null || params.isEmpty())) {
                    // Reached only with a non-empty list, though filtering can still leave it
                    // empty and produce an empty body.
                    UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(makeParamsNotEmpty(
                            params), "UTF-8");
                    ((HttpPost) request).setEntity(reqEntity);
                }
                break;
            default:
                break;
        }

        HttpResponse response = client.execute(request);
        HttpEntity entity = null;
        // Any other status, including other 2xx codes, yields null rather than an exception.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity = response.getEntity();
        }
        return entity == null ? null : entity.getContent();
    }

    /**
     * 从List参数中去掉空参数
     */
    private static List<NameValuePair> makeParamsNotEmpty(List<NameValuePair> params) {
        // Removes null or empty values from the caller's list in place through the iterator, so
        // the list must support removal and stays changed after the call.
        if (params != null) {
            for (Iterator<NameValuePair> it = params.iterator(); it.hasNext(); ) {
                NameValuePair pair = it.next();
                if (pair.getValue() == null || "".equals(pair.getValue())) {
                    it.remove();
                }
            }
        }

        return params;
    }

}
