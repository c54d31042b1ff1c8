/*
 * Mutable settings that HttpClient.execute reads once per call; the defaults give a cached GET
 * that follows redirects, with 5000 ms timeouts.
 */
package net.jalvovia;

import java.util.HashMap;

public final class RequestConfig {
    public String body= "";
    public String contentType= "";
    public boolean followRedirects= true;
    public final HashMap headers= new HashMap();
    public boolean isJson;
    public boolean isMultipart;
    public String method= "GET";
    public int connectTimeout= 5000;
    public int readTimeout= 5000;
    public boolean useCache= true;
    public String url= "";
}
