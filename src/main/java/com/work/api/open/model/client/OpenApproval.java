/*
 * One approval entry with a manager name, an int approvalStatus and a remark, each exposed only
 * through a getter.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenApproval implements Serializable {
    private String managerName;
    /**
     * An int, so it reads 0 when absent.
     */
    private int approvalStatus;
    private String remark;

    public String getManagerName() {
        return managerName;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public String getRemark() {
        return remark;
    }
}
