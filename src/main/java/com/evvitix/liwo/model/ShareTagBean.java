/*
 * Declares a Serializable type with no fields, so it carries no data beyond its class.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class ShareTagBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
