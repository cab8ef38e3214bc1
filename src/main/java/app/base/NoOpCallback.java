package app.base;

/**
 * Shared, stateless callback whose a() always returns null.
 */
public final class NoOpCallback implements b9.a_2 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final Object a() {
        return null;
    }
}
