/*
 * Declares an empty class with no fields or methods.
 */
package com.alretec.reader.inviteDisciple.adapter;

public class AdapterPlaceholder {
}
