/*
 * Models a task-list response: an envelope with msg, code and a DataBean holding three lists of
 * TasksItemBean (dailyTasks, fissionTasks, inventTasks) plus a todayFlower count. Each
 * TasksItemBean implements the multi-item interface of the BaseRecyclerViewAdapterHelper library,
 * so an adapter from that library can call getItemType to choose a row layout. getItemType maps
 * the entry's own type field onto the three static constants at the top of the outer class, so
 * those constants and the type values in the response must stay in step. Every other method is a
 * plain getter or setter with no checks.
 */
package com.mellavio.plugin.songroom.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MissionTaskBean {
    /**
     * These are the values getItemType returns for invite (0), daily (1) and fission (100)
     * entries. They are static and not final, so changing one changes the view type that every
     * TasksItemBean reports from then on. An adapter that registers layouts must use the same
     * numbers.
     */
    public static int dailyTask = 1;//日常任务
    public static int fissionTask = 100;//裂变任务
    public static int inviteTask = 0;//邀请任务

    /**
     * msg : 调用成功
     * code : 200
     * data : {"dailyTasks":[{"id":1,"name":"创建录音文件","flowerNum":10,"sortNum":90,"createdAt":1534995659,"updatedAt":1535266615,"isVisible":1,"targetPagepath":"","configs":""},{"id":2,"name":"发表作品","flowerNum":30,"sortNum":90,"createdAt":1534995659,"updatedAt":1535266693,"isVisible":1,"targetPagepath":"","configs":""},{"id":12,"name":"发表一条动态","flowerNum":5,"sortNum":1,"createdAt":1535150370,"updatedAt":1535266706,"isVisible":1,"targetPagepath":"","configs":""}],"fissionTasks":[],"todayFlower":10}
     */

    private String msg;
    /**
     * Because this is a primitive int, it stays 0 when never set; the sample response carries 200
     * here.
     */
    private int code;
    /**
     * Null until set, so callers must check getData before reading any task list.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the response. Its field names match the keys of the sample JSON above, and a
     * name-based mapper relies on that match to fill them.
     */
    public static class DataBean {
        /**
         * dailyTasks : [{"id":1,"name":"创建录音文件","flowerNum":10,"sortNum":90,"createdAt":1534995659,"updatedAt":1535266615,"isVisible":1,"targetPagepath":"","configs":""},{"id":2,"name":"发表作品","flowerNum":30,"sortNum":90,"createdAt":1534995659,"updatedAt":1535266693,"isVisible":1,"targetPagepath":"","configs":""},{"id":12,"name":"发表一条动态","flowerNum":5,"sortNum":1,"createdAt":1535150370,"updatedAt":1535266706,"isVisible":1,"targetPagepath":"","configs":""}]
         * fissionTasks : []
         * todayFlower : 10
         * inventTasks : [{"id":1,"name":"创建录音文件","flowerNum":10,"sortNum":90,"createdAt":1534995659,"updatedAt":1535266615,"isVisible":1,"targetPagepath":"","configs":""},{"id":2,"name":"发表作品","flowerNum":30,"sortNum":90,"createdAt":1534995659,"updatedAt":1535266693,"isVisible":1,"targetPagepath":"","configs":""},{"id":12,"name":"发表一条动态","flowerNum":5,"sortNum":1,"createdAt":1535150370,"updatedAt":1535266706,"isVisible":1,"targetPagepath":"","configs":""}]
         */

        private List<TasksItemBean> dailyTasks;
        /**
         * In the sample this list is empty, so code that walks it must handle zero entries as well
         * as null.
         */
        private List<TasksItemBean> fissionTasks;
        /**
         * Primitive, so a missing key leaves it at 0; the sample gives 10.
         */
        private int todayFlower;
        /**
         * The name inventTasks matches the key shown in the sample. If a name-based mapper fills
         * this class, renaming the field alone would leave it unfilled.
         */
        private List<TasksItemBean> inventTasks;

        public List<TasksItemBean> getDailyTasks() {
            return dailyTasks;
        }

        public void setDailyTasks(List<TasksItemBean> dailyTasks) {
            this.dailyTasks = dailyTasks;
        }

        public List<TasksItemBean> getFissionTasks() {
            return fissionTasks;
        }

        public void setFissionTasks(List<TasksItemBean> fissionTasks) {
            this.fissionTasks = fissionTasks;
        }

        public int getTodayFlower() {
            return todayFlower;
        }

        public void setTodayFlower(int todayFlower) {
            this.todayFlower = todayFlower;
        }

        public List<TasksItemBean> getInventTasks() {
            return inventTasks;
        }

        public void setInventTasks(List<TasksItemBean> inventTasks) {
            this.inventTasks = inventTasks;
        }


        /**
         * One task entry, used by all three lists. The type field, not the list the entry sits in,
         * decides which view type getItemType reports.
         */
        public static class TasksItemBean implements MultiItemEntity {
            /**
             * id : 1
             * name : 创建录音文件
             * flowerNum : 10
             * sortNum : 90
             * createdAt : 1534995659
             * updatedAt : 1535266615
             * isVisible : 1
             * targetPagepath :
             * configs :
             * type : 1  0-邀请任务 1-日常任务 100-裂变任务
             * hasReceived 0未领取 1已领取
             */

            private int id;
            private String name;
            private int flowerNum;
            private int sortNum;
            private long createdAt;
            private long updatedAt;
            private int isVisible;
            private String targetPagepath;
            private String configs;
            /**
             * This is the only input getItemType reads; the javadoc above lists 0, 1 and 100 as
             * the known values.
             */
            private int type;
            private int hasComplete;//1完成
            /**
             * An int flag like hasComplete. Nothing here limits it to the 0 and 1 listed above, so
             * any other number is stored as given.
             */
            private int hasReceived;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFlowerNum() {
                return flowerNum;
            }

            public void setFlowerNum(int flowerNum) {
                this.flowerNum = flowerNum;
            }

            public int getSortNum() {
                return sortNum;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(long createdAt) {
                this.createdAt = createdAt;
            }

            public long getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(long updatedAt) {
                this.updatedAt = updatedAt;
            }

            public int getIsVisible() {
                return isVisible;
            }

            public void setIsVisible(int isVisible) {
                this.isVisible = isVisible;
            }

            public String getTargetPagepath() {
                return targetPagepath;
            }

            public void setTargetPagepath(String targetPagepath) {
                this.targetPagepath = targetPagepath;
            }

            public String getConfigs() {
                return configs;
            }

            public void setConfigs(String configs) {
                this.configs = configs;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getHasComplete() {
                return hasComplete;
            }

            public void setHasComplete(int hasComplete) {
                this.hasComplete = hasComplete;
            }

            public int getHasReceived() {
                return hasReceived;
            }

            public void setHasReceived(int hasReceived) {
                this.hasReceived = hasReceived;
            }

            /**
             * The multi-item adapter calls this to choose a row layout. It returns the current
             * value of the matching static constant rather than the raw type.
             */
            @Override
            public int getItemType() {
                // Example: type 100 fails the first two tests and returns fissionTask, which is
                // 100 unless it has been changed. Type 5 matches no branch and reaches the final
                // return.
                if (type == 0) {
                    return inviteTask;
                } else if (type == 1) {
                    return dailyTask;
                } else if (type == 100) {
                    return fissionTask;
                }
                // Any type other than 0, 1 or 100 yields 0, the same number inviteTask starts
                // with. With the constants unchanged, such entries share the invite view type.
                return 0;
            }
        }
    }
}
