/*
 * Part of the stand-in server (StandInServer): the pages the vendor wrappers open.
 */
package standin;

final class VendorRoutes {
    private VendorRoutes() {
    }

    static void register() {
        // issue #7 registers its routes here
    }
}
