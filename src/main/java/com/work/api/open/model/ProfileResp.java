/*
 * Profile response whose data is a nested Profile pairing one OpenScheduling with one OpenExpense.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;
import com.work.api.open.model.client.OpenScheduling;

public class ProfileResp extends DataResp<ProfileResp.Profile> {
    /**
     * Static nested holder with getters only; either part may be null.
     */
    public static class Profile {
        private OpenScheduling scheduling;
        private OpenExpense expense;

        public OpenScheduling getScheduling() {
            return scheduling;
        }

        public OpenExpense getExpense() {
            return expense;
        }
    }
}
