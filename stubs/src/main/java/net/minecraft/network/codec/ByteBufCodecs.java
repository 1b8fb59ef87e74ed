// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override public Boolean decode(ByteBuf buf) { return buf.readBoolean(); }
        @Override public void encode(ByteBuf buf, Boolean value) { buf.writeBoolean(value); }
    };

    /** Seven bits a byte, low bits first; the top bit says another byte follows. */
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(ByteBuf buf) {
            int value = 0, shift = 0;
            byte b;
            do {
                if (shift >= 35) throw new IllegalStateException("VarInt too big");
                b = buf.readByte();
                value |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return value;
        }

        @Override public void encode(ByteBuf buf, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) { buf.writeByte(v & 0x7F | 0x80); v >>>= 7; }
            buf.writeByte(v);
        }
    };

    /** At most 32767 characters, as the host caps a plain string. */
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    /**
     * The UTF-8 byte count as a VarInt, then the bytes. More than maxLength characters (or more
     * bytes than maxLength characters can take, three each) fail both ways.
     */
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        long maxBytes = maxLength * 3L;
        return new StreamCodec<>() {
            @Override public String decode(ByteBuf buf) {
                int length = VAR_INT.decode(buf);
                // IllegalArgumentException here, where the game throws Netty's DecoderException.
                if (length > maxBytes) throw new IllegalArgumentException("Received string is " + length + " bytes, max " + maxBytes);
                // A length past the readable bytes throws Netty's IndexOutOfBoundsException here,
                // not a DecoderException.
                String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
                buf.skipBytes(length);
                if (s.length() > maxLength) throw new IllegalArgumentException("Received string is " + s.length() + " characters, max " + maxLength);
                return s;
            }

            @Override public void encode(ByteBuf buf, String value) {
                if (value.length() > maxLength) throw new IllegalArgumentException("String too big (" + value.length() + " characters, max " + maxLength + ")");
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                VAR_INT.encode(buf, bytes.length);
                buf.writeBytes(bytes);
            }
        };
    }
}
