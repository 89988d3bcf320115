/*
 * Declares a public class that has no members.
 */
package com.quanozo.saassdk.annotation;

public class ReadModeConstants {
}
