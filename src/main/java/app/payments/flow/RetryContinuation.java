/*
 * On resumption it stores the value in data and sets bit 31 of state. It then calls source.retry
 * with null arguments and itself. Ba.a_2.o is returned directly, and any other result is wrapped
 * in wa.j.
 */
package app.payments.flow;

// Continuation state for PaymentRepository.retry.
public final class RetryContinuation extends Ca.c_2 {

    public RetryContinuation(PaymentRepository source, Ca.c_2 continuation) {
        super(continuation);
        this.source = source;
    }

    public Object data;
    public int state;
    public final PaymentRepository source;

    public final Object invokeSuspend(Object obj) {
        data = obj;
        state |= -2147483648;
        Object r = source.retry(null, null, this);
        if (r == Ba.a_2.o) return r;
        return new wa.j(r);
    }
}
