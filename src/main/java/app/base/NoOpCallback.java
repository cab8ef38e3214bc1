package app.base;

import kotlin.jvm.functions.Function0;

/**
 * Shared, stateless callback whose invoke() always returns null.
 */
public final class NoOpCallback implements Function0<Object> {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final Object invoke() {
        return null;
    }
}
