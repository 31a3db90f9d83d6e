/*
 * Stand-in for the coresdk client library's deep-link callback: receives the coresdk:// address
 * the browser was sent back to.
 */
package games.coresdk;

public interface DeepLinkCallback {
    void onSuccess(String result);
}
