package com.miralio.trackiesNew;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Makes one blocking HTTP call and returns the response body. Run it off the UI thread, as the
 * AsyncTasks do.
 */
public class ServiceHandler {
    public final static int GET = 1;

    /**
     * The method is GET (1), the only one the callers use; the query travels in the url. Returns the
     * body, or null when the request fails.
     */
    public String MakeServiceCall(String url, int method) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            return EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            return null;
        }
    }
}
