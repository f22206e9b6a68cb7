package com.pelrono.model;

import java.util.List;

/**
 * What a dialog shows: a title, a message, and the items of a list dialog.
 */
public class DialogModel {
    private String title;
    private String content;
    private String[] items;
    private List<String> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The items, from setItems or else from setList.
     */
    public String[] getItems() {
        return items != null || list == null ? items : list.toArray(new String[0]);
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
