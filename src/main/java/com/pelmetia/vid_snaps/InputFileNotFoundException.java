/*
 * Checked exception type with no members of its own.
 */
package com.pelmetia.vid_snaps;

public class InputFileNotFoundException extends Exception {}
