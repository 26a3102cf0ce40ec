/*
 * Runs one ping command against a host on a worker thread and reports the parsed result through an
 * Android Handler. run starts the process with the configured arguments and posts message 302
 * before waiting for the process to exit. It then reads all of the standard output into a byte
 * buffer, passes the text, error code and message to PingUtils.parsePingResult, and posts message
 * 304 with the result. stop can be called from another thread to end the test early by closing the
 * streams and destroying the process.
 */
package app.ui;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Ping测试线程
 */
public final class PingTask extends BaseTask {
    private final Handler handler;
    private final String host;
    private boolean running = true;
    private Process process = null;
    private InputStream input = null;
    private ByteArrayOutputStream output = null;
    private String pingArgs = "-c 5";
    private PingTarget target;

    public PingTask(Handler handler, String host, PingTarget target, PlayerConfig config) {
        this.handler = handler;
        this.host = host;
        this.target = target;
        // The config's arguments replace the "-c 5" default set on the field.
        this.pingArgs = config.getPingArgs();
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        // 测试结果，发生异常时包含描述信息
        String exceptionStr = "";

        // Failures to start or wait for the process are reported as 506, and failures getting or
        // reading its output as 503; 0 means no error.
        final int PING_ERROR = 506;
        final int LOCAL_ERROR = 503;
        int exceptionCode = 0;

        while (!thread.isInterrupted() && this.running) {
            // 开启Ping测试
            Runtime runtime = Runtime.getRuntime();
            try {
                process = runtime.exec(new String[]{"ping", pingArgs, host});
            } catch (Exception e) {
                this.running = false;
                exceptionStr = e.getMessage();
                exceptionCode = PING_ERROR;
                break;
            }
            // 获取Ping测试的输出
            if (process != null) {
                try {
                    this.handler.sendEmptyMessage(302);
                    process.waitFor();
                } catch (Exception e1) {
                    this.running = false;
                    exceptionStr = e1.getMessage();
                    exceptionCode = PING_ERROR;
                    break;
                }
                try {
                    // 获取数据输入流
                    input = this.process.getInputStream();
                } catch (Exception e2) {
                    exceptionStr = e2.getMessage();
                    exceptionCode = LOCAL_ERROR;
                    this.running = false;
                    break;
                }
                int length = 0;
                byte[] buffer = new byte[1024];
                output = new ByteArrayOutputStream();
                while (length > -1) {
                    // 获取ping命令的输出结果
                    try {
                        length = input.read(buffer);
                        if (length > 0) {
                            output.write(buffer, 0, length);
                        }
                    } catch (Exception e) {
                        this.running = false;
                        exceptionStr = e.getMessage();
                        exceptionCode = LOCAL_ERROR;
                        break;
                    }
                }
            } else {
                // Ping进程为空
                exceptionStr = "Ping failed";
                exceptionCode = LOCAL_ERROR;
            }
            // Clearing the flag here ends the loop after one pass, so the body runs at most once;
            // each failure leaves earlier with break.
            this.running = false;
        }
        // 将测试结果封装对象中，并通过Handler发送测试结果
        String result = output == null ? null : output.toString();
        ResultInfo pingInfo = PingUtils.parsePingResult(result, host, exceptionCode, exceptionStr);
        // 记录测试结果中所使用到的Ping服务器类型
        if (pingInfo != null) {
            pingInfo.setNetworkType(target);
        }
        // Message 304 is posted even when parsing returned null, and its object is then null.
        handler.obtainMessage(304, pingInfo).sendToTarget();
    }

    @Override
    public void stop() {
        running = false;
        CodecUtils.closeQuietly(input);
        CodecUtils.closeQuietly(output);
        if (process != null) {
            process.destroy();
        }
    }

    /** 标记本次ping使用的目标服务器的类型 */
    public enum PingTarget {
        ICMP_URL, ICMP_GATEWAY
    }
}
