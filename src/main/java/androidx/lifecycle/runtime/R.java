package androidx.lifecycle.runtime;

/**
 * Convenience class for accessing source compatible resource IDs.
 */
public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int view_tree_lifecycle_owner = 2131296470;
    }
}
