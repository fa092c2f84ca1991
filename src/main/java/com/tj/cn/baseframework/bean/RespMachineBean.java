/*
 * Holds the decoded machine list: the outer object carries the status string and a DataBean, which
 * wraps the list of MachineListBean rows describing each piling machine. These are plain holders
 * with getters and setters. data, machineList and every String field stay null when absent, and
 * the int fields stay 0.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Answer of the machine list: resultcode "0" on success and the machines in data.
 */
public class RespMachineBean {
    /**
     * A String, so the success check must use equals("0"). Writing it as "0".equals(resultcode)
     * makes a null code fail the check without throwing.
     */
    private String resultcode;
    private DataBean data;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The data part of the answer.
     */
    public static class DataBean {
        private List<MachineListBean> machineList;

        public List<MachineListBean> getMachineList() {
            return machineList;
        }

        public void setMachineList(List<MachineListBean> machineList) {
            this.machineList = machineList;
        }

        /**
         * One piling machine: id, code, type code, model and pipe diameter.
         */
        public static class MachineListBean {
            private String machineid;
            private String machinecode;
            /**
             * The type code is kept as a bare int and is not mapped to any type here.
             */
            private int machinetype;
            private String machinemodel;
            /**
             * A whole-number int that reads 0 when absent, which cannot be told apart from a sent
             * zero.
             */
            private int pipediameter;

            public String getMachineid() {
                return machineid;
            }

            public void setMachineid(String machineid) {
                this.machineid = machineid;
            }

            public String getMachinecode() {
                return machinecode;
            }

            public void setMachinecode(String machinecode) {
                this.machinecode = machinecode;
            }

            public int getMachinetype() {
                return machinetype;
            }

            public void setMachinetype(int machinetype) {
                this.machinetype = machinetype;
            }

            public String getMachinemodel() {
                return machinemodel;
            }

            public void setMachinemodel(String machinemodel) {
                this.machinemodel = machinemodel;
            }

            public int getPipediameter() {
                return pipediameter;
            }

            public void setPipediameter(int pipediameter) {
                this.pipediameter = pipediameter;
            }
        }
    }
}
