// Stand-in for the clinic backend: WorkHandlers endpoints (see /work/shared/endpoints.md).
package stubserver;

public final class WorkHandlers {

    public static void register() {}
}
