// Stand-in for the app's backend: an answer of the stand-in server (envelope or raw bytes).
package stubserver;

public final class Reply {
    final int status;
    final String msg;
    final Object object;
    final String contentType;
    final byte[] body;

    private Reply(int status, String msg, Object object, String contentType, byte[] body) {
        this.status = status;
        this.msg = msg;
        this.object = object;
        this.contentType = contentType;
        this.body = body;
    }

    /** {status:200, msg:"success", object} */
    public static Reply ok(Object object) {
        return new Reply(200, "success", object, null, null);
    }

    /** {status, msg, object:null}; the HTTP code stays 200. */
    public static Reply fail(int status, String msg) {
        return new Reply(status, msg, null, null, null);
    }

    /** Pages and files. */
    public static Reply raw(String contentType, byte[] body) {
        return new Reply(200, null, null, contentType, body);
    }

    /** A file that is not there: HTTP 404, as a file server answers. */
    public static Reply notFound(String msg) {
        return new Reply(404, msg, null, "text/plain; charset=utf-8", msg.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
