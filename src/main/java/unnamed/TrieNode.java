package unnamed;

import android.util.SparseArray;

/**
 * A node in a Trie.
 *
 * Edges may represent a single character, or a wildcard (*) can be used to represent any character.
 * Matched nodes are marked as 'terminal' to represent that the subtree match was completed.
 */
public class TrieNode {

    // A '*' edge represents a wildcard that matches any character.
    public static final char WILDCARD = '*';

    /**
     * Keyed by character code. The wildcard edge is stored under '*'.
     */
    public final SparseArray<TrieNode> children = new SparseArray<>();
    public boolean isTerminal = false;

    /**
     * The node attaches itself to its parent here, so the later put in getOrCreateChild stores the
     * same node under the same key again.
     */
    private TrieNode(char character, TrieNode parent) {
        if (parent != null) {
            parent.children.put(character, this);
        }
    }

    /**
     * Find the match for {@code slice} in the Trie.
     *
     * If a match is found then the matching node is returned.
     * Otherwise, null is returned.
     */
    public TrieNode match(StringSlice slice) {
        // A terminal node matches at the end of input or before a '.'. Example: with "ab" added,
        // "ab.cd" matches at the node for 'b'.
        if (isTerminal) {
            // If the current node is terminal and we have reached
            // the end of the string, or the next character is
            // a domain separator, assume we have a match.
            if (slice.length() == 0 || slice.charAt(0) == '.') {
                return this;
            }
        } else {
            if (slice.length() == 0) {
                // We have reached the end of the string and
                // it still doesn't match, return a non-match.
                return null;
            }
        }

        // Match any character
        TrieNode wildcard = children.get(WILDCARD);
        if (wildcard != null) {
            TrieNode wildcardMatch = wildcard.match(slice.skip(1));
            if (wildcardMatch != null) {
                return wildcardMatch;
            }
        }

        // Check exact match
        TrieNode child = children.get(slice.charAt(0));
        return child == null ? null : child.match(slice.skip(1));
    }

    /**
     * Returns the TrieNode for adding child nodes with characters from {@code string}.
     */
    public TrieNode add(StringSlice slice) {
        // An empty slice marks the current node terminal. Adding an empty slice to the root makes
        // the root terminal.
        if (slice.length() == 0) {
            isTerminal = true;
            return this;
        }
        return getOrCreateChild(slice.charAt(0)).add(slice.skip(1));
    }

    public TrieNode getOrCreateChild(char character) {
        TrieNode nextNode = children.get(character);
        if (nextNode != null) {
            return nextNode;
        }

        TrieNode nextTrie = createNode(character, this);
        children.put(character, nextTrie);
        return nextTrie;
    }

    public static TrieNode createRoot() {
        return new TrieNode('\0', null);
    }

    protected TrieNode createNode(char character, TrieNode parent) {
       return new TrieNode(character, parent);
    }

    public static class WhitelistNode extends TrieNode {

        TrieNode whitelist = null;

        private WhitelistNode(char character, WhitelistNode parent) {
            super(character, parent);
        }

        @Override
        protected TrieNode createNode(char character, TrieNode parent) {
            return new WhitelistNode(character, (WhitelistNode) parent);
        }

        public static WhitelistNode createWhitelistRoot() {
            return new WhitelistNode('\0', null);
        }

        /**
         * Each path can carry one whitelist, and setting a second one on the same path throws. The
         * cast holds because WhitelistNode.createNode builds only WhitelistNodes.
         */
        public void addWhitelist(StringSlice slice, TrieNode whitelist) {
            WhitelistNode node = (WhitelistNode) super.add(slice);
            if (node.whitelist != null) {
                throw new IllegalStateException("Whitelist already set for node " + slice);
            }
            node.whitelist = whitelist;
        }
    }
}
