// Stand-in for MobileFFmpeg (com.arthenica.mobileffmpeg): the callback of FFmpeg.executeAsync.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
