package net.jalvovia;

import java.net.Proxy;
import java.util.HashMap;

/**
 * Holder for one request. url and body start as empty strings, not null, and headers is never
 * reassigned.
 */
public final class RequestData {
    public String url= "";
    public String body= "";
    public final HashMap headers= new HashMap();
    /** Proxy to connect through; null connects directly. */
    public Proxy proxy;
}
