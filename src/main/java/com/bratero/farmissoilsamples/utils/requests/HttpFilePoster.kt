/*
 * Sends a ModelRequest over HttpURLConnection, uploading the request's file as a multipart body
 * when one is set. The result comes back as a ModelRequestResponse, which is also stored on the
 * request. execute sets the headers and the method, streams the file through postFile, then reads
 * the reply from the success or the error stream. Failures become fixed codes instead of
 * exceptions: 3 for a socket timeout and 1 for everything else, each with success false and an
 * empty body.
 */
package com.bratero.farmissoilsamples.utils.requests

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Scanner

class HttpFilePoster : HttpRequester() {

    override fun executeRequest(request: ModelRequest, ctx: Context): ModelRequestResponse {
        return this.execute(ctx, request)
    }

    private fun execute(context: Context, request: ModelRequest): ModelRequestResponse {
        try {
            val httpCon = URL(request.link).openConnection() as HttpURLConnection
            // Headers must be set before postFile opens the output stream, since request
            // properties cannot change after the connection starts.
            setRequestProperties(httpCon, request)
            // When a file is present, postFile overrides this with POST.
            httpCon.requestMethod = request.requestMethod

            var fileExtension: String? = null
            // Without a postFile no body is written, and the response is read straight away.
            request.postFile?.let {
                try {
                    fileExtension = getFileExtension(context, it)
                    val ins = context.contentResolver.openInputStream(it)

                    // use closes the content stream after the upload. A null stream makes !! throw
                    // NullPointerException, which is not an IOException, so it falls to the outer
                    // generic catch and gives code 1.
                    ins!!.use { stream ->
                        val lengthOfFile = stream.available()
                        // available() only estimates how many bytes can be read without blocking,
                        // so the logged size can be smaller than the file.
                        println("Total file size to read (in bytes) : $lengthOfFile")

                        // A display name of "field.shp" gives the part name "file.shp". A null
                        // extension gives "file.null".
                        postFile(httpCon, stream, "file.$fileExtension")
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                    request.response = getExceptionResponse(1)
                    return request.response
                }
            }

            // Reading responseCode completes the exchange. A 2xx code reads inputStream and any
            // other code reads errorStream. If errorStream is null, the Scanner constructor throws
            // and the request ends with code 1.
            val HttpResult = httpCon.responseCode
            val scanner =
                if (HttpResult in 200..299)
                    Scanner(httpCon.inputStream)
                else
                    Scanner(httpCon.errorStream)

            var response = ""

            // Lines are joined without separators, so a body "a\nb" becomes "ab".
            while (scanner.hasNextLine()) {
                response += scanner.nextLine()
            }

            scanner.close()
            Log.i("HttpRequest", request.link + " RESPONSE: " + HttpResult)

            httpCon.disconnect()

            request.response = ModelRequestResponse(true, response, HttpResult)
            return request.response!!
        } catch (e: SocketTimeoutException) {
            Log.i("HttpRequest", "SOCKET TIME OUT")
            request.response = getExceptionResponse(3)
            return request.response!!
        } catch (e: IOException) {
            Log.e("HttpRequest", "IOException", e)
            request.response = getExceptionResponse(1)
            return request.response!!
        } catch (e: Exception) {
            Log.e("HttpRequest", "IOException", e)
            request.response = getExceptionResponse(1)
            return request.response!!
        }
    }

    /**
     * Copies every header from getHeadersList. A null map adds none.
     */
    private fun setRequestProperties(httpCon: HttpURLConnection, request: ModelRequest) {
        val properties = request.getHeadersList()
        if (properties != null)
            for (k in properties.keys) {
                httpCon.setRequestProperty(k, properties[k])
            }
    }

    // Sends the stream as a single multipart/form-data part named "upload"
    private fun postFile(conn: HttpURLConnection, fileInputStream: InputStream, fileName: String) {
        // The part opens with "--" plus this boundary and the body ends with "--" plus boundary
        // plus "--". Both must match the boundary declared in Content-Type.
        val boundary = "----"
        val twoHyphens = "--"
        val crlf = "\r\n"
        // The file is copied in chunks of up to 1048576 bytes.
        val maxBufferSize = 1024 * 1024

        conn.requestMethod = "POST"
        conn.setRequestProperty("Connection", "Keep-Alive")
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")
        conn.setRequestProperty("upload", fileName)
        conn.doInput = true
        conn.doOutput = true
        conn.useCaches = false

        val dos = DataOutputStream(conn.outputStream)

        dos.writeBytes(twoHyphens + boundary + crlf)
        dos.writeBytes(
            "Content-Disposition: form-data; name=\"upload\";filename=\""
                    + fileName + "\"" + crlf
        )
        dos.writeBytes(crlf)

        val buffer = ByteArray(maxBufferSize)

        var bytesRead = fileInputStream.read(buffer, 0, maxBufferSize)

        // read returns -1 at end of stream. The loop also stops on a 0-byte read.
        while (bytesRead > 0) {
            dos.write(buffer, 0, bytesRead)
            bytesRead = fileInputStream.read(buffer, 0, maxBufferSize)
        }

        dos.writeBytes(crlf)
        dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf)
        // Closing the stream finishes the body, and the caller's responseCode call then collects
        // the reply.
        dos.close()

        conn.connect()
    }


    /**
     * Puts the error code into the code slot of a failed response with an empty body.
     */
    private fun getExceptionResponse(exception: Int): ModelRequestResponse {
        return ModelRequestResponse(false, "", exception)
    }

    // Extension from the display name, falling back to the MIME type
    fun getFileExtension(context: Context, uri: Uri): String? {
        var extension: String? = ""

        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null, null)
            ?.use { cursor ->
                cursor.moveToFirst()
                val fileName =
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                // "a.b.shp" yields "shp". A name without a dot leaves the extension empty, so the
                // MIME fallback runs.
                val parts = fileName.split(".")

                if (parts.size > 1)
                    extension = parts[parts.lastIndex]
            }

        // getType must return non-null here or !! throws. getExtensionFromMimeType can still
        // return null for an unknown type.
        if (extension.isNullOrEmpty())
            extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(uri)!!)

        return extension
    }
}
