/*
 * Manager contact whose getSortName, inherited from OpenStickyData, returns the nickname and whose
 * identity rests on id alone.
 */
package com.work.api.open.model.client;

import java.util.Objects;

public class OpenManager extends OpenStickyData {
    private String id;
    private String nickname;
    private String phone;
    private String py;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPy() {
        return py;
    }

    @Override
    public String getSortName() {
        return nickname;
    }

    /**
     * Two managers with the same id are equal whatever their nicknames; two null ids are also
     * equal, and both hash to 0.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof OpenManager && Objects.equals(id, ((OpenManager) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
