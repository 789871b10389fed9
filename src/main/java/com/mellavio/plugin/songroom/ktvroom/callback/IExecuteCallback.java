/*
 * Reports success, or failure with a code, for an operation type.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

import com.mellavio.plugin.songroom.base.Constants;

public interface IExecuteCallback {
    void onSuccess(Constants.OperationType operationType);

    void onFailed(int code, Constants.OperationType operationType);
}
