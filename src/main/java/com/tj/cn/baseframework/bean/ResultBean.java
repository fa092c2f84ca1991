package com.tj.cn.baseframework.bean;

/**
 * Answer of a platform upload: resultcode "0" means accepted; data carries the message.
 */
public class ResultBean {

    private String resultcode;
    private String data;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
