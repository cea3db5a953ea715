/*
 * Indexes a list of path rules by their full hashed path, so a path given as concatenated segment
 * hashes leads straight to the ids of every rule naming it. The constructor builds the index once,
 * and the ids are positions in the given list, which getRule reads back.
 */
package clear.sdk;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The path rules by id, found by the concatenated hashes of their segments.
 */
public class RuleDatabase {
    private final List<RuleData.Rule> rules;
    private final Map<ByteBuffer, List<Integer>> idsByPath = new HashMap<ByteBuffer, List<Integer>>();

    public RuleDatabase(List<RuleData.Rule> rules) {
        this.rules = rules;
        for (int id = 0; id < rules.size(); id++) {
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            for (PathCodec.Segment segment : rules.get(id).segments) {
                // Each segment adds exactly 16 bytes, the length of its MD5 hash, so a path of
                // three segments gives a 48-byte key.
                key.write(segment.getHash(), 0, 16);
            }
            // Wrapping the bytes in a ByteBuffer makes the map compare keys by content; raw arrays
            // would only match themselves.
            ByteBuffer path = ByteBuffer.wrap(key.toByteArray());
            if (!idsByPath.containsKey(path)) {
                idsByPath.put(path, new ArrayList<Integer>());
            }
            idsByPath.get(path).add(id);
        }
    }

    public boolean isReady() {
        return rules != null;
    }

    public RuleData.Rule getRule(int id) {
        return rules.get(id);
    }

    public List<Integer> findRuleIds(byte[] segmentHashes) {
        // Null when no rule has this exact path.
        return idsByPath.get(ByteBuffer.wrap(segmentHashes));
    }
}
