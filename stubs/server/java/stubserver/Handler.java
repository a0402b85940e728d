// Stand-in for the app's backend: one endpoint of the stand-in server.
package stubserver;

public interface Handler {
    /** Returns a Reply, or any other object, which becomes the `object` of {status:200, msg:"success", object}. */
    Object handle(Call c) throws Exception;
}
