/*
 * Part of the stand-in server (StandInServer): the coresdk portal and the XL routes GameAccountAPI calls.
 */
package standin;

final class PortalRoutes {
    private PortalRoutes() {
    }

    static void register() {
        // issue #4 registers its routes here
    }
}
