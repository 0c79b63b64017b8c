package com.example.adminschool;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

//a Volley request that hands the raw NetworkResponse to its listener (callers override getParams for the POST body)
public class CatcheRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> mListener;

    public CatcheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // the response goes through unparsed, and its cache headers decide how long Volley's cache
        // may keep it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread, so the listener may touch views.
        mListener.onResponse(response);
    }
}
