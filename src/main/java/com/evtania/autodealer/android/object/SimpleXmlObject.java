/*
 * Concrete AbstractXmlObject that adds no fields, only a serialVersionUID.
 */
package com.evtania.autodealer.android.object;

public class SimpleXmlObject extends AbstractXmlObject {

	private static final long serialVersionUID = -6492441890004695307L;

}
