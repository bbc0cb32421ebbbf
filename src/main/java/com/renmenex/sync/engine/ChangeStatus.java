/*
 * Outcomes of sync steps, which SyncTask compares to continue, wait or fail.
 */
package com.renmenex.sync.engine;

public enum ChangeStatus
{
    APPLY_CHANGES_SUCCESS,
    APPLY_CHANGES_FAILED,
    CAN_GET_CHANGE_SUCCESS,
    CAN_GET_CHANGE_FAILED,
    CAN_GET_CHANGE_WAIT,
    GET_CHANGES_SUCCESS,
    GET_CHANGES_FAILED
}
