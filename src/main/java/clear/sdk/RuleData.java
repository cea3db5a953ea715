package clear.sdk;

import java.util.List;

/**
 * One path rule: the folder it names, the packages that own it and the sub-paths it covers.
 */
public class RuleData {
    public static class Rule {
        public List<PathCodec.Segment> segments;
        public List<String> packageNames;
        public List<Pattern> patterns;
        public Info info = new Info();
    }

    public static class Pattern {
        public List<PathCodec.Segment> segments;
    }

    public static class Info {
        /** 4: the path is never reported. */
        public int type;
    }
}
