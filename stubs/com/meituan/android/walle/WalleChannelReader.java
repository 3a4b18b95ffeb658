// Stand-in for com.meituan.android.walle.WalleChannelReader (Walle 1.1): reads the "channel" that Walle writes into
// the installed APK's signing block (pair id 0x71777777, a JSON object); the default when there is none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private WalleChannelReader() {}

    public static String getChannel(Context context, String defaultChannel) {
        try {
            String channel = read(context.getApplicationInfo().sourceDir);
            if (channel != null && !channel.isEmpty()) return channel;
        } catch (Exception ignored) {}
        return defaultChannel;
    }

    private static String read(String apk) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            int tail = (int) Math.min(f.length(), 22 + 0xffff);
            ByteBuffer b = ByteBuffer.allocate(tail).order(ByteOrder.LITTLE_ENDIAN);
            f.seek(f.length() - tail);
            f.readFully(b.array());
            long cd = -1;
            for (int p = tail - 22; p >= 0 && cd < 0; p--) if (b.getInt(p) == 0x06054b50) cd = b.getInt(p + 16) & 0xffffffffL;
            if (cd < 32) return null;
            ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            f.seek(cd - 24);
            f.readFully(footer.array());
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long size = footer.getLong(0);
            // Trusts the footer's size without the real reader's check that it matches the size
            // field at the block's start.
            ByteBuffer pairs = ByteBuffer.allocate((int) (size - 24)).order(ByteOrder.LITTLE_ENDIAN);
            f.seek(cd - size);
            f.readFully(pairs.array());
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) (len - 4)];
                pairs.get(value);
                if (id == 0x71777777) return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
            }
            return null;
        }
    }
}
