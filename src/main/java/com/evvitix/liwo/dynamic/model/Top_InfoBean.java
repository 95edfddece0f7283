/*
 * Element type of the TopBean list; it declares no fields or methods.
 */
package com.evvitix.liwo.dynamic.model;

public class Top_InfoBean {
}
