package com.mellavio.plugin.songroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.mellavio.mellavio_flutter.MainActivity;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.custom.CommentDialog;
import com.mellavio.plugin.songroom.custom.InviteHostDialog;
import com.mellavio.plugin.songroom.custom.InviteOnStageDialog;
import com.mellavio.plugin.songroom.custom.KtvReciteAccompanyDialog;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.activity.ChatRoomActivity;
import com.mellavio.plugin.songroom.ktvroom.activity.KTVRoomActivity;
import com.mellavio.plugin.songroom.ktvroom.activity.RoomCreateActivity;
import com.mellavio.plugin.songroom.ktvroom.activity.RoomFinishActivity;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.model.OrderedSongInfo.OrderedSongItemInfo;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.protocol.HttpRequest;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.start.Host;
import im.zego.zegoexpress.ZegoStandInRooms;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The song rooms: entering them from Dart, and the rules their managers hold once inside. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    /** A fresh user, so a fresh room, in every test: the managers and the server outlive a test. */
    private static int lastUid = 7100;
    private Host host;
    private MainActivity main;
    private DartExecutor dart;

    @Before
    public void start() {
        host = new Host();
        main = (MainActivity) host.top();
        dart = host.dart;
    }

    @Test
    public void ownKtvRoomIsCreatedFirstThenOpens() throws Exception {
        int uid = ++lastUid;
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        assertEquals("已点(0)", ((TextView) room.findViewById(R.id.tv_music_count)).getText().toString());
        assertEquals(List.of(String.valueOf(uid)), ZegoStandInRooms.userIDs("ktv_room_" + uid));
    }

    @Test
    public void ownChatRoomIsCreatedFirstThenOpensAndShowsWhatOthersSay() throws Exception {
        int uid = ++lastUid;
        ChatRoomActivity room = enterOwnRoom(uid, ChatRoomActivity.class).get();
        ZegoStandInRooms.VirtualUser guest = ZegoStandInRooms.join("chat_room_" + uid, "9001", "Bob");
        guest.sendBroadcast("{\"cmd\":7001,\"data\":{\"message\":\"晚上好\",\"userName\":\"Bob\",\"state\":0}}");
        assertTrue(await(() -> listed(room.findViewById(R.id.rv_message_list_chat), "Bob", "晚上好")));
        assertEquals(List.of(String.valueOf(uid), "9001"), ZegoStandInRooms.userIDs("chat_room_" + uid));
    }

    @Test
    public void guestEntersAnotherUsersLiveRoomButNotAMissingOne() throws Exception {
        int owner = ++lastUid, guest = ++lastUid;
        enterOwnRoom(owner, KTVRoomActivity.class).pause().stop().destroy();
        // the owner stays in the room on their own phone
        ZegoStandInRooms.VirtualUser ownerPhone = ZegoStandInRooms.join("ktv_room_" + owner, String.valueOf(owner), "Owner");
        RoomAPI.loginRoom(owner, "ktv_room_" + owner, "Owner", "", null, (code, desc, info) -> { });

        callDart(guest, "ktv_room_" + ++lastUid);
        assertTrue(await(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());

        callDart(guest, "ktv_room_" + owner);
        RecyclerView seats = started(main, KTVRoomActivity.class).get().findViewById(R.id.rv_guest_list);
        assertTrue(await(() -> ZegoStandInRooms.userIDs("ktv_room_" + owner).contains(String.valueOf(guest))));
        assertTrue(await(() -> received(ownerPhone, 7002).contains("User" + guest + "进入房间")));
        // the owner leaves, the last one on a seat: the owner's seat shows as empty
        assertTrue(await(() -> "房主".equals(text(seats, 0, R.id.nick_name))));
        ownerPhone.leave();
        RoomAPI.quitRoom(owner, null);
        assertTrue(await(() -> "1号麦".equals(text(seats, 0, R.id.nick_name))));
    }

    @Test
    public void songsOrderedFromTheListFollowTheServersQueueAndTheOwnerTopsAndCancelsThem() throws Exception {
        int uid = ++lastUid;
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        // a tap on a song's 点歌 downloads it, then orders it; the queue follows the server's cmd 6009
        order(room.findViewById(R.id.select_song), 3);
        assertEquals(List.of("1001", "1002", "1003"), queue());
        assertEquals(ZGKTVSongLoadState.LOAD_COMPLETE, ZGKTVPlayerManager.getInstance().getSong("1001").getLoadState());
        assertEquals("已点(3)", ((TextView) room.findViewById(R.id.tv_music_count)).getText().toString());
        // a song that cannot be downloaded (its cache place is taken by a file) is not ordered, and can be tried again
        File blocked = new File(room.getCacheDir(), "zego/copyrighted_music/1004-acc");
        assertTrue(blocked.createNewFile());
        tap(room.findViewById(R.id.select_song));
        assertTrue(await(() -> host.find("song_list_content") != null
                && ((RecyclerView) host.find("song_list_content")).findViewHolderForAdapterPosition(3) != null));
        host.tap(((RecyclerView) host.find("song_list_content")).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.select_song));
        assertTrue(await(() -> ZGKTVPlayerManager.getInstance().getSong("1004").getLoadState() == ZGKTVSongLoadState.LOAD_ERROR
                && !FileDownloadManager.getInstance().isDownloading("1004")));
        assertEquals(List.of("1001", "1002", "1003"), queue());
        // the singer's ack and download report make the head the song to sing
        assertTrue(await(() -> "1001".equals(RoomSongHelper.getSongId())));

        // the owner opens 已点(3); in its list (a header row, then the songs) they top the third song, then cancel the new third
        tap(room.findViewById(R.id.tv_music_count));
        RecyclerView ordered = (RecyclerView) host.find("recyclerView");
        assertTrue(await(() -> "晴天小路".equals(text(ordered, 3, R.id.song_name))));
        host.tap(ordered.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.top_song));
        assertTrue(await(() -> queue().equals(List.of("1001", "1003", "1002")) && "海风的信".equals(text(ordered, 3, R.id.song_name))));
        assertTrue(KTVRoomOrderSongManager.getInstance().isSongOrdered("1002") && KTVRoomOrderSongManager.getInstance().isSongOrdered("1003"));
        host.tap(ordered.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cancel_song));
        assertTrue(await(() -> queue().equals(List.of("1001", "1003"))));
    }

    @Test
    public void aCommentReachesTheOthersAndTheirMessagesReachTheList() throws Exception {
        int uid = ++lastUid;
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        ZegoStandInRooms.VirtualUser guest = ZegoStandInRooms.join("ktv_room_" + uid, "9001", "Bob");

        // a tap within 500 ms (of the emulated clock, in any test) of an earlier one is dropped as a double tap
        assertTrue(await(() -> commentBox(room) != null || !room.findViewById(R.id.data_message).performClick()));
        CommentDialog comment = commentBox(room);
        ((EditText) comment.getView().findViewById(R.id.et_content)).setText(" 好听 ");
        comment.getView().findViewById(R.id.tv_sure).performClick();
        assertTrue(await(() -> received(guest, 7001).contains("User" + uid + ": 好听")));

        guest.sendBroadcast("not json");
        guest.sendBroadcast("{\"cmd\":7001,\"data\":{\"message\":\"再来一首\",\"userName\":\"Bob\",\"state\":0}}");
        assertTrue(await(() -> listed(room.findViewById(R.id.rv_message), "Bob", "再来一首")));
    }

    @Test
    public void shareSendsTheRoomToWeChatAsAWebPageWithItsCover() throws Exception {
        int uid = ++lastUid;
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        // a tap within 500 ms of an earlier one is dropped as a double tap; WeChat is not installed: sendReq answers false
        assertTrue(await(() -> shared() != null || !room.findViewById(R.id.data_share).performClick()));
        assertTrue(shared(), shared().matches("shareHtmlToWx webpage\\d+ https://share.example/#/pages/karaoke/karaoke\\?user_id=" + uid
                + " \"来User" + uid + "的歌房，一起欢唱吧\" \"点击加入我们\" thumb [1-9]\\d* bytes, sendReq false"));
    }

    @Test
    public void theOwnerLocksTheRoomSoAGuestEntersWithItsPasswordThenClosesIt() throws Exception {
        int uid = ++lastUid, guest = ++lastUid;
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        // more, the room's access, a password room with 1234
        tap(room.findViewById(R.id.data_ll_more));
        tap(host.find("room_permission_layout"));
        host.tap("relative_password");
        ((EditText) host.find("edit_room_password")).setText("1234");
        host.tap("tv_sure");
        assertTrue(await(() -> "修改房间权限成功".equals(ShadowToast.getTextOfLatestToast())));

        // the guest is asked for the password: a wrong one is refused, the right one lets them in
        callDart(guest, "ktv_room_" + uid);
        assertTrue(await(() -> host.shown("edit_room_password")));
        ((EditText) host.find("edit_room_password")).setText("0000");
        host.tap("tv_sure");
        assertTrue(await(() -> "密码错误请重试".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) host.find("edit_room_password")).setText("1234");
        host.tap("tv_sure");
        assertEquals(KTVRoomActivity.class.getName(), next(main).getComponent().getClassName());

        // the owner leaves and closes the room for everyone: the finish screen follows
        tap(room.findViewById(R.id.exit_room));
        host.tap("dissolve_check");
        host.tap("tv_sure");
        assertEquals(RoomFinishActivity.class.getName(), next(room).getComponent().getClassName());
    }

    @Test
    public void theKtvOwnerIsOnStageSoTheFirstMicTapOpensTheMic() throws Exception {
        int uid = ++lastUid;
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        // the room takes the server's copy of its user, then the owner taps the mic
        assertTrue(await(() -> RoomUserHelper.getInstance().getUserModelMap().containsKey((long) uid)));
        assertTrue(await(() -> "麦克风已打开".equals(ShadowToast.getTextOfLatestToast()) || !room.findViewById(R.id.mic).performClick()));
        assertFalse(RTCSDKManager.getInstance().isMicMuted());
    }

    @Test
    public void emptySeatsShowTheirLabelsAndTheOwnerInvitesAHostToTheEmptyHostSeat() throws Exception {
        int uid = ++lastUid, guest = ++lastUid;
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        ZegoStandInRooms.VirtualUser bob = ZegoStandInRooms.join("ktv_room_" + uid, String.valueOf(guest), "Bob");
        RoomAPI.loginRoom(guest, "ktv_room_" + uid, "Bob", "", null, (code, desc, info) -> { });
        RecyclerView seats = room.findViewById(R.id.rv_guest_list);
        assertTrue(await(() -> "房主".equals(text(seats, 0, R.id.nick_name)) && "2号麦".equals(text(seats, 1, R.id.nick_name))));

        // the owner taps the empty host seat and invites Bob
        assertTrue(await(() -> shown(room, InviteHostDialog.class) != null || !room.findViewById(R.id.ll_state_host).performClick()));
        RecyclerView online = shown(room, InviteHostDialog.class).getView().findViewById(R.id.rvList);
        assertTrue(await(() -> "Bob".equals(text(online, 1, R.id.tv_user_name))));
        online.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_invite).performClick();
        assertTrue(await(() -> bob.received().stream().anyMatch(r -> r.startsWith("command ") && r.contains("邀请您上麦"))));
    }

    @Test
    public void aRecitationOrderedInAKtvRoomBecomesReadyAndShowsItsTextAndGuide() throws Exception {
        int uid = ++lastUid;
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
        // the accompaniment dialog of 静夜思: its recommended accompaniment is downloaded, then the recitation is ordered
        KtvReciteAccompanyDialog accompany = new KtvReciteAccompanyDialog("2001", "静夜思", "李白", "", 0);
        accompany.show(room.getSupportFragmentManager(), null);
        assertTrue(await(() -> accompany.getView() != null && accompany.getView().findViewById(R.id.name_accompany).isShown()));
        accompany.getView().findViewById(R.id.image_select).performClick();
        assertTrue(await(() -> queue().contains("2001")));

        // once reported ready its turn comes: the orderer goes on stage and the room shows the text and the guide
        goOnStage(room);
        RecyclerView text = room.findViewById(R.id.recite_rv);
        assertTrue(await(() -> ((ReciteItemAdapter) text.getAdapter()).getData().contains("床前明月光，疑是地上霜。")));
        assertTrue(room.findViewById(R.id.recite_cl).isShown() && room.findViewById(R.id.recite_rl_svga_up).isShown());
    }

    @Test
    public void turningThePhoneWithTheAccompanimentDialogOpenRemakesTheRoomWithoutIt() throws Exception {
        ActivityController<KTVRoomActivity> room = enterOwnRoom(++lastUid, KTVRoomActivity.class);
        // the dialog of 静夜思 is open with its pages when the room is made anew; its arguments were not kept, so it closes
        KtvReciteAccompanyDialog accompany = new KtvReciteAccompanyDialog("2001", "静夜思", "李白", "", 0);
        accompany.show(room.get().getSupportFragmentManager(), null);
        assertTrue(await(() -> accompany.isAdded() && !accompany.getChildFragmentManager().getFragments().isEmpty()));
        room.recreate();
        assertNull(shown(room.get(), KtvReciteAccompanyDialog.class));
        assertTrue(room.get().findViewById(R.id.tv_music_count).isShown());
    }

    @Test
    public void aTeachersRoomIsInTeachingModeSoTheOwnerPausesAndResumesTheSong() throws Exception {
        int teacher = 9001; // one of the local server's teacher accounts
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KTVRoomActivity room = enterOwnRoom(teacher, KTVRoomActivity.class).get();
        order(room.findViewById(R.id.select_song), 1);
        goOnStage(room);
        TextView pause = room.findViewById(R.id.tv_song_pasue);
        assertTrue(await(() -> pause.isShown() && "暂停".equals(pause.getText().toString())));
        pause.performClick();
        assertTrue(await(() -> "歌曲已暂停".equals(pause.getText().toString())));
        pause.performClick();
        assertTrue(await(() -> "暂停".equals(pause.getText().toString())));
    }

    @Test
    public void theSingersScoreReachesTheOthersInTheChatRoom() throws Exception {
        // an earlier test's room is left first, as the app leaves a room: the media player goes with it
        if (KTVRoomManager.getInstance().getRoomInfo() != null) KTVRoomManager.getInstance().logoutRoom();
        int uid = ++lastUid;
        ChatRoomActivity room = enterOwnRoom(uid, ChatRoomActivity.class).get();
        ZegoStandInRooms.VirtualUser guest = ZegoStandInRooms.join("chat_room_" + uid, "9003", "Bob");
        ChatMusicPlayMenu menu = room.findViewById(R.id.music_player_menu_chat);
        // the owner opens the performance area (more, its switch), orders a song, takes the stage when its turn comes,
        // sings, then ends it from the console
        tap(room.findViewById(R.id.tv_more_chat));
        host.tap("switch_perform");
        assertTrue(await(() -> menu.getVisibility() == View.VISIBLE));
        order(room.findViewById(R.id.tv_click_song), 1);
        goOnStage(room);
        assertTrue(await(() -> menu.getState() == ChatMusicPlayMenu.START_PLAYING));
        assertTrue(await(() -> shown(room, AdjustVolumeDialog.class) != null || !room.findViewById(R.id.iv_chat_console).performClick()));
        shown(room, AdjustVolumeDialog.class).getView().findViewById(R.id.tv_over).performClick();
        assertTrue(await(() -> menu.getState() == ChatMusicPlayMenu.SHOW_SCORE));
        assertTrue(await(() -> guest.received().stream().filter(r -> r.startsWith("broadcast ")).map(r -> JSON.parseObject(r.substring(10)))
                .anyMatch(j -> j.getIntValue("cmd") == 7008 && "小星光".equals(j.getJSONObject("data").getString("songName"))
                        && j.getJSONObject("data").getIntValue("avg") >= 0
                        && ("User" + uid).equals(j.getJSONObject("data").getString("nickName")))));
    }

    @Test
    public void aFiveCharacterNameOnAChatSeatShowsWhole() throws Exception {
        int uid = ++lastUid;
        ChatRoomActivity room = enterOwnRoom(uid, ChatRoomActivity.class).get();
        // the guest enters the room on the server (the room shows the guest's avatar, and its fetches of the seats on
        // that news are answered), then takes the first seat
        RoomAPI.loginRoom(9005, "chat_room_" + uid, "abcde", "", "", (code, desc, info) -> { });
        assertTrue(await(() -> ((ViewGroup) room.findViewById(R.id.image_group)).getChildCount() == 2
                && HttpRequest.OkHttpInstance.getInstance().dispatcher().runningCallsCount() == 0));
        RoomAPI.setChatStageStatus(9005, 9005, 2, 0, 3, null);
        assertTrue(await(() -> shows(room.findViewById(R.id.rv_guest_list_chat), "abcde")));
        // the empty seats' labels are only shown: the owner keeps their name
        assertEquals("User" + uid, RoomUserHelper.getInstance().getMyUserInfo().getNickName());
    }

    @Test
    public void withTheSwitchOnTheLogsAreUploadedOnLeavingAndDeletedAfter() throws Exception {
        System.setProperty("stubs.switch.sqy_upload_log", "1");
        try {
            int uid = ++lastUid;
            KTVRoomActivity room = enterOwnRoom(uid, KTVRoomActivity.class).get();
            File logs = new File(Environment.getExternalStorageDirectory(), "logger");
            assertTrue(await(() -> new File(logs, "logs_0.csv").exists()));
            // the owner leaves the room, leaving it open
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dissolve_check) != null
                    || !room.findViewById(R.id.exit_room).performClick()));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            // the server stores the uploaded zip, which holds the room's log
            Pattern stored = Pattern.compile("ASQY_" + uid + "_rrj_.+\\.zip");
            URL[] url = new URL[1];
            assertTrue(await(() -> (url[0] = storedFile(stored)) != null));
            try (ZipInputStream zip = new ZipInputStream(url[0].openStream())) {
                assertEquals("logs_0.csv", zip.getNextEntry().getName());
                assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("loginRoom: ktv_room_" + uid));
            }
            assertTrue(await(() -> Arrays.stream(Environment.getExternalStorageDirectory().list()).noneMatch(n -> n.startsWith("ASQY_"))));
        } finally {
            System.clearProperty("stubs.switch.sqy_upload_log");
        }
    }

    /** The first file the local server stores under a name that matches, or null. */
    private static URL storedFile(Pattern name) {
        try {
            for (int n = 0; ; n++) {
                URL url = new URL(System.getProperty("stubs.server.url") + "/files/" + n + "/");
                HttpURLConnection file = (HttpURLConnection) url.openConnection();
                file.setRequestMethod("HEAD");
                if (file.getResponseCode() != 200) return null;
                String stored = file.getHeaderField("X-File-Name");
                if (stored != null && name.matcher(URLDecoder.decode(stored, StandardCharsets.UTF_8)).matches()) return url;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's own room from Dart: there is none yet, so the create screen, then the room once created. */
    private <T extends Activity> ActivityController<T> enterOwnRoom(int uid, Class<T> cls) throws Exception {
        String roomId = (cls == KTVRoomActivity.class ? "ktv_room_" : "chat_room_") + uid;
        callDart(uid, roomId);
        RoomCreateActivity create = started(main, RoomCreateActivity.class).get();
        if (cls == ChatRoomActivity.class) create.findViewById(R.id.create_chat).performClick();
        create.findViewById(R.id.create_room).performClick();
        ActivityController<T> room = started(create, cls);
        Host.onTop(room.get());
        assertTrue(await(() -> ZegoStandInRooms.userIDs(roomId).contains(String.valueOf(uid))));
        return room;
    }

    private void callDart(int uid, String roomId) {
        String user = JSON.toJSONString(Map.of("token", "t" + uid, "avator", System.getProperty("url.assets") + "/avatar/" + uid + ".png", "id", uid, "nickname", "User" + uid));
        dart.invokeFromDart("mellavio_channel_plugin", "startKTVForAndroid", JSON.toJSONString(Map.of("user", user, "roomId", roomId)));
    }

    /** Starts the next activity that {@code from} started, as the host does; it must be of the given class. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) throws Exception {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static Intent next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue("no activity started", await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }

    /** The user taps a view of the room with a finger, past the 500 ms in which a second tap is dropped as a double tap. */
    private void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        host.tap(v);
    }

    /** The user opens the song list with this button and taps 点歌 on its first songs, each once the one before is ordered. */
    private void order(View songList, int songs) throws Exception {
        tap(songList);
        assertTrue(await(() -> host.find("song_list_content") != null));
        RecyclerView list = (RecyclerView) host.find("song_list_content");
        for (int i = 0; i < songs; i++) {
            int position = i;
            assertTrue(await(() -> list.findViewHolderForAdapterPosition(position) != null));
            host.tap(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.select_song));
            assertTrue(await(() -> queue().size() == position + 1));
        }
    }

    /** The broadcasts of the given command a virtual user received: "userName: message", or the message alone for 7002. */
    private static List<String> received(ZegoStandInRooms.VirtualUser user, int cmd) {
        return user.received().stream().filter(r -> r.startsWith("broadcast ")).map(r -> JSON.parseObject(r.substring(10)))
                .filter(j -> j.getIntValue("cmd") == cmd).map(j -> j.getJSONObject("data"))
                .map(d -> (cmd == 7002 ? "" : d.getString("userName") + ": ") + d.getString("message"))
                .collect(Collectors.toList());
    }

    /** The orderer of the song whose turn has come is invited on stage, and goes on with audio. */
    private static void goOnStage(FragmentActivity room) throws Exception {
        assertTrue(await(() -> shown(room, InviteOnStageDialog.class) != null && shown(room, InviteOnStageDialog.class).getView() != null));
        shown(room, InviteOnStageDialog.class).getView().findViewById(R.id.tv_audio_upto_stage).performClick();
    }

    private static <T extends Fragment> T shown(FragmentActivity room, Class<T> cls) {
        return room.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).map(cls::cast).findFirst().orElse(null);
    }

    /** The text of a view in a list's row, "" while the row is not laid out. */
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** What the share logged: the request built and the SDK's answer. */
    private static String shared() {
        return ShadowLog.getLogsForTag("test").stream().map(l -> l.msg).filter(m -> m.startsWith("shareHtmlToWx")).findFirst().orElse(null);
    }

    private static CommentDialog commentBox(FragmentActivity room) {
        return (CommentDialog) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentDialog).findFirst().orElse(null);
    }

    private static boolean listed(RecyclerView messages, String userName, String message) {
        return ((RoomMessageAdapter) messages.getAdapter()).getData().stream()
                .anyMatch(m -> message.equals(m.message) && userName.equals(m.userName));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static List<String> queue() {
        return KTVRoomOrderSongManager.getInstance().getOrderList().stream().map(OrderedSongItemInfo::getSongId)
                .collect(Collectors.toList());
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return false;
    }
}
