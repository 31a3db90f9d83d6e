/*
 * Part of the stand-in server (StandInServer): XL's account, web-pay, pay-check and translate routes that XlAccountAPI calls.
 */
package standin;

final class XlRoutes {
    private XlRoutes() {
    }

    static void register() {
        // issue #5 registers its routes here
    }
}
