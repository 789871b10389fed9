/*
 * Tracks network and heartbeat loss for a song room and closes the room if either does not recover
 * in time. networkOnAvailable and networkOnLost take connectivity changes, the heartbeat methods
 * take heartbeat state, and each outcome goes to one shared INetworkKtvCallback. A loss arms a
 * delayed close-room task on a handler. A recovery cancels that task and asks for a stage list
 * refresh. registerNetworkCallback creates the handler, so it must run before the timers can work,
 * and clearData undoes it.
 */
package com.mellavio.plugin.songroom.ktvroom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import androidx.fragment.app.FragmentActivity;

import com.mellavio.plugin.songroom.ktvroom.callback.INetworkKtvCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.utils.NetworkKtvCallbackImpl;

import im.zego.common.util.SafetyHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetWorkKtvConManager {

    private static volatile NetWorkKtvConManager mInstance;

    private NetworkKtvCallbackImpl networkCallback;

    private INetworkKtvCallback mCallback;
    private static final String TAG = "ZGKTVPlayerManager";

    /**
     * True until the first networkOnAvailable call, which only clears it, so that first report
     * never counts as a recovery; clearData sets it back to true.
     */
    private AtomicBoolean startFirst = new AtomicBoolean(true);

    private SafetyHandler safetyHandler;
    /**
     * Grace period before the room is closed: 90 * 1000 = 90000, the delay given to postDelayed
     * for both close-room tasks.
     */
    private static final long DEFAULT_DELAY_TIME = 90 * 1000;

    /**
     * True means the heartbeat counts as connected, and false means a heartbeat close task is
     * pending; this makes repeated connect or disconnect reports act only once per change.
     */
    private AtomicBoolean heartBeatDisconnect = new AtomicBoolean(true);

    private ConnectivityManager connMgr;

    /**
     * The volatile field and the second null check inside the lock stop two threads from each
     * creating an instance.
     */
    public static NetWorkKtvConManager getInstance() {
        if (mInstance == null) {
            synchronized(NetWorkKtvConManager.class) {
                if (mInstance == null) {
                    mInstance = new NetWorkKtvConManager();
                }
            }
        }
        return mInstance;
    }

    public NetWorkKtvConManager() {

    }

    /**
     * Example: from the fresh state, a first call with true skips the recovery branch and just
     * clears startFirst. A later call with true cancels the pending close task and refreshes the
     * stage list. A call with false never enters the recovery branch.
     */
    public void networkOnAvailable(boolean available) {
        if(available && !startFirst.get()) {
            setStartFirst(false);
            if(safetyHandler != null) {
                safetyHandler.removeCallbacks(delayRunnable);
            }
            if (mCallback != null) {
                mCallback.onStageList();
            }
        }

        if(startFirst.get()) {
            setStartFirst(false);
        }
    }

    public void networkOnLost() {
        if (mCallback != null) {
            mCallback.networkOnLost();
        }
        if(safetyHandler != null) {
            // Removing before posting restarts the countdown, so repeated loss reports push the
            // close back instead of queuing several closes.
            safetyHandler.removeCallbacks(delayRunnable);
            safetyHandler.postDelayed(delayRunnable, DEFAULT_DELAY_TIME);
        }
    }

    public void onHeartBeatConnect() {
        if(!heartBeatDisconnect.get()) {
            heartBeatDisconnect.set(true);
            if(safetyHandler != null) {
                safetyHandler.removeCallbacks(delayHeartBeatRunnable);
            }
            if (mCallback != null) {
                mCallback.onStageList();
            }
        }
    }

    public void onHeartBeatDisconnect() {

        // Acts only on the change from connected to disconnected and only once the handler exists,
        // so a second disconnect report does not restart the timer.
        if(safetyHandler != null && heartBeatDisconnect.get()) {
            if (mCallback != null) {
                mCallback.networkOnLost();
            }
            heartBeatDisconnect.set(false);
            safetyHandler.removeCallbacks(delayHeartBeatRunnable);
            safetyHandler.postDelayed(delayHeartBeatRunnable, DEFAULT_DELAY_TIME);
        }
    }

    public void onCloseRoom() {
        if (mCallback != null) {
            mCallback.networkOnLostCloseRoom();
        }
    }

    /**
     * The context must be a FragmentActivity because of the cast that builds the handler; this
     * call also marks the user as in a room.
     */
    public void registerNetworkCallback(Context context) {
        networkCallback = new NetworkKtvCallbackImpl();
        NetworkRequest request = new NetworkRequest.Builder().build();
        connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            connMgr.registerNetworkCallback(request, networkCallback);
        }
        safetyHandler = SafetyHandler.with((FragmentActivity) context);
        LoginInfoManager.getInstance().setInRoom(true);
    }

    private void unregisterNetworkCallback() {
        if (connMgr != null && networkCallback != null) {
            connMgr.unregisterNetworkCallback(networkCallback);
        }
    }

    // Closes the room when the network has not come back within the delay
    private Runnable delayRunnable = () -> {
        if (mCallback != null) {
            mCallback.networkOnLostCloseRoom();
        }
    };

    // Closes the room when the heartbeat has not reconnected within the delay
    private Runnable delayHeartBeatRunnable = () -> {
        if (mCallback != null) {
            mCallback.networkOnLostCloseRoom();
        }
    };

    public void setCallBack(INetworkKtvCallback callback) {
        mCallback = callback;
    }

    public void setStartFirst(boolean startFirst) {
        this.startFirst.set(startFirst);
    }

    /**
     * Resets both flags so the next room starts in its first-run state, drops the listener so
     * later reports reach no one, and unregisters from the connectivity service.
     */
    public void clearData() {
        setStartFirst(true);
        heartBeatDisconnect.set(true);
        setCallBack(null);
        LoginInfoManager.getInstance().setInRoom(false);
        unregisterNetworkCallback();
        if(safetyHandler != null) {
            safetyHandler.onDestroy();
        }
    }
}
