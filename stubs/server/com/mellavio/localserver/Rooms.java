/*
 * Stand-in for the room business server (/ktv_room, /chat_room) and the course server's room records,
 * follows, flowers and blacklist: one room state behind both, with the room notifications
 * (cmd 6002-6011) sent after each change.
 */
package com.mellavio.localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellavio.localserver.LocalServer.Fail;
import com.mellavio.localserver.LocalServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;

import static com.mellavio.localserver.LocalServer.obj;
import static com.mellavio.localserver.LocalServer.ok;
import static com.mellavio.localserver.LocalServer.route;

final class Rooms {
    private static final int HEARTBEAT_SECONDS = 10, DAILY_FLOWERS = 20, TASK_FLOWERS = 5;
    private static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    /** Flowers sent and flowers earned by tasks, per "uid@day". */
    private static final Map<String, Integer> SENT = new HashMap<>(), EARNED = new HashMap<>();
    private static final Set<Integer> CLAIMED = new HashSet<>();
    private static long lastUid = 100000;
    private static int lastRecordId, lastSong;

    static final class Member {
        final long uid;
        int mic = 1, onstage, micIndex, waitState = 1, waitIndex;
        long loginTime = System.currentTimeMillis() / 1000;

        Member(long uid, int micIndex, int onstage) {
            this.uid = uid;
            this.micIndex = micIndex;
            this.onstage = onstage;
        }
    }

    static final class Room {
        final String id;
        final boolean ktv;
        final long creator;
        final int recordId = ++lastRecordId;
        String name = "", cover = "", pwd = "", notice = "", province = "";
        int state, isOpen = 1, songStatus = 1, allowTeacherMsg, allowRecommend, ktvMode, originPlay, allowVideo,
                performanceArea, onStageStatus, flowerCount, maxOnline, order, attendeeSeq, stateSeq;
        long createdAt = System.currentTimeMillis(), updatedAt = createdAt, startedAt, stopedAt;
        Object streams;
        final Map<Long, Member> members = new LinkedHashMap<>();
        /** The ordered songs; the head is the current one. */
        final List<JSONObject> queue = new ArrayList<>();
        final Set<Long> blacks = new LinkedHashSet<>();
        final List<JSONObject> flowers = new ArrayList<>();

        Room(String id, long creator) {
            this.id = id;
            this.creator = creator;
            ktv = id.startsWith("ktv_room_");
            // a teacher's room is in teaching mode (2), where the owner pauses and resumes songs
            ktvMode = Catalogue.teacher(creator) ? 2 : 0;
        }

        /** The creator of a KTV room joins on stage at the owner's seat (0), as the app seats it. */
        Member join(long uid) {
            return members.computeIfAbsent(uid, k -> new Member(uid, uid == creator ? (ktv ? 0 : 8) : 0, uid == creator && ktv ? 2 : 1));
        }

        JSONObject head() {
            return queue.isEmpty() ? null : queue.get(0);
        }

        int role(Member m) {
            return m.uid == creator ? 3 : m.onstage != 2 ? 1 : m.micIndex == (ktv ? 1 : 9) ? 4 : 2;
        }

        boolean manager(long uid) {
            Member m = members.get(uid);
            return uid == creator || m != null && role(m) == 4;
        }

        List<Member> waiting() {
            return members.values().stream().filter(m -> m.waitState == 2).sorted(Comparator.comparingInt(m -> m.waitIndex)).toList();
        }
    }

    static void routes() {
        route("/ktv_room/login", Rooms::login);
        route("/ktv_room/logout", r -> {
            long uid = r.json().getLongValue("uid");
            for (Room room : ROOMS.values()) {
                leave(r, room, uid);
            }
            return ret(0, "ok", null);
        });
        route("/ktv_room/heartbeat", Rooms::heartbeat);
        route("/ktv_room/get_room_list", Rooms::roomList);
        route("/ktv_room/create_room", Rooms::createRoom);
        route("/ktv_room/update_room", Rooms::updateRoom);
        route("/ktv_room/login_room", Rooms::loginRoom);
        route("/ktv_room/quit_room", r -> {
            Room room = ROOMS.get(r.json().getString("room_id"));
            if (room != null) {
                leave(r, room, r.json().getLongValue("uid"));
            }
            return ret(0, "ok", null);
        });
        route("/ktv_room/close_room", r -> {
            Room room = room(r);
            if (r.json().getLongValue("uid") != room.creator) {
                throw new Fail(80005, "只有房主可以关闭房间");
            }
            close(r, room);
            return ret(0, "ok", null);
        });
        route("/ktv_room/get_room_info", r -> ret(0, "ok", roomJson(room(r), 0)));
        route("/ktv_room/get_ordered_songs_list", r -> {
            List<JSONObject> list = new ArrayList<>();
            List<JSONObject> queue = room(r).queue;
            for (JSONObject s : queue.subList(Math.min(1, queue.size()), queue.size())) {
                list.add(new JSONObject(new LinkedHashMap<>(s)).fluentPut("readyStatus", s.get("ready_status"))
                        .fluentPut("songName", s.get("song_name")));
            }
            return ret(0, "ok", obj("songs_list", list));
        });
        route("/ktv_room/get_onstage_attendee_list", r -> users(r, (room, m) -> m.onstage == 2 || m.uid == room.creator));
        route("/ktv_room/get_attendee_list", r -> users(r, (room, m) -> true));
        route("/chat_room/get_waitstage_attendee_list", r -> users(r, (room, m) -> m.waitState == 2));
        route("/(ktv|chat)_room/set_status", Rooms::setStatus);
        route("/ktv_room/operate_song_pause", r -> {
            Room room = room(r);
            JSONObject s = room.head();
            if (s == null || !s.getString("unique_id").equals(r.json().getString("song_uni_id"))) {
                throw new Fail(80009, "歌曲不在播放");
            }
            s.put("pause_status", r.json().getIntValue("type"));
            r.notify(room.id, 6011, obj("type", s.getIntValue("pause_status"), "songs", List.of(s)));
            return ret(0, "ok", null);
        });
        route("/ktv_room/broadcast_message", r -> {
            String message = r.json().getString("message");
            JSONObject m = JSON.parseObject(message);
            r.notify(room(r).id, 6008, obj("data", message, "time", m.getLongValue("time"), "type", m.getIntValue("type")));
            return ret(0, "ok", null);
        });
        route("/(ktv|chat)_room/order_song", Rooms::orderSong);
        route("/ktv_room/order_song_notify_ack", r -> {
            song(room(r), r.json().getString("song_uni_id"));
            return ret(0, "ok", null);
        });
        route("/ktv_room/song_download_report", Rooms::downloaded);
        route("/ktv_room/get_user_info", r -> {
            Room room = room(r);
            return ret(0, "ok", member(room, member(room, r.json().getLongValue("uid")), r.json().getLongValue("uid")));
        });
        route("/ktv_room/notice", r -> {
            Room room = room(r);
            if (!room.manager(r.json().getLongValue("uid"))) {
                throw new Fail(80005, "无权修改公告");
            }
            room.notice = r.json().getString("notice");
            r.notify(room.id, 6007, roomJson(room, 4));
            return ret(0, "ok", roomJson(room, 4));
        });
        route("/chat_room/operate_wait_stage", Rooms::waitStage);
        route("/ktv_room/notify/stream_video", r -> {
            Room room = ROOMS.get(r.json().getString("roomId"));
            if (room != null) {
                room.streams = r.json().get("input");
            }
            return ret(0, "ok", null);
        });

        // course server: room records, flowers, blacklist, follows
        route("/api/v2/ktv/createRoom", Rooms::createRecord);
        route("/api/v2/ktv/myRooms", r -> roomOf(r.u(), r.q("type")));
        route("/api/v2/ktv/userRooms", r -> roomOf(r.ql("rrjUserId"), r.q("type")));
        route("/api/v2/ktv/([^/]+)/updateState", r -> {
            Room room = recordOf(r);
            if (r.u() != room.creator) {
                throw new Fail(403, "无权操作");
            }
            if (r.qi("state") == 1) {
                open(room);
            } else {
                close(r, room);
            }
            return ok(recordJson(room));
        });
        route("/api/v2/ktv/([^/]+)/show", r -> ok(recordJson(recordOf(r))));
        route("/api/v2/ktv/([^/]+)/isAllow", r -> {
            Room room = recordOf(r);
            long uid = r.ql("rrjUserId");
            return ok(uid == room.creator || !room.blacks.contains(uid) && allowed(room, uid, r.q("pwd")) ? "allow" : "deny");
        });
        route("/api/v2/ktv/([^/]+)/flowerRecords", r -> ok(LocalServer.page(recordOf(r).flowers, r.qi("page"), r.qi("rows"))));
        route("/api/v2/ktv/([^/]+)/findBlack", r -> ok(recordOf(r).blacks.contains(r.ql("rrjUserId")) ? 1 : 0));
        route("/api/v2/ktv/([^/]+)/addBlack", r -> {
            Room room = recordOf(r);
            long uid = r.ql("rrjUserId");
            if (!room.manager(r.u()) || uid == room.creator) {
                throw new Fail(403, "无权操作");
            }
            room.blacks.add(uid);
            return obj("code", 200, "msg", "已加入黑名单");
        });
        route("/api/v2/ktv/([^/]+)/findBlacks", r -> {
            Room room = recordOf(r);
            List<JSONObject> list = new ArrayList<>();
            for (long uid : LocalServer.page(new ArrayList<>(room.blacks), r.qi("page"), r.qi("rows"))) {
                list.add(obj("roomId", room.id, "user", LocalServer.userJson(uid)));
            }
            return ok(list);
        });
        route("/api/v2/ktv/([^/]+)/removeBlack", r -> {
            Room room = recordOf(r);
            if (!room.manager(r.u())) {
                throw new Fail(403, "无权操作");
            }
            room.blacks.remove(r.ql("rrjUserId"));
            return obj("code", 200, "msg", "已移出黑名单");
        });
        route("/api/v2/drawing/(\\d+)/sendFlowers", Rooms::sendFlowers);
        route("/api/v2/task/findTotalFlower", r -> ok(obj("lastFlowers", flowersLeft(r.u()))));
        route("/api/v2/task/takeAllTask", r -> {
            long uid = r.u();
            int n = 0;
            for (JSONObject d : Catalogue.drawingsOf(uid)) {
                if (LocalDate.now().equals(Catalogue.day(d)) && CLAIMED.add(d.getIntValue("id"))) {
                    n += TASK_FLOWERS;
                }
            }
            EARNED.merge(uid + "@" + LocalDate.now(), n, Integer::sum);
            return ok(obj("flowers", n, "lastFlowers", flowersLeft(uid)));
        });
        route("/api/v2/user/show", r -> {
            long uid = r.ql("rrjUserId");
            JSONObject u = LocalServer.userJson(uid);
            return ok(obj("followed", LocalServer.follows(r.u(), uid) ? 1 : 0, "followCount", u.get("followCount"),
                    "fansCount", u.get("fansCount"), "drawCount", u.get("drawCount")));
        });
        route("/api/follow/followUser", r -> {
            long uid = r.ql("rrjUserId");
            if (uid <= 0 || uid == r.u()) {
                throw new Fail(400, "不能关注自己");
            }
            LocalServer.FOLLOWS.computeIfAbsent(r.u(), k -> new LinkedHashSet<>()).add(uid);
            return obj("code", 200, "msg", "关注成功");
        });
        route("/api/follow/cancelFollowUser", r -> {
            LocalServer.FOLLOWS.getOrDefault(r.u(), new HashSet<>()).remove(r.ql("rrjUserId"));
            return obj("code", 200, "msg", "已取消关注");
        });
        route("/api/v2/follow/teachers", r -> ok(LocalServer.FOLLOWS.getOrDefault(r.u(), Set.of()).stream()
                .filter(Catalogue::teacher).map(uid -> LocalServer.userJson(uid).fluentPut("userId", uid)).toList()));
    }

    /** The room server's envelope. */
    static JSONObject ret(int code, String message, Object data) {
        return obj("ret", obj("code", code, "message", message), "data", data == null ? new JSONObject() : data);
    }

    private static int intOr(JSONObject b, String key, int otherwise) {
        return b.containsKey(key) ? b.getIntValue(key) : otherwise;
    }

    private static Room room(Req r) {
        Room room = ROOMS.get(r.json().getString("room_id"));
        if (room == null) {
            throw new Fail(80002, "房间不存在");
        }
        if (room.state != 1) {
            throw new Fail(80012, "房间已关闭");
        }
        return room;
    }

    private static Member member(Room room, long uid) {
        Member m = room.members.get(uid);
        if (m == null) {
            throw new Fail(80014, "用户不在房间");
        }
        return m;
    }

    private static JSONObject song(Room room, String uniqueId) {
        for (JSONObject s : room.queue) {
            if (s.getString("unique_id").equals(uniqueId)) {
                return s;
            }
        }
        throw new Fail(80009, "歌曲不存在");
    }

    private static Object login(Req r) {
        do {
            lastUid++;
        } while (LocalServer.USERS.containsKey(lastUid));
        LocalServer.learn(lastUid, r.json().getString("nick_name"), r.json().getString("avatar"));
        return ret(0, "ok", obj("uid", lastUid, "nick_name", LocalServer.nickname(lastUid), "avatar", LocalServer.avatar(lastUid)));
    }

    private static Object heartbeat(Req r) {
        String rid = r.json().getString("room_id");
        JSONObject data = obj("interval", HEARTBEAT_SECONDS);
        if (rid != null && !rid.isEmpty()) {
            Room room = room(r);
            data.fluentPut("attendee_list_seq", room.attendeeSeq).put("gb_personal_state_seq", room.stateSeq);
        }
        return ret(0, "ok", data);
    }

    private static Object roomList(Req r) {
        long before = r.json().getLongValue("begin_timestamp");
        List<JSONObject> list = ROOMS.values().stream().filter(room -> room.state == 1 && (before <= 0 || room.startedAt < before))
                .sorted(Comparator.comparingLong((Room room) -> room.startedAt).reversed())
                .limit(Math.max(0, r.json().getIntValue("count"))).map(room -> roomJson(room, 0)).toList();
        return ret(0, "ok", obj("room_list", list));
    }

    private static Object createRoom(Req r) {
        JSONObject b = r.json();
        long uid = b.getLongValue("uid");
        Room room = ROOMS.computeIfAbsent(b.getString("room_id"), id -> new Room(id, uid));
        if (room.creator != uid) {
            throw new Fail(80005, "不是房主");
        }
        LocalServer.learn(uid, b.getString("nick_name"), b.getString("avatar"));
        room.name = b.getString("subject");
        room.cover = b.getString("cover_img");
        room.state = 0;
        open(room);
        return ret(0, "ok", roomJson(room, 0));
    }

    /** Opens a new session of the room: no one but the creator, no songs. */
    private static void open(Room room) {
        if (room.state != 1) {
            room.state = 1;
            room.startedAt = room.updatedAt = System.currentTimeMillis();
            room.members.clear();
            room.queue.clear();
            room.join(room.creator);
        }
    }

    private static void close(Req r, Room room) {
        if (room.state == 1) {
            room.state = 0;
            room.stopedAt = room.updatedAt = System.currentTimeMillis();
            room.members.clear();
            room.queue.clear();
            r.notify(room.id, 6006, obj("room_id", room.id));
        }
    }

    private static Object updateRoom(Req r) {
        JSONObject b = r.json();
        Room room = room(r);
        if (!room.manager(b.getLongValue("uid"))) {
            throw new Fail(80005, "无权修改房间");
        }
        room.name = Objects.requireNonNullElse(b.getString("subject"), room.name);
        room.cover = Objects.requireNonNullElse(b.getString("cover_img"), room.cover);
        room.songStatus = intOr(b, "song_status", room.songStatus);
        room.isOpen = intOr(b, "open_status", room.isOpen);
        room.pwd = room.isOpen == 4 ? Objects.requireNonNullElse(b.getString("pwd"), room.pwd) : "";
        room.allowVideo = intOr(b, "allow_video", room.allowVideo);
        room.performanceArea = intOr(b, "performance_area", room.performanceArea);
        room.onStageStatus = intOr(b, "on_stage_status", room.onStageStatus);
        room.updatedAt = System.currentTimeMillis();
        int type = b.containsKey("performance_area") ? 5 : b.containsKey("on_stage_status") ? 6 : 3;
        r.notify(room.id, 6007, roomJson(room, type));
        return ret(0, "ok", roomJson(room, type));
    }

    private static Object loginRoom(Req r) {
        JSONObject b = r.json();
        Room room = room(r);
        long uid = b.getLongValue("uid");
        if (uid != room.creator && room.blacks.contains(uid)) {
            throw new Fail(80004, "您已被房主拉黑");
        }
        if (uid != room.creator && !allowed(room, uid, b.getString("pwd"))) {
            throw new Fail(80003, "房主设置了权限，您暂时无法加入");
        }
        LocalServer.learn(uid, b.getString("nick_name"), b.getString("avatar"));
        boolean entering = !room.members.containsKey(uid);
        Member m = room.join(uid);
        m.loginTime = System.currentTimeMillis() / 1000;
        room.maxOnline = Math.max(room.maxOnline, room.members.size());
        if (entering) {
            userListChanged(r, room, m, 1);
        }
        return ret(0, "ok", roomJson(room, 0));
    }

    /** The room's open status: 0 private, 1 public, 2 mutual follows, 3 followed by the owner, 4 password. */
    private static boolean allowed(Room room, long uid, String pwd) {
        return switch (room.isOpen) {
            case 0 -> false;
            case 2 -> LocalServer.follows(uid, room.creator) && LocalServer.follows(room.creator, uid);
            case 3 -> LocalServer.follows(room.creator, uid);
            case 4 -> room.pwd.equals(pwd);
            default -> true;
        };
    }

    private static void leave(Req r, Room room, long uid) {
        Member m = room.members.remove(uid);
        if (m == null) {
            return;
        }
        for (JSONObject s : new ArrayList<>(room.queue)) {
            if (s.getLongValue("creator") == uid) {
                dropSong(r, room, s);
            }
        }
        if (m.waitState == 2) {
            waitListChanged(r, room);
        }
        userListChanged(r, room, m, -1);
        if (m.onstage == 2) {
            seatFreed(r, room);
        }
    }

    private static Object users(Req r, BiPredicate<Room, Member> which) {
        Room room = room(r);
        long viewer = r.json().getLongValue("uid");
        List<Member> ms = new ArrayList<>(room.members.values().stream().filter(m -> which.test(room, m)).toList());
        ms.sort(Comparator.comparingInt((Member m) -> m.uid == room.creator ? 0 : 1).thenComparingInt(m -> m.waitIndex));
        List<JSONObject> list = new ArrayList<>();
        for (Member m : LocalServer.page(ms, r.json().getIntValue("page"), r.json().getIntValue("page_size"))) {
            list.add(member(room, m, viewer));
        }
        return ret(0, "ok", obj("room_id", room.id, "attendee_list_seq", room.attendeeSeq,
                "online_num", String.valueOf(room.members.size()), "gb_personal_state_seq", room.stateSeq, "attendee_list", list));
    }

    private static Object setStatus(Req r) {
        JSONObject b = r.json();
        Room room = room(r);
        long uid = b.getLongValue("uid");
        int type = b.getIntValue("type");
        if (type <= 3) {
            Member m = member(room, b.getLongValue("target_uid"));
            if (m.uid != uid && !room.manager(uid)) {
                throw new Fail(80005, "无权操作");
            }
            if (type == 1) {
                m.mic = b.getIntValue("mic");
            } else if (type == 2) {
                m.onstage = 1;
                m.mic = 1;
            } else {
                int seat = b.getIntValue("mic_index");
                for (int i = 0; seat < 0 && i < 8; i++) {
                    int free = i;
                    if (room.members.values().stream().noneMatch(o -> o.onstage == 2 && o.micIndex == free)) {
                        seat = i;
                    }
                }
                int taken = seat;
                if (seat < 0 || room.members.values().stream().anyMatch(o -> o != m && o.onstage == 2 && o.micIndex == taken)) {
                    throw new Fail(80007, "麦位已被占用");
                }
                m.onstage = 2;
                m.micIndex = seat;
                if (m.waitState == 2) {
                    m.waitState = 1;
                    waitListChanged(r, room);
                }
            }
            stateChanged(r, room, uid, type == 1 ? 3 : 2, m);
            if (type == 2) {
                seatFreed(r, room);
            }
        } else if (type == 4) {
            room.originPlay = b.getIntValue("origin_play");
            r.notify(room.id, 6007, roomJson(room, 2));
        } else if (type == 5 || type == 6) {
            JSONObject head = room.head();
            String uniqueId = b.getString("song_uni_id");
            if (head != null && (uniqueId == null ? head.getString("song_id").equals(b.getString("song_id"))
                    : head.getString("unique_id").equals(uniqueId))) {
                dropSong(r, room, head);
            }
        } else if (type == 7 || type == 8) {
            JSONObject s = song(room, b.getString("song_uni_id"));
            if (s.getLongValue("creator") != uid && !room.manager(uid)) {
                throw new Fail(80005, "无权操作");
            }
            if (type == 7) {
                dropSong(r, room, s);
            } else if (room.queue.indexOf(s) > 1) {
                room.queue.remove(s);
                room.queue.add(1, s);
                r.notify(room.id, 6009, obj("type", 3, "songs", List.of(s)));
            }
        } else if (type == 9) {
            JSONObject s = newSong(room, uid, "voice0song", 0, null, null, null);
            s.put("ready_status", 2);
            room.queue.add(Math.min(1, room.queue.size()), s);
            r.notify(room.id, 6009, obj("type", room.head() == s ? 4 : 3, "songs", List.of(s)));
        } else {
            throw new Fail(80001, "未知操作");
        }
        return ret(0, "ok", null);
    }

    private static Object waitStage(Req r) {
        JSONObject b = r.json();
        Room room = room(r);
        long uid = b.getLongValue("uid");
        Member m = member(room, b.getLongValue("target_uid"));
        if (m.uid != uid && !room.manager(uid)) {
            throw new Fail(80005, "无权操作");
        }
        switch (b.getIntValue("type")) {
            case 1 -> m.waitState = 1;
            case 2 -> {
                if (m.onstage == 2) {
                    throw new Fail(80008, "已在麦上");
                }
                if (m.waitState != 2) {
                    m.waitState = 2;
                    m.waitIndex = Integer.MAX_VALUE;
                }
            }
            case 3 -> m.waitIndex = 0;
            default -> throw new Fail(80001, "未知操作");
        }
        waitListChanged(r, room);
        stateChanged(r, room, uid, 4, m);
        return ret(0, "ok", null);
    }

    private static Object orderSong(Req r) {
        JSONObject b = r.json();
        Room room = room(r);
        long uid = b.getLongValue("uid");
        member(room, uid);
        JSONObject s = newSong(room, uid, b.getString("song_id"), b.getIntValue("type"), b.getString("share_token"),
                b.getString("krc_token"), b.getString("annex"));
        room.queue.add(s);
        r.notify(room.id, 6009, obj("type", 1, "songs", List.of(s)));
        r.notify(room.id, 6010, s);
        return ret(0, "ok", obj("song_uni_id", s.getString("unique_id")));
    }

    private static JSONObject newSong(Room room, long uid, String songId, int type, String shareToken, String krcToken, String annex) {
        return obj("unique_id", room.id + "_" + ++lastSong, "song_id", songId, "create_time", System.currentTimeMillis(),
                "order", ++room.order, "creator", uid, "creator_nick_name", LocalServer.nickname(uid),
                "creator_avatar", LocalServer.avatar(uid), "share_token", shareToken, "krc_token", krcToken,
                "ready_status", 1, "raise_status", 0, "pause_status", 0, "type", type, "annex", annex,
                "song_name", annex == null ? null : JSON.parseObject(annex).getString("title"));
    }

    /** The singer's download report makes the song ready; a ready head is the song to sing now. */
    private static Object downloaded(Req r) {
        Room room = room(r);
        JSONObject s = song(room, r.json().getString("song_uni_id"));
        if (s.getLongValue("creator") == r.json().getLongValue("uid") && s.getIntValue("ready_status") != 2) {
            s.put("ready_status", 2);
            if (room.head() == s) {
                r.notify(room.id, 6009, obj("type", 4, "songs", List.of(s)));
            }
        }
        return ret(0, "ok", null);
    }

    private static void dropSong(Req r, Room room, JSONObject s) {
        boolean head = room.head() == s;
        room.queue.remove(s);
        r.notify(room.id, 6009, head ? obj("type", 4, "songs", room.queue.isEmpty() ? List.of() : List.of(room.head()))
                : obj("type", 2, "songs", List.of(s)));
    }

    private static void stateChanged(Req r, Room room, long operator, int type, Member m) {
        r.notify(room.id, 6002, obj("operator_uid", operator, "operator_name", LocalServer.nickname(operator), "type", type,
                "gb_personal_state_seq", ++room.stateSeq, "timestamp", System.currentTimeMillis(), "users", List.of(member(room, m, 0))));
    }

    private static void userListChanged(Req r, Room room, Member m, int delta) {
        r.notify(room.id, 6003, obj("seq", String.valueOf(++room.attendeeSeq), "online_num", room.members.size(),
                "users", List.of(member(room, m, 0).fluentPut("delta", delta))));
    }

    private static void waitListChanged(Req r, Room room) {
        List<Member> waiting = room.waiting();
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < waiting.size(); i++) {
            waiting.get(i).waitIndex = i + 1;
            list.add(member(room, waiting.get(i), 0));
        }
        r.notify(room.id, 6005, obj("type", 1, "users", list));
    }

    /** A seat came free: in a room that seats through the wait list, the first waiting user is invited. */
    private static void seatFreed(Req r, Room room) {
        List<Member> waiting = room.waiting();
        if (room.onStageStatus != 1 && !waiting.isEmpty()) {
            r.notify(room.id, 6005, obj("type", 4, "users", List.of(member(room, waiting.get(0), 0))));
        }
    }

    /** A user as the room server sends it; followed is as seen by viewer. */
    private static JSONObject member(Room room, Member m, long viewer) {
        JSONObject song = room.queue.stream().filter(s -> s.getLongValue("creator") == m.uid).findFirst().orElse(null);
        return obj("room_id", room.id, "uid", m.uid, "nick_name", LocalServer.nickname(m.uid), "avatar", LocalServer.avatar(m.uid),
                "role", room.role(m), "followed", LocalServer.follows(viewer, m.uid) ? 1 : 0, "login_timestamp", m.loginTime,
                "isBlackList", room.blacks.contains(m.uid), "waitstage_state", m.waitState, "waitstage_index", m.waitIndex,
                "mic", m.mic, "onstage_state", m.onstage, "mic_index", m.micIndex, "song_info", song);
    }

    /** The room state (NotifyRoomStateUpdateInfo, RoomInfo); type tells what changed. */
    private static JSONObject roomJson(Room room, int type) {
        JSONObject head = room.head();
        return obj("type", type, "room_id", room.id, "subject", room.name, "cover_img", room.cover, "creator_id", room.creator,
                "creator_name", LocalServer.nickname(room.creator), "create_time", room.startedAt, "online_count", room.members.size(),
                "on_stage_count", room.members.values().stream().filter(m -> m.onstage == 2).count(), "origin_play", room.originPlay,
                "allow_video", room.allowVideo, "performance_area", room.performanceArea, "on_stage_status", room.onStageStatus,
                "notice", room.notice, "open_status", room.isOpen, "pwd", room.pwd, "song_status", room.songStatus,
                "cur_song_id", head == null ? null : head.get("song_id"), "cur_song_creator_id", head == null ? null : head.get("creator"),
                "cur_song_status", head == null ? null : head.get("ready_status"), "extra_info", head, "song_info", head);
    }

    private static Object createRecord(Req r) {
        long uid = r.u();
        Room room = ROOMS.computeIfAbsent(r.q("imId"), id -> new Room(id, uid));
        if (room.creator != uid) {
            throw new Fail(403, "不是房主");
        }
        room.name = r.q("name");
        room.cover = r.q("cover");
        room.isOpen = r.qi("isOpen");
        room.pwd = room.isOpen == 4 ? String.valueOf(r.q("pwd")) : "";
        room.songStatus = r.query.containsKey("songStatus") ? r.qi("songStatus") : room.songStatus;
        room.province = r.q("province");
        room.allowTeacherMsg = r.qi("allowTeacherMsg");
        room.allowRecommend = r.qi("allowRecommend");
        room.updatedAt = System.currentTimeMillis();
        return ok(recordJson(room));
    }

    private static Room recordOf(Req r) {
        Room room = ROOMS.get(r.p(1));
        if (room == null) {
            throw new Fail(404, "房间不存在");
        }
        return room;
    }

    private static Object roomOf(long uid, String type) {
        Room room = ROOMS.get(type + "_room_" + uid);
        return obj("code", 200, "msg", room == null ? "没有房间" : "success", "data", room == null ? null : recordJson(room));
    }

    /** The course server's room record (KtvRoomData.data). */
    private static JSONObject recordJson(Room room) {
        JSONObject head = room.head();
        Map<Long, Integer> given = new HashMap<>();
        for (JSONObject f : room.flowers) {
            given.merge(f.getJSONObject("user").getLongValue("id"), f.getIntValue("flowerNum"), Integer::sum);
        }
        Long top = given.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
        return obj("id", room.recordId, "name", room.name, "cover", room.cover, "currentMusic", head == null ? null : head.get("song_id"),
                "memberCount", room.members.size(), "onlineCount", room.members.size(), "userId", room.creator, "creatorId", room.creator,
                "createdAt", room.createdAt, "updatedAt", room.updatedAt, "imId", room.id, "state", room.state, "isOpen", room.isOpen,
                "notice", room.notice, "songStatus", room.songStatus, "pwd", room.pwd, "province", room.province,
                "allowTeacherMsg", room.allowTeacherMsg, "allowRecommend", room.allowRecommend, "maxOnlineCount", room.maxOnline,
                "onstageCount", room.members.values().stream().filter(m -> m.onstage == 2).count(), "flowerCount", room.flowerCount,
                "flowerTopUser", top == null ? null : LocalServer.nickname(top), "startedAt", room.startedAt, "stopedAt", room.stopedAt,
                "user", LocalServer.userJson(room.creator), "ktvMode", room.ktvMode);
    }

    static int flowersLeft(long uid) {
        String key = uid + "@" + LocalDate.now();
        return DAILY_FLOWERS + EARNED.getOrDefault(key, 0) - SENT.getOrDefault(key, 0);
    }

    /** Flowers to a singer in a room (targetType "ktv", the path id is the singer) or to a work. */
    private static Object sendFlowers(Req r) {
        long from = r.u();
        int n = r.qi("flowerNum");
        long target = Long.parseLong(r.p(1));
        if (n <= 0 || n > flowersLeft(from)) {
            return obj("code", 400, "msg", "鲜花不足");
        }
        JSONObject data;
        if ("ktv".equals(r.q("targetType"))) {
            Room room = ROOMS.get(r.q("roomId"));
            if (room == null) {
                throw new Fail(404, "房间不存在");
            }
            room.flowerCount += n;
            room.flowers.add(0, obj("user", LocalServer.userJson(from), "target", LocalServer.userJson(target), "flowerNum", n,
                    "createdAt", System.currentTimeMillis()));
            data = obj("id", target, "userId", target, "flowerNum", n);
        } else {
            JSONObject work = Catalogue.drawing((int) target);
            work.put("flowerNum", work.getIntValue("flowerNum") + n);
            data = Catalogue.drawingJson(work);
        }
        SENT.merge(from + "@" + LocalDate.now(), n, Integer::sum);
        return obj("code", 200, "msg", "送花成功", "data", data);
    }

    private Rooms() {
    }
}
