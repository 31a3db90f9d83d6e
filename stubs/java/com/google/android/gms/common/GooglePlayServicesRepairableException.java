/*
 * Stand-in for Play services' GooglePlayServicesRepairableException (served only as an AAR).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
