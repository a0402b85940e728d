/*
 * Builds a Volley request whose body is multipart/form-data. getBody writes the text fields from
 * getParams first, then the file parts from getByteData, then the closing boundary, all into one
 * byte array. The boundary string is fixed when the request is created and is used both in the
 * Content-Type header and inside the body. A subclass supplies its fields by overriding getParams
 * and getByteData. The raw NetworkResponse is handed to the listener without parsing.
 */
package com.raltafen.yunhis_doctor.util.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley 的 multipart/form-data 请求: getParams() 为文字部分, getByteData() 为文件部分
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Set once per request from the clock at creation. getBodyContentType and getBody both read
     * this same value, so the header and the body always agree.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    //文件部分, 子类覆盖
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returning null means there are no file parts; a subclass returns a map from form field
        // name to DataPart.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A text field is written as "--volley-123\r\nContent-Disposition: form-data;
        // name=\"a\"\r\n\r\nb\r\n", where the field is a=b and 123 is the creation time.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, so the null check lets a request send file
            // parts only.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    // A null value is sent as an empty field rather than the text "null".
                    write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"\r\n");
                    // Type and filename come from the DataPart exactly as given; a null type is
                    // written as the text "null".
                    write(out, "Content-Type: " + part.getType() + "\r\n\r\n");
                    // A part with null content is still sent, with an empty body between its
                    // headers and the CRLF.
                    if (part.getContent() != null) {
                        out.write(part.getContent());
                    }
                    write(out, "\r\n");
                }
            }
            // The trailing "--" marks the end of the body; the server needs it to know no parts
            // follow.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Any bytes already written are still returned below, so a failure yields a truncated
            // body rather than an exception.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through whole; Volley's cache headers are still parsed so caching
        // rules apply.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Header lines and field values are sent as UTF-8, so Chinese field text travels as
        // multibyte sequences.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 上传的文件: 文件名、内容、类型
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
