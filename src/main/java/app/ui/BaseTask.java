/*
 * Abstract Runnable test task; each subclass must also implement stop to halt it.
 */
package app.ui;

/**
 * 所有测试任务的基类
 */
public abstract class BaseTask implements Runnable {

    public abstract void stop();

}
