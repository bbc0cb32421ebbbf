/*
 * Declares an empty final class with no members.
 */
package com.renmenex.myshopi.Activities;

public final class LandingUtils {
}
