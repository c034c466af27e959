/*
 * Checks the chat SDK's MQTT client against a single-connection broker running on a background
 * thread over a local socket. The broker reads the client's packets with readPacket and replies
 * with fixed CONNACK, SUBACK and PUBLISH bytes. The test collects listener callbacks in a queue
 * and polls them with timeouts.
 */
package cn.xiaoneng.mqtt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The chat SDK's MQTT connection against a one-client broker on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MqttConnectionTest {

    /** Reads one MQTT packet; returns its body and puts its type byte in type[0]. */
    private static byte[] readPacket(DataInputStream in, int[] type) throws IOException {
        // The first byte's high four bits are the MQTT packet type; the remaining length follows
        // as 7-bit groups, low group first, the high bit meaning more follow. Example: 0xC1 0x02
        // gives 0x41 + (2 << 7) = 321.
        type[0] = in.readUnsignedByte();
        int length = 0, shift = 0, b;
        do {
            b = in.readUnsignedByte();
            length |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }

    /** Accepts the connection and its default subscription, then publishes one message to that topic. */
    private static void broker(ServerSocket server, String message) {
        try (Socket socket = server.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int[] type = new int[1];
            // The client's CONNECT is read and discarded, then the broker pauses before answering.
            readPacket(in, type);
            Thread.sleep(200);
            // CONNACK with a two-byte body of zeros: no session present, connection accepted.
            out.write(new byte[]{0x20, 0x02, 0x00, 0x00});
            byte[] subscribe;
            // Skips any other packets until one whose type is SUBSCRIBE (8).
            do {
                subscribe = readPacket(in, type);
            } while ((type[0] & 0xf0) != 0x80);
            // SUBACK echoing the two-byte packet ID from the SUBSCRIBE body and granting QoS 1 to
            // its one topic.
            out.write(new byte[]{(byte) 0x90, 0x03, subscribe[0], subscribe[1], 0x01});
            // The first topic filter's length is big-endian in body bytes 2 and 3, and its name
            // starts at byte 4.
            int topicLength = ((subscribe[2] & 0xff) << 8) | (subscribe[3] & 0xff);
            byte[] topic = new byte[topicLength];
            System.arraycopy(subscribe, 4, topic, 0, topicLength);
            byte[] payload = message.getBytes(StandardCharsets.UTF_8);
            // A QoS 0 PUBLISH has no packet ID, so its remaining length is 2 + topic + payload,
            // written as one byte: for C/app1 and hello that is 2 + 6 + 5 = 13.
            out.write(new byte[]{0x30, (byte) (2 + topic.length + payload.length), 0x00, (byte) topic.length});
            out.write(topic);
            out.write(payload);
            out.flush();
            // Holds the socket open so the client can read the message before the connection
            // closes.
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }
    }

    @Test
    public void connectsSubscribesItsTopicAndReceivesMessages() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, read back below for the URI.
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> broker(server, "hello")).start();

        MqttConnectionManager manager = MqttConnectionManager.getInstance();
        manager.init("app1", "key1");
        String uri = "tcp://127.0.0.1:" + server.getLocalPort();
        MqttConnection connection = manager.getConnection(uri);
        connection.setListener(new MqttListener() {
            @Override public void onStateChange(int state) { events.add("state " + state); }
            @Override public void onSubscribeResult(boolean success) { events.add("subscribe " + success); }
            @Override public void onPublishResult(boolean success, String payload) { events.add("publish " + success); }
            @Override public void onMessageArrived(String topic, String message) { events.add(topic + " " + message); }
        });

        // First a state change, then the message on the subscribed topic; a poll that waits past 5
        // seconds returns null and fails the assertion.
        assertEquals("state 2", events.poll(5, TimeUnit.SECONDS));
        assertEquals("C/app1 hello", events.poll(5, TimeUnit.SECONDS));
        // The manager hands back the same connection for the same URI.
        assertSame(connection, manager.getConnection(uri));
        server.close();
    }

    @Test
    public void noConnectionWithoutASettingId() {
        MqttConnectionManager manager = MqttConnectionManager.getInstance();
        manager.init("app1", "key1");
        assertNull(manager.getConnection(""));
    }
}
