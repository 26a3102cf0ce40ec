/*
 * Times a single plain-socket HTTP GET phase by phase and turns the measurements into a PingConfig
 * report. The caller runs connect, sendRequest, readHeaders, parseHeaders, readContent and
 * disconnect in that order, then buildReport or createReport. Each step relies on state the
 * previous one left behind, such as the open streams, the shared buffer, headerLength and
 * bytesRead. Every step records a start and an end timestamp under one label through recordPhase,
 * and phaseDuration later pairs those entries. disconnect sets endTime, and the report's total
 * elapsed time depends on it.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.tm.net.PingConfig;

public final class HttpTimingClient {

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    private Socket socket;
    private int timeout;
    URL url;
    private String ifModifiedSince;
    private long startTime;
    private long endTime;
    /**
     * Index where the header block's blank line begins, as returned by readHeaders; the report
     * also uses it as the header size.
     */
    private int headerLength;
    /**
     * Running count of every byte read, header and body together.
     */
    private int bytesRead;
    /**
     * Total byte count, header block included, that readContent reads up to; it starts at zero and
     * is only ever added to.
     */
    private int expectedLength;
    /**
     * Built once in the constructor, so every sendRequest writes the same bytes, including the
     * If-Modified-Since date fixed at construction.
     */
    byte[] requestBytes;
    private byte[] remoteAddress;
    /**
     * Shared buffer: readHeaders fills it from offset 0 and parseHeaders reads the header bytes
     * back from it. readContent then overwrites it from offset 0, because body bytes are only
     * counted.
     */
    byte[] buffer;
    private ResponseHeaders stats;
    /**
     * Parallel to phaseLabels, so entry i holds the timestamp recorded under label i; both arrays
     * have 32 slots.
     */
    private long[] phaseTimes;
    private int phaseCount;
    private int addressCount;
    /**
     * Position, in the resolved address list, of the address that accepted the connection.
     */
    private int connectedIndex;
    private String[] phaseLabels;
    private OutputStream output;
    InputStream input;
    /**
     * Labels in the order their durations appear in the report's delay section; each must equal a
     * string passed to recordPhase, or its slot reads 0.
     */
    private static final String[] phaseNames = {"connect", "dns lookup", "tcp handshake",
            "send request", "read response header", "parse response header",
            "read content", "read stream"};

    public HttpTimingClient(URL url) {
        // The 30000 ms timeout applies both to each connect attempt and to each socket read.
        this(url, 30000);
    }

    public HttpTimingClient(URL url, int timeout) {
        this.url = url;
        this.timeout = timeout;
        try {
            // HTTP date format in GMT with US day and month names; the value formatted is two days
            // (2 × 86400 × 1000 ms) before now.
            SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            httpDate.setTimeZone(GMT);
            ifModifiedSince = httpDate.format(new Date(Clock.getNowMillis() - 86400 * 2 * 1000));
        } catch (Exception notImportant) {
        }
        // If formatting threw, ifModifiedSince is still null and buildRequest leaves that header
        // out.
        requestBytes = buildRequest(url, ifModifiedSince);
        buffer = new byte[8192];
        stats = new ResponseHeaders();
        phaseTimes = new long[32];
        phaseLabels = new String[32];
    }

    public void connect() throws IOException {
        int port;
        String host;
        int index;
        long now;
        IOException lastException;
        host = this.url.getHost();
        port = this.url.getPort();
        // URL.getPort returns -1 when the URL names no port, so 80 is used then.
        if (port <= 0) {
            port = 80;
        }
        now = Clock.getNowMillis();
        startTime = now;
        InetAddress[] addresses = InetAddress.getAllByName(host);
        long mid = Clock.getNowMillis();
        // connect and dns lookup share one start time. The closing connect entry is recorded at
        // the end of this method, so its duration covers name resolution, the handshake and stream
        // setup.
        recordPhase("connect", now);
        recordPhase("dns lookup", now);
        recordPhase("dns lookup", mid);
        addressCount = addresses.length;
        // Tries each resolved address in turn and keeps the first socket that connects. A failure
        // on any address but the last moves on; a failure on the last rethrows that exception.
        for (index = 0; index < this.addressCount; index++) {
            Socket sock = new Socket();
            InetAddress address = addresses[index];
            try {
                // now and mid are reassigned on every attempt, so the tcp handshake entries below
                // time only the attempt that succeeded.
                now = Clock.getNowMillis();
                sock.connect(new InetSocketAddress(address, port), timeout);
                mid = Clock.getNowMillis();
                connectedIndex = index;
                remoteAddress = address.getAddress();
            } catch (IOException ioe) {
                lastException = ioe;
                if (index == this.addressCount - 1) {
                    throw lastException;
                }
                continue;
            }
            socket = sock;
            break;
        }
        // Guard for the loop ending without a socket, for example when the address list is empty.
        if (socket == null) {
            throw new IOException("Can't establish connection");
        }
        recordPhase("tcp handshake", now);
        recordPhase("tcp handshake", mid);
        socket.setReceiveBufferSize(8192);
        socket.setKeepAlive(false);
        // Each later read waits at most timeout ms before throwing SocketTimeoutException.
        socket.setSoTimeout(timeout);
        input = socket.getInputStream();
        output = socket.getOutputStream();
        now = Clock.getNowMillis();
        recordPhase("connect", now);
    }

    public void sendRequest() throws IOException {
        long now = Clock.getNowMillis();
        output.write(requestBytes);
        output.flush();
        long mid = Clock.getNowMillis();
        recordPhase("send request", now);
        recordPhase("send request", mid);
    }

    public int readHeaders() throws IOException {
        int n;
        int idx;
        long now = Clock.getNowMillis();
        // The first read fills the buffer from offset 0; each later read appends after the bytes
        // already held, into the space that is left.
        n = timedRead(input, buffer, 0, buffer.length, this);
        int offset = 0;
        int limit = buffer.length;
        idx = -1;
        while (n > 0) {
            bytesRead += n;
            // Searches the whole accumulated range from 0 each time, so a CRLFCRLF split across
            // two reads is still found.
            idx = indexOfSequence(buffer, 0, bytesRead, LineSeparators.DOUBLE_CRLF);
            if (idx < 0) {
                offset += n;
                limit -= n;
                // Once the buffer is full, limit is 0 and read returns 0, which ends the loop; end
                // of stream returns -1 and ends it too.
                n = timedRead(input, buffer, offset, limit, this);
            } else {
                break;
            }
        }
        // Fallback when no blank line arrived before the loop ended: the first CRLF is taken as
        // the end, so only the status line counts as headers.
        if (idx < 0) {
            idx = indexOfSequence(buffer, 0, bytesRead, LineSeparators.CRLF);
            if (idx < 0) {
                throw new IOException("Invalid response headers");
            }
        }
        headerLength = idx;
        long mid = Clock.getNowMillis();
        recordPhase("read response header", now);
        recordPhase("read response header", mid);
        // The index returned is where CRLFCRLF begins, e.g. 98 for a 98-byte header block followed
        // by the separator.
        return idx;
    }

    public void parseHeaders() throws Exception {
        long now = Clock.getNowMillis();
        // Adding two bytes brings the last header line's own CRLF into range, so the loop below
        // parses that line; the blank line's second CRLF stays outside.
        int limit = headerLength + LineSeparators.CRLF.length;
        int crlf = indexOfSequence(buffer, 0, limit, LineSeparators.CRLF);
        if (crlf < 0) {
            // With no CRLF, the status line runs up to limit.
            crlf = limit;
        }
        int offset = 0;
        int start, end;
        // The status code lies between the first and second spaces, e.g. "HTTP/1.1 200 OK" gives
        // "200".
        start = indexOf(buffer, offset, crlf, (byte) ' ') + 1;
        end = indexOf(buffer, start, crlf, (byte) ' ');
        stats.setStatusCode(Integer.parseInt(new String(buffer, start, end - start)));
        offset = crlf + LineSeparators.CRLF.length;
        String name, value;
        // Each header line runs from offset to the next CRLF; the loop stops when no CRLF remains
        // before limit.
        while ((crlf = indexOfSequence(buffer, offset, limit, LineSeparators.CRLF)) >= 0) {
            int colon = indexOf(buffer, offset, crlf, (byte) ':');
            if (colon > 0) {
                name = new String(buffer, offset, colon - offset);
                // The value starts two bytes past the colon, skipping the colon and one following
                // space; a line with no colon is stored whole under an empty name.
                value = new String(buffer, colon + 2, crlf - colon - 2);
            } else {
                name = "";
                value = new String(buffer, offset, crlf - offset);
            }
            stats.addHeader(name, value);
            offset = crlf + LineSeparators.CRLF.length;
        }
        long mid = Clock.getNowMillis();
        recordPhase("parse response header", now);
        recordPhase("parse response header", mid);
    }

    public void readContent() throws IOException {
        long now = Clock.getNowMillis();
        // bytesRead already includes the header bytes and any body bytes read with them, so the
        // header block is counted in the target. The loop also ends as soon as the peer closes.
        expectedLength += headerLength + LineSeparators.DOUBLE_CRLF.length + stats.getContentLength();
        int n;
        // Reads go into the buffer at offset 0 and are discarded, only counted. Example:
        // headerLength 98, the 4-byte separator and a Content-Length of 500 give a target of 602
        // bytes.
        while (bytesRead < expectedLength
                && (n = timedRead(input, buffer, 0, buffer.length, this)) > 0) {
            bytesRead += n;
        }
        long mid = Clock.getNowMillis();
        recordPhase("read content", now);
        recordPhase("read content", mid);
    }

    public void disconnect() {
        // endTime is set only here, so buildReport must follow disconnect for the total elapsed
        // value to be set.
        this.endTime = Clock.getNowMillis();
        CodecUtils.closeQuietly(input);
        CodecUtils.closeQuietly(output);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ioe) {
            } finally {
                // Cleared in finally, so a second disconnect skips the close.
                socket = null;
            }
        }
    }

    private void recordPhase(String label, long time) {
        // Once all 32 slots are used, further entries are dropped; a phase whose start or end
        // falls past that point adds nothing in phaseDuration.
        if (phaseCount >= 0 && phaseCount < phaseLabels.length) {
            phaseTimes[phaseCount] = time;
            phaseLabels[phaseCount] = label;
            phaseCount++;
        }
    }

    public PingConfig createReport() {
        // A ping count of 0 leaves out the err section.
        return buildReport(0, "");
    }

    public PingConfig buildReport(int pingCount, String host) {
        PingConfig report = new PingConfig();
        if (host == null) {
            host = "";
        }
        // Maps measurements onto the report's fields: the delay string as name, total elapsed ms
        // as timeout and handshake time as interval. Content length goes to ttl, status code to
        // count, header length to size and total bytes read to errorCode.
        report.setName(buildDelayString(pingCount, host))
                .setTimeout((int) (endTime - startTime))
                .setInterval(phaseDuration("tcp handshake"))
                .setTtl(stats.contentLength)
                .setCount(stats.getStatusCode())
                .setSize(headerLength)
                .setErrorCode(bytesRead).setPingCount(pingCount)
                .setHost(host);
        return report;
    }

    private String buildDelayString(int pingCount, String host) {
        StringBuilder builder = new StringBuilder();
        builder.append("delay{");
        // One duration per phaseNames entry, each followed by #, then the total elapsed time; e.g.
        // a 40 ms lookup puts 40 in the second slot.
        for (String label : phaseNames) {
            builder.append(phaseDuration(label));
            builder.append("#");
        }
        builder.append((int) (endTime - startTime));
        builder.append("}");
        builder.append("val{");
        builder.append(stats.getStatusCode());
        builder.append("#");
        builder.append(stats.getContentLength());
        builder.append("#");
        builder.append(stats.getContentType());
        builder.append("#");
        builder.append(headerLength);
        builder.append("#");
        builder.append(bytesRead);
        builder.append("#");
        builder.append(addressCount);
        builder.append("#");
        builder.append(connectedIndex);
        builder.append("#");
        if (remoteAddress != null) {
            for (int a = 0; a < remoteAddress.length; a++) {
                // Masking with 0xFF prints each byte unsigned, so byte -64 appears as 192; an IPv6
                // address prints its 16 bytes dot-separated the same way.
                builder.append((int) remoteAddress[a] & 0xFF);
                if (a < remoteAddress.length - 1) {
                    builder.append(".");
                }
            }
        }
        builder.append("}");
        if (pingCount > 0) {
            builder.append("err{");
            builder.append(pingCount);
            builder.append("#");
            // Braces are removed so the host cannot open or close a section early.
            builder.append(host.replace("{", "").replace("}", ""));
            builder.append("}");
        }
        return builder.toString();
    }

    private int phaseDuration(String label) {
        int idx = -1;
        int dur = 0;
        // Scans entries in order and pairs occurrences of the label: the first opens a span, the
        // next closes it and adds the difference, and the one after opens again. read stream is
        // recorded on every timedRead, so its duration sums all reads, e.g. spans of 12 and 30 ms
        // give 42; an unmatched last start adds nothing.
        for (int a = 0; a < phaseCount; a++) {
            if (label.equals(phaseLabels[a])) {
                if (idx < 0) {
                    idx = a;
                } else {
                    dur += (int) (phaseTimes[a] - phaseTimes[idx]);
                    idx = -1;
                }
            }
        }
        return dur;
    }

    /**
     * Records a read stream span around every read, on top of whatever phase the caller is timing.
     */
    private static int timedRead(InputStream in, byte[] buf, int off, int len, HttpTimingClient ht) throws IOException {
        long now = Clock.getNowMillis();
        int n = in.read(buf, off, len);
        long mid = Clock.getNowMillis();
        ht.recordPhase("read stream", now);
        ht.recordPhase("read stream", mid);
        return n;
    }

    private static int indexOf(byte[] buf, int start, int end, byte b) {
        // start and end must lie within 0..buf.length; end is exclusive.
        if (start < 0 || start > buf.length || end < 0 || end > buf.length) {
            throw new IndexOutOfBoundsException();
        }
        for (int a = start; a < end; a++) {
            if (buf[a] == b) {
                return a;
            }
        }
        return -1;
    }

    /**
     * A match may end exactly at end. Returns -1 when there is no match.
     */
    private static int indexOfSequence(byte[] buf, int start, int end, byte[] sequence) {
        if (start < 0 || start > buf.length || end < 0 || end > buf.length) {
            throw new IndexOutOfBoundsException();
        }
        int cnt;
        // end now marks the last start position where the whole sequence still fits. Example: for
        // buf "ab\r\n" with end 4 and CRLF, positions 0 to 2 are tried and 2 is returned.
        end -= sequence.length;
        cnt = -1;
        while (start <= end && cnt < 0) {
            // cnt is set to the candidate start while bytes match and reset to -1 at the first
            // mismatch, so it survives only a full match, which ends the outer loop.
            for (int c = 0; c < sequence.length; c++) {
                if (sequence[c] == buf[start + c]) {
                    cnt = start;
                } else {
                    cnt = -1;
                    break;
                }
            }
            start++;
        }
        return cnt;
    }

    private static byte[] buildRequest(URL url, String ifModifiedSince) {
        String h = url.getHost();
        // getFile keeps the query string; an empty path becomes "/".
        String p = url.getFile();
        if (p.length() == 0) {
            p = "/";
        }
        StringBuilder b = new StringBuilder();
        b.append("GET ");
        b.append(p);
        b.append(" HTTP/1.1");
        b.append("\r\n");
        // Header names are joined to their values with a colon and no space.
        b.append("Accept-Encoding");
        b.append(":");
        b.append("gzip,deflate");
        b.append("\r\n");
        b.append("Connection");
        b.append(":");
        // Connection: close asks the server to close after the response, so readContent's loop can
        // also end on end of stream.
        b.append("close");
        b.append("\r\n");
        b.append("Accept");
        b.append(":");
        b.append("*/*");
        b.append("\r\n");
        b.append("Host");
        b.append(":");
        b.append(h);
        b.append("\r\n");
        if (ifModifiedSince != null) {
            b.append("If-Modified-Since");
            b.append(":");
            b.append(ifModifiedSince);
            b.append("\r\n");
        }
        // The empty line ends the header block.
        b.append("\r\n");
        // Uses the platform default charset.
        return b.toString().getBytes();
    }

    public ResponseHeaders getStats() {
        return stats;
    }
}
