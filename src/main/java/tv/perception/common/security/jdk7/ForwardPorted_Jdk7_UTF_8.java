package tv.perception.common.security.jdk7;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 charset that reproduces the UTF-8 of JDK 7, so that launch protection keys made under JDK 7 still validate.
 * A key is raw digest bytes decoded as text, so it depends on exactly how malformed bytes are replaced. Unlike
 * today's UTF-8 this decoder accepts encoded surrogates, and a sequence cut short by the end of the input turns
 * all the bytes left into a single malformed input. It is never registered, only instantiated directly.
 */
public class ForwardPorted_Jdk7_UTF_8 extends Charset {

    public ForwardPorted_Jdk7_UTF_8() {
        super("x-jdk7-UTF-8", null);
    }

    @Override
    public boolean contains(Charset cs) {
        return cs instanceof ForwardPorted_Jdk7_UTF_8 || cs.equals(StandardCharsets.UTF_8)
                || cs.equals(StandardCharsets.US_ASCII);
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new Decoder(this);
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new Encoder(this);
    }

    private static boolean isContinuation(int b) {
        return (b & 0xC0) == 0x80;
    }

    private static class Decoder extends CharsetDecoder {

        Decoder(Charset cs) {
            super(cs, 1.0f, 1.0f);
        }

        @Override
        protected CoderResult decodeLoop(ByteBuffer src, CharBuffer dst) {
            while (src.hasRemaining()) {
                int p = src.position();
                int b1 = src.get(p) & 0xFF;
                // Length of the sequence the lead byte starts, 0 for a byte that never leads one
                int n = b1 < 0x80 ? 1 : b1 < 0xC0 ? 0 : b1 < 0xE0 ? 2 : b1 < 0xF0 ? 3 : b1 < 0xF8 ? 4
                        : b1 < 0xFC ? 5 : b1 < 0xFE ? 6 : 0;
                if (n == 0) {
                    return CoderResult.malformedForLength(1);
                }
                // A sequence cut short is left unread, so decode reports all that is left at the end of
                // the input as one malformed input, whatever those bytes are.
                if (src.remaining() < n) {
                    return CoderResult.UNDERFLOW;
                }
                int b2 = n > 1 ? src.get(p + 1) & 0xFF : 0;
                int b3 = n > 2 ? src.get(p + 2) & 0xFF : 0;
                int b4 = n > 3 ? src.get(p + 3) & 0xFF : 0;
                int cp;
                if (n == 1) {
                    cp = b1;
                } else if (n == 2) {
                    if (b1 < 0xC2 || !isContinuation(b2)) {
                        return CoderResult.malformedForLength(1);
                    }
                    cp = (b1 & 0x1F) << 6 | b2 & 0x3F;
                } else if (n == 3) {
                    // Encoded surrogates, ED A0 80 to ED BF BF, are accepted
                    if (!isContinuation(b2) || b1 == 0xE0 && b2 < 0xA0) {
                        return CoderResult.malformedForLength(1);
                    }
                    if (!isContinuation(b3)) {
                        return CoderResult.malformedForLength(2);
                    }
                    cp = (b1 & 0x0F) << 12 | (b2 & 0x3F) << 6 | b3 & 0x3F;
                } else if (n == 4) {
                    if (b1 > 0xF4 || !isContinuation(b2) || b1 == 0xF0 && b2 < 0x90 || b1 == 0xF4 && b2 > 0x8F) {
                        return CoderResult.malformedForLength(1);
                    }
                    if (!isContinuation(b3)) {
                        return CoderResult.malformedForLength(2);
                    }
                    if (!isContinuation(b4)) {
                        return CoderResult.malformedForLength(3);
                    }
                    cp = (b1 & 0x07) << 18 | (b2 & 0x3F) << 12 | (b3 & 0x3F) << 6 | b4 & 0x3F;
                } else {
                    // Five and six byte forms are never valid, and are skipped whole only when complete
                    for (int i = 1; i < n; i++) {
                        if (!isContinuation(src.get(p + i))) {
                            return CoderResult.malformedForLength(1);
                        }
                    }
                    return CoderResult.malformedForLength(n);
                }
                if (dst.remaining() < Character.charCount(cp)) {
                    return CoderResult.OVERFLOW;
                }
                dst.put(Character.toChars(cp));
                src.position(p + n);
            }
            return CoderResult.UNDERFLOW;
        }
    }

    private static class Encoder extends CharsetEncoder {

        Encoder(Charset cs) {
            super(cs, 1.1f, 3.0f);
        }

        @Override
        protected CoderResult encodeLoop(CharBuffer src, ByteBuffer dst) {
            while (src.hasRemaining()) {
                int p = src.position();
                char c = src.get(p);
                int cp = c;
                if (Character.isHighSurrogate(c)) {
                    // A high surrogate waits for its low one; at the end of the input it is malformed
                    if (src.remaining() < 2) {
                        return CoderResult.UNDERFLOW;
                    }
                    if (!Character.isLowSurrogate(src.get(p + 1))) {
                        return CoderResult.malformedForLength(1);
                    }
                    cp = Character.toCodePoint(c, src.get(p + 1));
                } else if (Character.isLowSurrogate(c)) {
                    return CoderResult.malformedForLength(1);
                }
                int n = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
                if (dst.remaining() < n) {
                    return CoderResult.OVERFLOW;
                }
                // Lead byte marks 0xxxxxxx, 110xxxxx, 1110xxxx or 11110xxx, then 10xxxxxx continuation bytes
                dst.put((byte) (n == 1 ? cp : (0xFF00 >> n & 0xFF) | cp >> 6 * (n - 1)));
                for (int i = n - 2; i >= 0; i--) {
                    dst.put((byte) (0x80 | (cp >> 6 * i & 0x3F)));
                }
                src.position(p + Character.charCount(cp));
            }
            return CoderResult.UNDERFLOW;
        }
    }
}
