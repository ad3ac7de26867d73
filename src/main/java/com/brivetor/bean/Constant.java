/*
 * Declares the HOST constant that implementing or referencing classes share.
 */
package com.brivetor.bean;

public interface Constant {
     String HOST = "";
}
