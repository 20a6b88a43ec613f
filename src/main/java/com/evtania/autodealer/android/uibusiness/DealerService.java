/*
 * Declares an empty class with no fields or methods.
 */
package com.evtania.autodealer.android.uibusiness;

public class DealerService {
}
