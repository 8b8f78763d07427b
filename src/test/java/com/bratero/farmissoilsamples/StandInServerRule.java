package com.bratero.farmissoilsamples;

import android.preference.PreferenceManager;

import com.bratero.farmissoilsamples.utils.ServerSettings;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Runs stubs/servers/StandInServer.java on a free 127.0.0.1 port for a test and points the app's server setting at it. */
public class StandInServerRule extends ExternalResource {
    private Process process;
    String url;

    @Override
    protected void before() throws Throwable {
        int port;
        // Port 0 lets the system pick a free port; the socket closes so the child can bind that
        // number.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                new File("stubs/servers/StandInServer.java").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).start();
        // Blocks for the child's first line; with stderr merged, a startup error shows up here.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("Listening")) throw new IllegalStateException("stand-in server: " + line);
        url = "http://127.0.0.1:" + port;
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putString(ServerSettings.KEY, url).commit();
    }

    @Override
    protected void after() {
        process.destroy();
    }
}
