package com.android.lib.control;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the server that commands devices (MyConstants.SERVER_ID), used by RemoteClass
 * and RemoteBindClass. TCP on 127.0.0.1, a free port. Each connection carries one command ending in
 * "eof": a 12-character device address, for RemoteClass a 2-character channel, then the
 * 2-character state to set. The device takes that state, and the server answers its state line
 * (address, channel and state) ending in "eof". A command shorter than 14 characters gets no answer.
 * Point the library at it with the system properties lib.server.id and lib.server.port.
 */
public class CommandServer {

    public final List<String> commands = new CopyOnWriteArrayList<>();
    private final ServerSocket mServerSocket;

    public CommandServer() throws Exception {
        mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "command-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    public void stop() throws Exception {
        mServerSocket.close();
    }

    private void serve() {
        while (!mServerSocket.isClosed()) {
            try (Socket client = mServerSocket.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                StringBuilder command = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null && !line.contains("eof")) {
                    command.append(line);
                }
                if (line != null) {
                    command.append(line, 0, line.indexOf("eof"));
                }
                commands.add(command.toString());
                if (command.length() >= 14) {
                    Writer writer = new OutputStreamWriter(client.getOutputStream(), "UTF-8");
                    writer.write(command + "eof\n");
                    writer.flush();
                }
            } catch (Exception e) {
                // the socket was closed by stop(), or the client went away
            }
        }
    }
}
