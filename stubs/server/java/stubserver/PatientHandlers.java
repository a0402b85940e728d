// Stand-in for the clinic backend: PatientHandlers endpoints (see /work/shared/endpoints.md).
package stubserver;

public final class PatientHandlers {

    public static void register() {}
}
