/*
 * Lays a user list page over the room. show() stores the host and the activity's FragmentManager
 * and puts this fragment into the given container. onCreateView then fills the host header and
 * nests an OnlineUserFragment whose off-stage action goes to KTVRoomManager. show() must come
 * before the view is created, since onCreateView reads the host it sets. The close button hands
 * control to the activity's back handling, while dismiss() removes the fragment through the stored
 * manager.
 */
package com.mellavio.plugin.songroom.ktvroom.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.fragment.OnlineUserFragment;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

/**
 * The KTV room's online user page, laid over the room in a container view: the host on top, the
 * online users below. Closing goes through the activity's back handling, which drops its
 * reference.
 */
public class UserListInfoFragment extends Fragment {
    /**
     * Set only by show(). It is null when the fragment is created some other way, for example when
     * the system restores it, and the header is then left as laid out.
     */
    private UserInfo host;
    /**
     * Stays null until show() runs, so dismiss() does nothing before that.
     */
    private FragmentManager manager;

    public UserListInfoFragment show(FragmentActivity activity, int containerId, UserInfo host) {
        this.host = host;
        manager = activity.getSupportFragmentManager();
        // commitAllowingStateLoss lets this run even after the activity has saved its state, at
        // the risk that the transaction is not restored.
        manager.beginTransaction().replace(containerId, this).commitAllowingStateLoss();
        return this;
    }

    public void dismiss() {
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list_info, container, false);
        if (host != null) {
            ((TextView) view.findViewById(R.id.user_list_host_name)).setText(host.getNickName());
            GlideImageLoader.getInstance().displayImageByAvatar(host.getAvatar(), (ImageView) view.findViewById(R.id.user_list_host_avatar), requireContext());
        }
        view.findViewById(R.id.user_list_close).setOnClickListener(v -> requireActivity().onBackPressed());
        // The list is added only on first creation. After a restore, the child manager already
        // holds the list, and replacing it would create a second instance.
        if (savedInstanceState == null) {
            OnlineUserFragment list = OnlineUserFragment.newInstance(1);
            // Taking a user off stage from the user card, as the seat menu does
            list.setUnderStage(user -> KTVRoomManager.getInstance().offStageOperation(
                    RoomUserHelper.getInstance().getMyUserInfo().getUserID(), user.getUserID(), user.getMicIndex(), null));
            // Using the child manager ties the list's lifecycle to this fragment.
            getChildFragmentManager().beginTransaction().replace(R.id.user_list_container, list).commit();
        }
        return view;
    }
}
