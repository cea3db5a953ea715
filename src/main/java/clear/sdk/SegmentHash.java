/*
 * Wraps the MD5 digest of a segment's UTF-8 bytes and compares hashes by content, so hashes can
 * serve as map keys and be matched against stored rule data.
 */
package clear.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The 16-byte MD5 hash of one path segment, as the rule data stores it.
 */
public class SegmentHash {
    /**
     * The hash of the literal segment "*".
     */
    public static final SegmentHash WILDCARD = of("*");

    private final byte[] hash;

    public SegmentHash(byte[] hash) {
        this.hash = hash;
    }

    public static SegmentHash of(String segment) {
        try {
            return new SegmentHash(MessageDigest.getInstance("MD5").digest(segment.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toBytes() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the digest bytes match, whichever instances hold them.
        return o instanceof SegmentHash && Arrays.equals(hash, ((SegmentHash) o).hash);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(hash);
    }
}
