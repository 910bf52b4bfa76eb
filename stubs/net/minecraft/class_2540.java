// Stand-in for Minecraft 1.20.1: class_2540 (PacketByteBuf), netty's ByteBuf with Minecraft's encodings.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    public long readLong() { return buf.readLong(); }
    public class_2540 writeLong(long v) { buf.writeLong(v); return this; }
    public double readDouble() { return buf.readDouble(); }
    public class_2540 writeDouble(double v) { buf.writeDouble(v); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }
    public class_2540 writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public boolean isReadable() { return buf.isReadable(); }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) { buf.writeByte(value & 0x7F | 0x80); value >>>= 7; }
        buf.writeByte(value);
        return this;
    }
    public int method_10816() {
        int value = 0, shift = 0;
        byte b;
        do {
            // Throws IllegalStateException here; Minecraft throws a plain RuntimeException with
            // this message.
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }
    public class_2540 method_10807(class_2338 pos) { return writeLong(pos.method_10063()); }
    public class_2338 method_10811() { return class_2338.unpack(readLong()); }
    public class_2540 method_10797(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }
    public UUID method_10790() { return new UUID(readLong(), readLong()); }

    /** A var-int byte length, then UTF-8; a string longer than max characters is refused. */
    public class_2540 method_10788(String s, int max) {
        // Throws IllegalArgumentException here where Minecraft throws netty's EncoderException.
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > max * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + max * 3 + ")");
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }
    public String method_10800(int max) {
        int length = method_10816();
        // Both checks throw IllegalStateException here where Minecraft throws netty's
        // DecoderException.
        if (length > max * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + max * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + length);
        if (s.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
    public class_2540 method_10812(class_2960 id) { return method_10788(id.toString(), 32767); }
    public class_2960 method_10810() { String s = method_10800(32767); int colon = s.indexOf(':'); return colon < 0 ? new class_2960("minecraft", s) : new class_2960(s.substring(0, colon), s.substring(colon + 1)); }
}
