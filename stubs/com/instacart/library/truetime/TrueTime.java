// Stand-in for TrueTime (JitPack only, not served here): asks the named NTP host once with an SNTP (RFC 4330) client packet over UDP port 123; now() is that answer carried forward by the device's elapsed-time clock. Not initialised -> now() throws IllegalStateException, as the library does.
package com.instacart.library.truetime;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;
    private static final int NTP_VERSION = 3;
    private static final int INDEX_ORIGINATE_TIME = 24;
    private static final int INDEX_RECEIVE_TIME = 32;
    private static final int INDEX_TRANSMIT_TIME = 40;
    // seconds from 1900-01-01 (NTP era 0) to 1970-01-01
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private String ntpHost = "1.us.pool.ntp.org";
    private int connectionTimeoutMs = 30_000;

    // network time at the moment of the answer, and the device's elapsed-time clock at that moment
    private static volatile boolean initialized = false;
    private static long cachedNtpTime;
    private static long cachedDeviceUptime;

    public static TrueTime build() {
        return INSTANCE;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
        return this;
    }

    public synchronized TrueTime withConnectionTimeout(int timeoutInMillis) {
        this.connectionTimeoutMs = timeoutInMillis;
        return this;
    }

    public void initialize() throws IOException {
        // the setting truetime.ntp.host (a system property) points every query at another host, e.g. this machine
        requestTime(System.getProperty("truetime.ntp.host", ntpHost), connectionTimeoutMs);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        synchronized (TrueTime.class) {
            return new Date(cachedNtpTime + (SystemClock.elapsedRealtime() - cachedDeviceUptime));
        }
    }

    private static void requestTime(String host, int timeoutMs) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] request = new byte[NTP_PACKET_SIZE];
            // LI = 0 (no warning), VN = 3, Mode = 3 (client)
            request[0] = (byte) (NTP_VERSION << 3 | NTP_MODE_CLIENT);

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(request, INDEX_TRANSMIT_TIME, requestTime);
            // connected, so that a host with no NTP server answers at once (port unreachable)
            socket.connect(address, NTP_PORT);
            socket.send(new DatagramPacket(request, request.length));

            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            int leap = (buffer[0] >> 6) & 0x3;
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            long receiveTime = readTimeStamp(buffer, INDEX_RECEIVE_TIME);
            long transmitTime = readTimeStamp(buffer, INDEX_TRANSMIT_TIME);

            if (leap == 3) {
                throw new IOException("NTP server " + host + " is not synchronised (leap indicator 3)");
            }
            if (mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST) {
                throw new IOException("NTP server " + host + " answered in mode " + mode);
            }
            if (stratum == 0 || stratum > 15) {
                throw new IOException("NTP server " + host + " answered stratum " + stratum);
            }
            // the server echoes our transmit timestamp as its originate timestamp
            boolean echoed = read32(buffer, INDEX_ORIGINATE_TIME) == read32(request, INDEX_TRANSMIT_TIME)
                    && read32(buffer, INDEX_ORIGINATE_TIME + 4) == read32(request, INDEX_TRANSMIT_TIME + 4);
            if (transmitTime == 0 || !echoed) {
                throw new IOException("NTP server " + host + " sent an answer that does not match the request");
            }

            // RFC 4330: offset = ((T2 - T1) + (T3 - T4)) / 2
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            synchronized (TrueTime.class) {
                cachedNtpTime = responseTime + clockOffset;
                cachedDeviceUptime = responseTicks;
                initialized = true;
            }
        }
    }

    // NTP timestamp: 32-bit seconds since 1900 and 32-bit fraction, read as milliseconds since 1970
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static long read32(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24)
                | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8)
                | (buffer[offset + 3] & 0xff);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        long fraction = milliseconds * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
