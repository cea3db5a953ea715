package clear.sdk;

/**
 * Path segments of the rule data, each kept as its hash.
 */
public class PathCodec {
    public static class Segment {
        private final byte[] hash;

        public Segment(String segment) {
            hash = SegmentHash.of(segment).toBytes();
        }

        public byte[] getHash() {
            return hash;
        }
    }
}
