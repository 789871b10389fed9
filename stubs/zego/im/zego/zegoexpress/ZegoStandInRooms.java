// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: the room service
// of the process. Every engine's rooms, messages, streams, SEI and mixer tasks go through it, and the
// local server and scripts or tests use its API: server messages, room extra info, and virtual users
// who join, publish, send messages and SEI. Events reach engines on the main thread.
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoRoomExtraInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import org.json.JSONObject;

/**
 * Keeps every room, member, stream, room extra info entry, mixer task and player set in static
 * maps of this one process, guarded by the class lock, so only engines and virtual users in the
 * same process see each other, unlike the Zego Express SDK, whose rooms are kept by Zego's servers
 * and link users on other devices.
 */
public final class ZegoStandInRooms {
    /** Error codes: not logged in to that room; login refused; stream ID taken; bad or unknown mixer task. */
    static final int NOT_IN_ROOM = 1000002, LOGIN_REFUSED = 1002034, STREAM_TAKEN = 1003025, BAD_MIXER_TASK = 1005000;

    private static final Map<String, List<Member>> rooms = new HashMap<>();
    private static final Map<String, Map<String, String>> roomExtras = new HashMap<>();
    private static final Map<String, Stream> streams = new LinkedHashMap<>();
    private static final Map<String, Mixer> mixers = new LinkedHashMap<>();
    private static final Map<String, Set<ZegoExpressEngine>> players = new HashMap<>();

    private ZegoStandInRooms() {
    }

    /** A user in a room: an engine's, or a virtual one (engine null) whose events are recorded. */
    static final class Member {
        final String roomID;
        final ZegoUser user;
        final ZegoExpressEngine engine;
        final boolean userUpdates;
        final List<String> received = new ArrayList<>();

        Member(String roomID, ZegoUser user, ZegoExpressEngine engine, boolean userUpdates) {
            this.roomID = roomID;
            this.user = user;
            this.engine = engine;
            this.userUpdates = userUpdates;
        }
    }

    private static final class Stream {
        final Member owner;
        final int channel;
        final ZegoStream info;

        Stream(Member owner, int channel, ZegoStream info) {
            this.owner = owner;
            this.channel = channel;
            this.info = info;
        }
    }

    private static final class Mixer {
        final ZegoExpressEngine owner;
        final List<ZegoMixerInput> inputs;
        final List<String> outputs = new ArrayList<>();
        final boolean soundLevel;

        Mixer(ZegoExpressEngine owner, ZegoMixerTask task) {
            this.owner = owner;
            this.inputs = new ArrayList<>(task.inputList);
            for (ZegoMixerOutput o : task.outputList) outputs.add(o.target);
            this.soundLevel = task.soundLevel;
        }
    }

    // ---- API for the local server, scripts and tests ----

    /** A message "by the server" (fromUserID "0") or by a user: onIMRecvBroadcastMessage to the others in the room. */
    public static synchronized void broadcast(String roomID, String fromUserID, String fromUserName, String message) {
        send(roomID, new ZegoUser(fromUserID, fromUserName), "broadcast", message, null);
    }

    public static synchronized List<String> userIDs(String roomID) {
        List<String> ids = new ArrayList<>();
        for (Member m : members(roomID)) ids.add(m.user.userID);
        return ids;
    }

    public static synchronized List<String> streamIDs(String roomID) {
        List<String> ids = new ArrayList<>();
        for (Stream s : streams.values()) if (s.owner.roomID.equals(roomID)) ids.add(s.info.streamID);
        return ids;
    }

    /** A second user for scripts and tests; the others get onRoomUserUpdate ADD. */
    public static synchronized VirtualUser join(String roomID, String userID, String userName) {
        Member m = new Member(roomID, new ZegoUser(userID, userName), null, false);
        add(m);
        return new VirtualUser(m);
    }

    public static final class VirtualUser {
        private final Member member;

        VirtualUser(Member member) {
            this.member = member;
        }

        /** Others get onRoomStreamUpdate ADD, and players of the stream start playing. */
        public void publish(String streamID, String extraInfo) {
            int error = ZegoStandInRooms.publish(member, null, streamID, extraInfo, 0);
            if (error != 0) throw new IllegalStateException("publish " + streamID + " failed: " + error);
        }

        public void stopPublishing(String streamID) {
            synchronized (ZegoStandInRooms.class) {
                Stream s = streams.get(streamID);
                if (s != null && s.owner == member) unpublish(streamID);
            }
        }

        public void sendBroadcast(String message) {
            message(member, member.roomID, "broadcast", message, null);
        }

        public void sendBarrage(String message) {
            message(member, member.roomID, "barrage", message, null);
        }

        public void sendCustomCommand(String command, List<String> toUserIDs) {
            message(member, member.roomID, "command", command, toUserIDs);
        }

        /** onPlayerRecvSEI to the engines playing the stream or a mix of it. */
        public void sendSEI(String streamID, byte[] data) {
            sei(streamID, data);
        }

        /** onRoomExtraInfoUpdate to the others in the room, as an owner's phone sets it; users joining later get it too. */
        public void setRoomExtraInfo(String key, String value) {
            roomExtra(member, member.roomID, key, value);
        }

        /** What this user received: "broadcast <text>", "barrage <text>", "command <text>", "sei <streamID> <text>". */
        public List<String> received() {
            synchronized (ZegoStandInRooms.class) {
                return new ArrayList<>(member.received);
            }
        }

        /** Others get onRoomUserUpdate DELETE, and its streams end. */
        public void leave() {
            ZegoStandInRooms.leave(member);
        }
    }

    // ---- used by the engines ----

    /** Logs the engine in (LOGINED, then the users, streams and extra info already there), or refuses (LOGIN_FAILED). */
    static synchronized void enter(ZegoExpressEngine e, String roomID, ZegoUser user, ZegoRoomConfig config) {
        List<Member> room = members(roomID);
        if (roomID == null || roomID.isEmpty() || user == null || user.userID == null || user.userID.isEmpty()
                || config.maxMemberCount > 0 && room.size() >= config.maxMemberCount) {
            e.roomState(roomID, ZegoRoomState.DISCONNECTED, ZegoRoomStateChangedReason.LOGIN_FAILED, LOGIN_REFUSED);
            return;
        }
        Member m = new Member(roomID, user, e, config.isUserStatusNotify);
        e.member = m;
        e.roomState(roomID, ZegoRoomState.CONNECTED, ZegoRoomStateChangedReason.LOGINED, 0);
        ArrayList<ZegoUser> users = new ArrayList<>();
        for (Member o : room) users.add(o.user);
        ArrayList<ZegoStream> present = new ArrayList<>();
        for (String id : streamIDs(roomID)) present.add(copy(streams.get(id).info));
        ArrayList<ZegoRoomExtraInfo> extras = new ArrayList<>();
        for (Map.Entry<String, String> x : roomExtras.getOrDefault(roomID, Collections.emptyMap()).entrySet()) {
            extras.add(extra(x.getKey(), x.getValue()));
        }
        if (m.userUpdates && !users.isEmpty()) e.post(h -> h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, users));
        if (!present.isEmpty()) e.post(h -> h.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, present, new JSONObject()));
        if (!extras.isEmpty()) e.post(h -> h.onRoomExtraInfoUpdate(roomID, extras));
        add(m);
    }

    static synchronized void leave(Member m) {
        List<Member> room = rooms.get(m.roomID);
        if (room == null || !room.remove(m)) return;
        for (Stream s : new ArrayList<>(streams.values())) if (s.owner == m) unpublish(s.info.streamID);
        for (Member o : room) {
            if (o.userUpdates) deliver(o, null, h -> h.onRoomUserUpdate(m.roomID, ZegoUpdateType.DELETE, list(m.user)));
        }
        if (room.isEmpty()) {
            rooms.remove(m.roomID);
            roomExtras.remove(m.roomID);
        } else {
            counts(m.roomID);
        }
    }

    static synchronized int publish(Member m, String roomID, String streamID, String extraInfo, int channel) {
        if (m == null || !members(m.roomID).contains(m) || roomID != null && !roomID.equals(m.roomID)) return NOT_IN_ROOM;
        Stream old = streams.get(streamID);
        if (old != null) return old.owner == m ? 0 : STREAM_TAKEN;
        boolean was = available(streamID);
        ZegoStream info = new ZegoStream();
        info.streamID = streamID;
        info.extraInfo = extraInfo != null ? extraInfo : "";
        info.user = m.user;
        streams.put(streamID, new Stream(m, channel, info));
        for (Member o : members(m.roomID)) {
            if (o != m) deliver(o, null, h -> h.onRoomStreamUpdate(m.roomID, ZegoUpdateType.ADD, list(copy(info)), new JSONObject()));
        }
        changed(streamID, was);
        return 0;
    }

    static synchronized void unpublish(String streamID) {
        Stream s = streams.remove(streamID);
        if (s == null) return;
        for (Member o : members(s.owner.roomID)) {
            if (o != s.owner) {
                deliver(o, null, h -> h.onRoomStreamUpdate(s.owner.roomID, ZegoUpdateType.DELETE, list(copy(s.info)), new JSONObject()));
            }
        }
        changed(streamID, true);
    }

    static synchronized void updateExtraInfo(String streamID, String extraInfo) {
        Stream s = streams.get(streamID);
        if (s == null) return;
        s.info.extraInfo = extraInfo;
        for (Member o : members(s.owner.roomID)) {
            if (o != s.owner) deliver(o, null, h -> h.onRoomStreamExtraInfoUpdate(s.owner.roomID, list(copy(s.info))));
        }
    }

    static synchronized void camera(String streamID, boolean on) {
        ZegoRemoteDeviceState state = on ? ZegoRemoteDeviceState.OPEN : ZegoRemoteDeviceState.DISABLE;
        for (ZegoExpressEngine e : playersOf(streamID)) e.post(h -> h.onRemoteCameraStateUpdate(streamID, state));
    }

    static synchronized int roomExtra(Member from, String roomID, String key, String value) {
        if (from == null || !from.roomID.equals(roomID)) return NOT_IN_ROOM;
        setExtra(roomID, key, value, from);
        return 0;
    }

    /** A message from a member of the room ("broadcast", "barrage" or "command"). */
    static synchronized int message(Member from, String roomID, String kind, String text, Collection<String> to) {
        if (from == null || !from.roomID.equals(roomID) || !members(roomID).contains(from)) return NOT_IN_ROOM;
        send(roomID, from.user, kind, text, to);
        return 0;
    }

    static synchronized void sei(String streamID, byte[] data) {
        Stream s = streams.get(streamID);
        if (s == null) return;
        for (ZegoExpressEngine e : playersOf(streamID)) e.post(h -> h.onPlayerRecvSEI(streamID, data.clone()));
        for (Mixer mixer : mixers.values()) {
            if (!hasInput(mixer, streamID)) continue;
            for (String out : mixer.outputs) {
                for (ZegoExpressEngine e : playersOf(out)) e.post(h -> h.onPlayerRecvSEI(out, data.clone()));
            }
        }
        for (Member m : members(s.owner.roomID)) {
            if (m.engine == null && m != s.owner) m.received.add("sei " + streamID + " " + new String(data, StandardCharsets.UTF_8));
        }
    }

    /** PLAY_REQUESTING, then PLAYING once the stream (or mixer output) exists. */
    static synchronized void play(ZegoExpressEngine e, String streamID) {
        if (!players.computeIfAbsent(streamID, k -> new LinkedHashSet<>()).add(e)) return;
        e.post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject()));
        if (available(streamID)) e.post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject()));
    }

    static synchronized void stopPlaying(ZegoExpressEngine e, String streamID) {
        Set<ZegoExpressEngine> set = players.get(streamID);
        if (set == null || !set.remove(e)) return;
        if (set.isEmpty()) players.remove(streamID);
        e.post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
    }

    static synchronized void stopPlaying(ZegoExpressEngine e) {
        for (String streamID : playing(e)) stopPlaying(e, streamID);
    }

    /** The streams the engine plays that exist now. */
    static synchronized List<String> playingAvailable(ZegoExpressEngine e) {
        List<String> ids = playing(e);
        ids.removeIf(id -> !available(id));
        return ids;
    }

    /** Starts or replaces (same task ID) a mixer task. */
    static synchronized int startMixer(ZegoExpressEngine e, ZegoMixerTask task) {
        if (task == null || task.inputList == null || task.inputList.isEmpty() || task.outputList == null
                || task.outputList.isEmpty()) return BAD_MIXER_TASK;
        // The task is only recorded: its outputs count as existing streams at once and no audio or
        // video is mixed, unlike the Zego Express SDK, where the mixer runs on Zego's servers and
        // reports the start through a callback rather than a returned code.
        replaceMixer(task.taskID, new Mixer(e, task));
        return 0;
    }

    static synchronized int stopMixer(ZegoMixerTask task) {
        if (task == null || !mixers.containsKey(task.taskID)) return BAD_MIXER_TASK;
        replaceMixer(task.taskID, null);
        return 0;
    }

    static synchronized void dropMixers(ZegoExpressEngine e) {
        for (Map.Entry<String, Mixer> x : new ArrayList<>(mixers.entrySet())) {
            if (x.getValue().owner == e) replaceMixer(x.getKey(), null);
        }
    }

    /** Levels of the streams the engine plays: a stream's publisher level, a mix's loudest input. */
    static synchronized HashMap<String, Float> remoteLevels(ZegoExpressEngine e) {
        HashMap<String, Float> levels = new HashMap<>();
        for (String id : playingAvailable(e)) {
            // A stream's level is the publishing engine's own capture level, read straight from
            // that engine (0 for a virtual user), and a mix output takes its loudest input, unlike
            // the Zego Express SDK, which measures the audio the player actually receives.
            float level = streamLevel(id);
            for (Mixer mixer : mixers.values()) {
                if (!mixer.outputs.contains(id)) continue;
                for (ZegoMixerInput input : mixer.inputs) level = Math.max(level, streamLevel(input.streamID));
            }
            levels.put(id, level);
        }
        return levels;
    }

    /** Input levels by soundLevelID of the mixes the engine plays, for tasks with sound level on. */
    static synchronized HashMap<Integer, Float> mixerLevels(ZegoExpressEngine e) {
        HashMap<Integer, Float> levels = new HashMap<>();
        List<String> played = playing(e);
        for (Mixer mixer : mixers.values()) {
            if (!mixer.soundLevel || Collections.disjoint(mixer.outputs, played)) continue;
            // Each input's level again comes from the publisher's capture level, not from any
            // mixed audio, unlike the Zego Express SDK, where the levels come from Zego's mixer.
            for (ZegoMixerInput input : mixer.inputs) levels.put(input.soundLevelID, streamLevel(input.streamID));
        }
        return levels;
    }

    static synchronized long sentBytes(String streamID) {
        Stream s = streams.get(streamID);
        return s == null || s.owner.engine == null ? 0 : s.owner.engine.sentBytes[s.channel];
    }

    // ---- internals ----

    private static List<Member> members(String roomID) {
        List<Member> room = rooms.get(roomID);
        return room != null ? room : Collections.emptyList();
    }

    private static void add(Member m) {
        for (Member o : members(m.roomID)) {
            if (o.userUpdates) deliver(o, null, h -> h.onRoomUserUpdate(m.roomID, ZegoUpdateType.ADD, list(m.user)));
        }
        rooms.computeIfAbsent(m.roomID, k -> new ArrayList<>()).add(m);
        counts(m.roomID);
    }

    private static void counts(String roomID) {
        int count = members(roomID).size();
        for (Member m : members(roomID)) deliver(m, null, h -> h.onRoomOnlineUserCountUpdate(roomID, count));
    }

    /** To an engine's handler, or into a virtual user's record when text is given. */
    private static void deliver(Member m, String text, Consumer<IZegoEventHandler> event) {
        if (m.engine != null) {
            m.engine.post(event);
        } else if (text != null) {
            m.received.add(text);
        }
    }

    private static void send(String roomID, ZegoUser from, String kind, String text, Collection<String> to) {
        for (Member m : members(roomID)) {
            if (m.user.userID.equals(from.userID) || to != null && !to.isEmpty() && !to.contains(m.user.userID)) continue;
            Consumer<IZegoEventHandler> event;
            if (kind.equals("broadcast")) {
                ZegoBroadcastMessageInfo info = new ZegoBroadcastMessageInfo();
                info.message = text;
                event = h -> h.onIMRecvBroadcastMessage(roomID, list(info));
            } else if (kind.equals("barrage")) {
                ZegoBarrageMessageInfo info = new ZegoBarrageMessageInfo();
                info.message = text;
                event = h -> h.onIMRecvBarrageMessage(roomID, list(info));
            } else {
                event = h -> h.onIMRecvCustomCommand(roomID, from, text);
            }
            deliver(m, kind + " " + text, event);
        }
    }

    private static void setExtra(String roomID, String key, String value, Member from) {
        roomExtras.computeIfAbsent(roomID, k -> new LinkedHashMap<>()).put(key, value);
        for (Member m : members(roomID)) {
            if (m != from) deliver(m, null, h -> h.onRoomExtraInfoUpdate(roomID, list(extra(key, value))));
        }
    }

    private static boolean available(String streamID) {
        if (streams.containsKey(streamID)) return true;
        for (Mixer mixer : mixers.values()) if (mixer.outputs.contains(streamID)) return true;
        return false;
    }

    /** Tells the stream's players when it has appeared (PLAYING) or gone (PLAY_REQUESTING). */
    private static void changed(String streamID, boolean was) {
        boolean now = available(streamID);
        if (now == was) return;
        ZegoPlayerState state = now ? ZegoPlayerState.PLAYING : ZegoPlayerState.PLAY_REQUESTING;
        for (ZegoExpressEngine e : playersOf(streamID)) e.post(h -> h.onPlayerStateUpdate(streamID, state, 0, new JSONObject()));
    }

    private static void replaceMixer(String taskID, Mixer mixer) {
        Set<String> outputs = new HashSet<>();
        Mixer old = mixers.get(taskID);
        if (old != null) outputs.addAll(old.outputs);
        if (mixer != null) outputs.addAll(mixer.outputs);
        Map<String, Boolean> was = new HashMap<>();
        for (String id : outputs) was.put(id, available(id));
        if (mixer != null) mixers.put(taskID, mixer);
        else mixers.remove(taskID);
        for (String id : outputs) changed(id, was.get(id));
    }

    private static boolean hasInput(Mixer mixer, String streamID) {
        for (ZegoMixerInput input : mixer.inputs) if (streamID.equals(input.streamID)) return true;
        return false;
    }

    private static float streamLevel(String streamID) {
        Stream s = streams.get(streamID);
        if (s == null || s.owner.engine == null) return 0;
        return s.channel == 0 ? s.owner.engine.micLevel : s.owner.engine.auxLevel;
    }

    private static List<String> playing(ZegoExpressEngine e) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Set<ZegoExpressEngine>> x : players.entrySet()) if (x.getValue().contains(e)) ids.add(x.getKey());
        return ids;
    }

    private static List<ZegoExpressEngine> playersOf(String streamID) {
        return new ArrayList<>(players.getOrDefault(streamID, Collections.emptySet()));
    }

    private static ZegoStream copy(ZegoStream s) {
        ZegoStream c = new ZegoStream();
        c.streamID = s.streamID;
        c.extraInfo = s.extraInfo;
        c.user = s.user;
        return c;
    }

    private static ZegoRoomExtraInfo extra(String key, String value) {
        ZegoRoomExtraInfo info = new ZegoRoomExtraInfo();
        info.key = key;
        info.value = value;
        return info;
    }

    private static <T> ArrayList<T> list(T item) {
        return new ArrayList<>(Collections.singletonList(item));
    }
}
