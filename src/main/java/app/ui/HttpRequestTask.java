/*
 * Sends one raw HTTP request over a plain socket and hands the whole response text to an Android
 * Handler. Subclasses supply the method, path, port and message code, and may extend buildRequest
 * with headers and a body. run adds the final CRLF, connects with two-second connect and read
 * timeouts, reads until the stream ends, and posts the result. running is cleared after the first
 * attempt, whether it succeeds or fails, so only one attempt is made. If stop was called before
 * run, nothing is sent and an empty response is posted.
 */
package app.ui;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

abstract class HttpRequestTask extends BaseTask {
    private final Handler handler;
    private final String host;
    private boolean running = true;

    HttpRequestTask(Handler handler, String host) {
        this.handler = handler;
        this.host    = host;
    }

    @Override
    public void stop() {
        this.running = false;
    }

    @Override
    public void run() {
        // This CRLF ends the header block; when a subclass has already added a body, it lands
        // after that body.
        String httpRequest = buildRequest().append("\r\n").toString();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while( this.running ) {
            Socket socket = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                socket = new Socket();
                socket.setSoTimeout(2000);
                socket.connect(new InetSocketAddress( host, getPort()), 2000);
                socket.setReceiveBufferSize(8192);
                socket.setKeepAlive(false);
                in = socket.getInputStream();
                out = socket.getOutputStream();
                out.write(httpRequest.getBytes());
                out.flush();

                byte[] chunk = new byte[1024];
                // The loop ends at end of stream, when read returns -1. A read timeout throws an
                // IOException, which ends the attempt but keeps the bytes already collected in
                // outputStream.
                int count = in.read(chunk);
                while( count > 0 ) {
                    outputStream.write(chunk, 0, count);
                    count = in.read(chunk);
                }
                this.running = false;
            } catch( IOException e ) {
                this.running = false;
            } finally {
                CodecUtils.closeQuietly(in);
                CodecUtils.closeQuietly(out);
                try {
                    if( socket != null )
                        socket.close();
                } catch( IOException ignored ) {
                }
            }
        }

        // The bytes are decoded with the platform default charset.
        final String response = outputStream.toString();
        CodecUtils.closeQuietly(outputStream);

        // The response is the message object, and the what code tells the receiver which request
        // type produced it.
        this.handler.obtainMessage(getMessageWhat(), response).sendToTarget();
    }

    StringBuilder buildRequest() {
        StringBuilder sb = new StringBuilder();
        // For example, a GET to /x on host h, port 80, gives "GET /x HTTP/1.1" followed by "Host:
        // h:80".
        sb.append(getMethod()).append(" ").append(getPath()).append(" ").append("HTTP/1.1\r\n");
        sb.append("Host: ").append(host).append(":").append(getPort()).append("\r\n");
        sb.append("Connection: close\r\n");
        sb.append("Accept: */*\r\n");
        return sb;
    }

    abstract int getMessageWhat();
    abstract String getPath();
    abstract String getMethod();
    abstract int getPort();
}
