package com.galneno.program.bean;

/**
 * 旧版筛选界面记下的位置；界面只创建它
 */
public class Position {
}
