/*
 * The outcome of an email subscription request, as returned by RetailerSubscriber.
 */
package com.renmenex.leaflets.cache;

public enum RegisterResult
{
	REGISTER_SUCCEED,
	REGISTER_FAILED;
}
