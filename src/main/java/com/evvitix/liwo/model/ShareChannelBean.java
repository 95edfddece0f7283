/*
 * Declares an empty type with no fields or methods; instances carry no data.
 */
package com.evvitix.liwo.model;

public class ShareChannelBean {
}
