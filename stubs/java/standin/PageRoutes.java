/*
 * Part of the stand-in server (StandInServer): the pages the SDK's screens show.
 */
package standin;

final class PageRoutes {
    private PageRoutes() {
    }

    static void register() {
        // issue #6 registers its routes here
    }
}
