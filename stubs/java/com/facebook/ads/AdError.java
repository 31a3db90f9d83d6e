/* Stand-in for Facebook Audience Network's AdError. */
package com.facebook.ads;

public final class AdError {
    public String getErrorMessage() { return "Invalid placement id"; }
}
