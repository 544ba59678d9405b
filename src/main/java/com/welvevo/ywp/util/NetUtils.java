/*
 * Small network helpers: a blocking HTTP GET that returns the body as text, a lookup of this
 * device's first non-loopback IP address, and a stream-to-bytes reader. Errors are printed or
 * swallowed and reported as null or an empty string instead of exceptions, so callers must test
 * the return value.
 */
package com.welvevo.ywp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

public class NetUtils {
    private static int timeout = 20 * 1000;

    /**
     * Blocks the calling thread for up to 10 s to connect and 20 s per read. On Android's main
     * thread the network call throws, which is caught here, so the method returns null.
     */
    public static String fetchUrl(String destUrl) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(destUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("GET");

            // Any status other than 200 returns null. The body is decoded with the platform
            // default charset.
            if(conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                byte[] data = readFully(in);
                result = new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }

        return result;
    }

    public static String getLocalIpAddress(final boolean useIPv4) {
        try {
            // Takes the first match in the enumeration order of interfaces and addresses, so on a
            // device with several networks the result depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();

                        // A colon only appears in IPv6 text, so its absence marks an IPv4 address.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                // Strips the zone suffix and uppercases, so "fe80::1%wlan0"
                                // becomes "FE80::1".
                                int delim = sAddr.indexOf('%');
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) { }
        // Reached when no address of the wanted family exists or the enumeration throws.
        return "";
    }

    public static byte[] readFully(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        // Closes the input stream for the caller. Closing a ByteArrayOutputStream has no effect,
        // so toByteArray still returns the data.
        inStream.close();
        outStream.close();
        return outStream.toByteArray();
    }
}
