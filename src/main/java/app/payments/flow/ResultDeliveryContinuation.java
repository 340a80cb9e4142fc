package app.payments.flow;

import app.errors.ErrorMapper;
import app.payloads.PaymentPayload;

// Delivers a Result outcome to the app through the supplied
// PaymentCallback. A successful Result hands its payload to the
// callback; a failed Result is mapped through ErrorMapper and
// reported via onError.
public final class ResultDeliveryContinuation
        extends Ca.j implements Ja.e_2 {

    public ResultDeliveryContinuation(Object result,
                               PaymentCallback callback,
                               Aa.f_2 continuation) {
        super(2, continuation);
        this.result = result;
        this.callback = callback;
    }

    /**
     * obj is ignored; the copy carries the same result and callback.
     */
    @Override
    public final Aa.f_2 create(Object obj, Aa.f_2 continuation) {
        return new ResultDeliveryContinuation(
                result, callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ResultDeliveryContinuation) create(
                (Ua.A_2) scope, (Aa.f_2) continuation))
                .invokeSuspend(wa.x_2.a);
    }

    public final Object invokeSuspend(Object resumed) {
        Ba.a_2 suspended = Ba.a_2.o;
        android.support.v4.media.session.a_2.R(resumed);
        // A null from wa.j.a(result) is the success path, so result must then be a PaymentPayload
        // or the cast throws.
        Throwable error = wa.j.a(result);
        if (error == null) {
            // Only one of onSuccess or onError runs for each invocation.
            callback.onSuccess((PaymentPayload) result);
        } else {
            callback.onError(ErrorMapper.map(error));
        }
        return wa.x_2.a;
    }

    public final Object result;

    public final PaymentCallback callback;
}
