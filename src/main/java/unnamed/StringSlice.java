/*
 * Describes a range of a String without copying it, read forward or back to front, and steps past
 * leading characters with skip, as TrieNode does when walking a trie.
 */
package unnamed;

public abstract class StringSlice {
    // Start is inclusive, end is exclusive
    final int start;
    final int end;
    protected final String text;

    /**
     * Rejects negative bounds or start greater than end; an empty range such as 3..3 is allowed.
     */
    private StringSlice(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
        if (start > end || start < 0 || end < 0) {
            throw new StringIndexOutOfBoundsException("Cannot create negative-length String");
        }
    }

    public static StringSlice of(String text) {
        return new ForwardSlice(text, 0, text.length());
    }

    public abstract char charAt(int i);

    public int length() {
        return end - start;
    }

    /**
     * Keeps the same text and range and flips only the reading direction, so reverse().reverse()
     * reads like the original.
     */
    public StringSlice reverse() {
        if (isReversed()) {
            return new ForwardSlice(this.text, this.start, this.end);
        } else {
            return new Reversed(this.text, this.start, this.end);
        }
    }

    protected abstract boolean isReversed();

    public abstract StringSlice skip(int amt);

    private static class Reversed extends StringSlice {
        public Reversed(String text, int start, int end) {
            super(text, start, end);
        }

        public char charAt(int i) {
            if (i >= this.length()) {
                throw new StringIndexOutOfBoundsException();
            }
            // Index i counts from the end: for text abc with range 0..3, i = 0 reads index 2, c.
            return text.charAt(this.length() - 1 - i + start);
        }

        @Override
        public StringSlice skip(int amt) {
            // Reading starts at end, so skipping drops from the end: abc reversed then skip(1)
            // covers 0..2 and reads ba.
            return new Reversed(text, start, end-amt);
        }

        protected boolean isReversed() {
            return true;
        }
    }

    private static class ForwardSlice extends StringSlice {
        public ForwardSlice(String text, int start, int end) {
            super(text, start, end);
        }

        public char charAt(int i) {
            if (i >= this.length()) {
                throw new StringIndexOutOfBoundsException();
            }
            return text.charAt(i + start);
        }

        @Override
        public StringSlice skip(int amt) {
            return new ForwardSlice(this.text, this.start + amt, this.end);
        }

        protected boolean isReversed() {
            return false;
        }
    }
}
