/*
 * Part of the stand-in server (StandInServer): the event-log URL.
 */
package standin;

final class LogRoutes {
    private LogRoutes() {
    }

    static void register() {
        // issue #3 registers its routes here
    }
}
