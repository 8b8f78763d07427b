/*
 * Runs a blocking HTTP call described by a ModelRequest over HttpURLConnection and stores the
 * outcome back on that request. execute sets the headers and method, writes a UTF-8 body when
 * there is one, then reads the status and whichever stream matches it, and wraps the text and
 * status in a ModelRequestResponse. Exceptions are not thrown out; they become a response flagged
 * false that carries an ErrorDecoder exception code. The request is both the input and the holder
 * of the result.
 */
package com.bratero.farmissoilsamples.utils.requests;

import android.content.Context;
import android.util.Log;

import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class HttpRequester {

    public static final String  HTTP_POST = "POST";
    public static final String  HTTP_PUT = "PUT";
    public static final String  HTTP_GET = "GET";
    public static final String  HTTP_DELETE = "DELETE";

    public HttpRequester() {
    }

    /**
     * Delegates straight to execute on the calling thread and blocks until the body is read or an
     * exception is caught.
     */
    public ModelRequestResponse executeRequest(ModelRequest request, Context ctx) {
      return execute(request);
    }

    private ModelRequestResponse execute(ModelRequest request)
    {
        try {
            URL url = new URL(request.getLink());

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Headers and method are applied before any body is written, because HttpURLConnection
            // rejects these settings once it has connected.
            setRequestProperties(httpURLConnection, request);
            httpURLConnection.setRequestMethod(request.getRequestMethod());

            String postObject = request.getPostObject();

            // Only a non-null body is written. Without one, getResponseCode below opens the
            // connection implicitly.
            if (postObject != null) {
                postObjectToServer(httpURLConnection, postObject);
                httpURLConnection.connect();
            }

            final int errorCode = httpURLConnection.getResponseCode();
            // A status from 200 to 299 reads the normal stream and any other status reads the
            // error stream, so a 404 body still reaches jsonString. A null error stream makes the
            // Scanner throw NullPointerException, which the last catch maps to EXCEPTION_IO.
            InputStream fromServer = errorCode > 199 && errorCode < 300
                    ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();

            Scanner sc = new Scanner(fromServer);

            String jsonString = "";
            // Lines are joined with no separator, so a body "{" newline "}" becomes "{}".
            while (sc.hasNextLine())
                jsonString = jsonString + sc.nextLine();

            sc.close();

            Log.i("HttpRequest", request.getLink() + " RESPONSE: " + String.valueOf(errorCode));
            httpURLConnection.disconnect();


            // The flag is true for any completed exchange, including 4xx and 5xx. Callers tell
            // success apart by the stored status, for example with
            // ErrorDecoder.isRequestCompleted.
            request.setResponse(new ModelRequestResponse(true, jsonString, errorCode));
            return request.getResponse();
        } catch (SocketTimeoutException e) {
            Log.i("HttpRequest", "SOCKET TIME OUT");
            request.setResponse(getExceptionResponse(ErrorDecoder.EXCEPTION_SOCKET_TIMEOUT));
        } catch (IOException e) {
            Log.e("HttpRequest", "IOException", e);
            request.setResponse(getExceptionResponse(ErrorDecoder.EXCEPTION_IO));
        } catch (Exception e) {
            Log.e("HttpRequest", "IOException", e);
            request.setResponse(getExceptionResponse(ErrorDecoder.EXCEPTION_IO));
        }

        // Reached only through a catch block; it returns the failure response that block just
        // stored.
        return request.getResponse();
    }

    /**
     * A null map is skipped. Each entry is set with setRequestProperty, which replaces any earlier
     * value for that key.
     */
    private void setRequestProperties(HttpURLConnection urlConnection, ModelRequest request) {
        Map<String, String> headersList = request.getHeadersList();
        if (headersList != null) {
            for (String key : headersList.keySet())
                urlConnection.setRequestProperty(key, headersList.get(key));
        }
    }

    /**
     * setDoOutput must come before getOutputStream. Closing the stream finishes the body, so the
     * returned stream is already closed.
     */
    private OutputStream postObjectToServer(HttpURLConnection httpURLConnection, String postObject) throws IOException {
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);

        OutputStream os = httpURLConnection.getOutputStream();
        os.write(postObject.getBytes("UTF-8"));
        os.close();
        httpURLConnection.connect();
        return os;
    }

    /**
     * Writes a single multipart/form-data part: an opening boundary, a disposition header that
     * uses fullPath as the filename, a blank line, the file bytes copied in chunks of up to 1 MiB,
     * then the closing boundary with trailing hyphens.
     */
    private void postFile(HttpURLConnection httpURLConnection, FileInputStream inputStream,
                          String fullPath) throws IOException {

        final int maxBufferSize = 1024 * 1024;


        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";


        httpURLConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        httpURLConnection.setRequestProperty("uploaded_file", fullPath);
        // Allow Inputs & Outputs
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);

        DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());

        dos.writeBytes(twoHyphens + boundary + lineEnd);
        dos.writeBytes("Content-Disposition: form-data; name='uploaded_file';filename='" + fullPath + "'" + lineEnd);

        dos.writeBytes(lineEnd);

        // create a buffer of maximum size

        byte[] buffer = new byte[maxBufferSize];


        // read file and write it into form...
        int bytesRead = inputStream.read(buffer, 0, maxBufferSize);

        // Stops when read returns -1 at the end of the stream.
        while (bytesRead > 0) {
            dos.write(buffer, 0, bytesRead);
            bytesRead = inputStream.read(buffer, 0, maxBufferSize);

        }

        // send multipart form data necesssary after file data...
        dos.writeBytes(lineEnd);
        dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

        dos.close();
        httpURLConnection.connect();
    }

    /**
     * A failure has an empty body and keeps the exception code in the status slot; codes 1 to 6
     * cannot clash with HTTP statuses, which start at 100.
     */
    private ModelRequestResponse getExceptionResponse(int e){
        return new ModelRequestResponse(false,"",e);
    }
}
