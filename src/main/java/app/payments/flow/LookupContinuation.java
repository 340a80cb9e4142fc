/*
 * Holds the saved locals of a suspended lookup call (receiver, request, parameters, session and
 * key), the last resumed value in data, and an int state word. On resumption invokeSuspend stores
 * the value and sets the sign bit of state. It then re-enters repository.lookup with null for its
 * three arguments and this object as the continuation, returning that call's result unchanged.
 */
package app.payments.flow;

import app.actions.ActionRequest;
import app.params.RequestParams;
import app.sessions.SessionState;

// Continuation state for PaymentRepository.lookup.
public final class LookupContinuation extends Ca.c_2 {

    public LookupContinuation(PaymentRepository repository, Ca.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    public PaymentRepository receiver;
    public ActionRequest request;
    public RequestParams parameters;
    public SessionState session;
    public String key;
    public Object data;
    public int state;
    public final PaymentRepository repository;

    public final Object invokeSuspend(Object obj) {
        data = obj;
        // OR-ing with -2147483648 (Integer.MIN_VALUE) sets only bit 31, so state turns negative
        // while its lower 31 bits stay as they were.
        state |= -2147483648;
        return repository.lookup(null, null, null, this);
    }
}
