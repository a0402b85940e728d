// Stand-in for the app's backend: a request the store cannot serve, answered as Reply.fail(status, msg).
package stubserver;

final class Fail extends RuntimeException {
    final int status;

    Fail(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
