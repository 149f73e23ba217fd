/*
 * Holds one talk record: its id, type, message text, photo, user name, creation time and user ids,
 * with plain getters and setters and no logic of its own.
 */
package com.evdevo.mimilove.vo;

public class Talk {
    private int talk_id;

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    private String xb;

    public String getOtheruserid() {
        return otheruserid;
    }

    public void setOtheruserid(String otheruserid) {
        this.otheruserid = otheruserid;
    }

    /**
     * otheruserid is separate from userid; both are Strings with no format check.
     */
    private String otheruserid;

    /**
     * Prints id, photo, message, username, type, createtime and userid only; xb and otheruserid do
     * not appear in the output.
     */
    @Override
    public String toString() {
        return "Talk{" +
                "talk_id=" + talk_id +
                ", talk_photo='" + talk_photo + '\'' +
                ", talk_message='" + talk_message + '\'' +
                ", username='" + username + '\'' +
                ", talk_type=" + talk_type +
                ", createtime='" + createtime + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }

    private String talk_photo;

    public int getTalk_id() {
        return talk_id;
    }

    public void setTalk_id(int talk_id) {
        this.talk_id = talk_id;
    }

    public int getTalk_type() {
        return talk_type;
    }

    public void setTalk_type(int talk_type) {
        this.talk_type = talk_type;
    }

    public String getTalk_photo() {
        return talk_photo;
    }

    public void setTalk_photo(String talk_photo) {
        this.talk_photo = talk_photo;
    }

    public String getTalk_message() {
        return talk_message;
    }

    public void setTalk_message(String talk_message) {
        this.talk_message = talk_message;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * talk_type is an int starting at 0, while userid and otheruserid are Strings, so callers
     * handle those ids as text.
     */
    private int talk_type = 0;
    private String talk_message;
    private String username;
    private String createtime;
    private String userid;
}
