/*
 * Kinds of thread pool, each tied to a fixed integer from 0 to 5 in declaration order and read
 * through getValue.
 */
package com.solvotro.sc.zjs.controller.threadpool.constant;

/**
 * @category 线程池类型
 */

public enum ThreadPoolTypeEnum {
    THREAD_TYPE_WORK(0),
    THREAD_TYPE_SIMPLE_HTTP(1),
    THREAD_TYPE_FILE_HTTP(2),
    THREAD_TYPE_OTHERS(3),
    THREAD_TYPE_QUEUE(4),
    //重连线程池
    THREAD_TYPE_RECONNECTION(5);

    private int _value = 0;

    ThreadPoolTypeEnum(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }
}
