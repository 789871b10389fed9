/*
 * Receives a message item when a recite action succeeds.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

import com.mellavio.plugin.songroom.model.MessageInfo;

public interface ISongReciteCallback {
    void success(MessageInfo item);
}
