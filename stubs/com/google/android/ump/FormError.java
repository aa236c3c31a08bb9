package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform SDK's FormError, which is not served here.
 */
public class FormError {
}
