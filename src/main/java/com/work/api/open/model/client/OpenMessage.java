/*
 * Message record with an id, a type, a title, content and a creation string, plus hasRead and
 * position ints that, unlike the rest, have setters.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenMessage implements Serializable {
    private String id;
    /**
     * hasRead and position read 0 when absent; their setters let code change them on an object it
     * already holds without fetching it again.
     */
    private int hasRead;
    private int position;
    private String msgType;
    private String title;
    private String gmtCreated;
    private String content;

    public String getId() {
        return id;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }

    public String getContent() {
        return content;
    }
}
