/*
 * On resumption it stores the value in data and sets bit 31 of state. It then calls source.refresh
 * with a null argument and itself. Ba.a_2.o passes through unchanged, and any other result is
 * wrapped in wa.j.
 */
package app.payments.flow;

// Continuation state for PaymentRepository.refresh.
public final class RefreshContinuation extends Ca.c_2 {

    public RefreshContinuation(PaymentRepository source, Ca.c_2 continuation) {
        super(continuation);
        this.source = source;
    }

    public Object data;
    public int state;
    public final PaymentRepository source;

    public final Object invokeSuspend(Object obj) {
        data = obj;
        state |= -2147483648;
        Object r = source.refresh(null, this);
        if (r == Ba.a_2.o) return r;
        return new wa.j(r);
    }
}
