/*
 * Describes one HTTP call. Subclasses supply the URL, method, body and file, and the base keeps
 * the headers, the HttpRequester and the last response. execute injects the caller's
 * OnRequestListener into this request's OnRequestEnd and starts an AsyncRequestExecutor thread.
 * HttpRequester then stores the result through setResponse. setOnRequestEndListener must be called
 * before execute.
 */
package com.bratero.farmissoilsamples.utils.requests.requests;

import android.content.Context;
import android.net.Uri;

import com.bratero.farmissoilsamples.utils.requests.HttpRequester;
import com.bratero.farmissoilsamples.utils.requests.ModelRequestResponse;
import com.bratero.farmissoilsamples.utils.requests.listeners.OnRequestEnd;
import com.bratero.farmissoilsamples.utils.requests.listeners.OnRequestListener;
import com.bratero.farmissoilsamples.utils.requests.threading.AsyncRequestExecutor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public abstract class ModelRequest {

    protected Map<String,String> headersList;

    protected boolean tokenRequired = false;
    protected Context context;
    protected ModelRequestResponse response;

    protected HttpRequester requester;
    protected OnRequestEnd onRequestEndListener;

    public ModelRequest(Context context) {
        this.context=context;
        response=null;
        // Hashtable rejects null keys and null values, so putHeader with a null throws
        // NullPointerException.
        headersList =new Hashtable<>();
        this.requester= new HttpRequester();

    }

    /**
     * Returns at once, and the end callbacks run on the new worker thread, not the caller's
     * thread. If no OnRequestEnd has been set, this throws NullPointerException before the thread
     * starts.
     */
    public void execute(OnRequestListener listener) {
        final AsyncRequestExecutor executor=new AsyncRequestExecutor(requester,this,context);
        onRequestEndListener.setListener(listener);
        executor.setListener(onRequestEndListener);
        executor.start();
    }



    public abstract String getLink();

    public Map<String, String> getHeadersList() {
        return headersList;
    }

    public abstract String getRequestMethod();

    public boolean isTokenRequired() {
        return tokenRequired;
    }

    public abstract String getPostObject();
    public abstract Uri getPostFile();

    @Deprecated
    public ModelRequestResponse getResponse() {
        return response;
    }

    /**
     * Called by HttpRequester from the worker thread, so getResponse stays null until the call has
     * finished.
     */
    public void setResponse(ModelRequestResponse response) {
        this.response = response;
    }

    public void putHeader(String key,String value){
        headersList.put(key,value);
    }

    public OnRequestEnd getOnRequestEndListener() {
        return onRequestEndListener;
    }

    public void setOnRequestEndListener(OnRequestEnd onRequestEndListener) {
        this.onRequestEndListener = onRequestEndListener;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in Hashtable enumeration order, with
     * values appended as given. For example, {a=1, b=2} may yield "b=2&a=1", and an empty table
     * gives "".
     */
    public static String formValuePairsString(Hashtable<String, String> formObject) {
        StringBuffer sb = new StringBuffer();

        Enumeration<String> enu = formObject.keys();
        while (enu.hasMoreElements()) {
            sb.append(sb.length() == 0 ? "" : "&");
            String key = enu.nextElement();
            String value = formObject.get(key);
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    public HttpRequester getRequester() {
        return requester;
    }

    public void setRequester(HttpRequester requester) {
        this.requester = requester;
    }
}
