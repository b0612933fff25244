/*
 * Carries one game entry of a game list as plain fields with getters and setters, and no logic of
 * its own. Almost every field is a String, including numeric-looking ones such as version_code and
 * show_sort; only game_type and show_type are ints. Names stay in snake_case, so a serializer
 * mapping by field name uses these exact keys.
 */
package com.normemex.voice.common.data.model;

/**
 * 游戏列表
 */
public class GameInfoEntity extends BaseEntity {

    /**
     * Held as text, not a number or date type, so any ordering or arithmetic needs parsing first.
     */
    private String time;
    private String game_id;
    private String game_name;
    private String package_name;
    private String app_name;
    private String app_download_url;
    private String version_info;
    /**
     * A String rather than a boolean, so a check has to compare text, and null means it was never
     * set.
     */
    private String is_force_update;
    private String limitlevel;
    private String icon_url;
    /**
     * The two int fields default to 0 when unset, while every String field defaults to null.
     */
    private int game_type;
    private int show_type;
    private String game_url;
    private String launch_activity_name;
    private String version_code;
    private String support_version;
    private String show_position;
    private String show_sort;
    private String game_desc;
    private String backpic_url;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getVersion_info() {
        return version_info;
    }

    public void setVersion_info(String version_info) {
        this.version_info = version_info;
    }

    public String getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(String is_force_update) {
        this.is_force_update = is_force_update;
    }

    public String getLimitlevel() {
        return limitlevel;
    }

    public void setLimitlevel(String limitlevel) {
        this.limitlevel = limitlevel;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }



    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    /**
     * Plain text, with no check that it names a real activity.
     */
    public String getLaunch_activity_name() {
        return launch_activity_name;
    }

    public void setLaunch_activity_name(String launch_activity_name) {
        this.launch_activity_name = launch_activity_name;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    /**
     * Returned as text; comparing two codes as strings puts "10" before "9", so parse to a number
     * before ordering versions.
     */
    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getSupport_version() {
        return support_version;
    }

    public void setSupport_version(String support_version) {
        this.support_version = support_version;
    }

    public String getShow_position() {
        return show_position;
    }

    public void setShow_position(String show_position) {
        this.show_position = show_position;
    }

    /**
     * Sort key kept as a String, so sorting entries by it without parsing gives text order, for
     * example "12" before "3".
     */
    public String getShow_sort() {
        return show_sort;
    }

    public void setShow_sort(String show_sort) {
        this.show_sort = show_sort;
    }

    public String getGame_desc() {
        return game_desc;
    }

    public void setGame_desc(String game_desc) {
        this.game_desc = game_desc;
    }

    /**
     * Like every getter here, returns the stored reference directly, with no default when the
     * value is absent.
     */
    public String getBackpic_url() {
        return backpic_url;
    }

    public void setBackpic_url(String backpic_url) {
        this.backpic_url = backpic_url;
    }
}
