/*
 * Starts the app as the tests do, then prints the root activity's class name followed by every
 * visible text on its screen.
 */
package com.app.carcshj;

import com.app.carcshj.Activity.RootActivity;

import org.junit.Test;

/**
 * README 的启动命令: 替身服务器和 app 一起起来, 从引导页到车源页, 打印屏幕上看得见的文字.
 * 普通测试运行不跑它.
 */
public class StartApp extends AppTestCase {
    @Test
    public void start() {
        RootActivity root = startApp();
        System.out.println("---- " + root.getClass().getSimpleName() + " ----");
        for (String text : texts(root.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
