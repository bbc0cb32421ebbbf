/*
 * Outcome of one SyncTask run, turned into success or failure records.
 */
package com.renmenex.sync.engine;

enum SyncResult
{
    SUCCEEDED,
    FAILED,
    MORE_THAN_1000_OBJECTS
}
