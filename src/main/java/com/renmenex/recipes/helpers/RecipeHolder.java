/*
 * Declares an empty final class with no members or behavior.
 */
package com.renmenex.recipes.helpers;

public final class RecipeHolder {
}
