package app.payments.flow;

import java.util.concurrent.TimeUnit;

public abstract class PaymentTimeouts {

    /**
     * As a compile-time constant it is inlined, so reading it never runs the static block.
     */
    public static final int INIT_MARKER = 0;

    // Computes one minute in milliseconds; the result is not kept.
    static {
        TimeUnit unit = TimeUnit.SECONDS;
        TimeUnit.MINUTES.toMillis(1L);
    }
}
