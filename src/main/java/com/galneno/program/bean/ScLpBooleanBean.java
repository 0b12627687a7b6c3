/*
 * Pairs one favourites row's tick state with its favourite id; both values are filled through the
 * setters.
 */
package com.galneno.program.bean;

/**
 * 收藏列表编辑模式下一行的选中状态
 */
public class ScLpBooleanBean {
    private boolean isChecked;
    private int lpid;// 收藏id

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setLpid(int lpid) {
        this.lpid = lpid;
    }

    public int getLpid() {
        return lpid;
    }
}
