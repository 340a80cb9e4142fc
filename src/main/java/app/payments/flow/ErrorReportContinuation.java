/*
 * The class runs as a two-argument suspendable block. create builds a fresh instance that carries
 * the same repository, request, error and attempt, bound to a new continuation. invoke then runs
 * that instance's body once, starting it with wa.x_2.a. The body has no suspension point, so one
 * pass delivers the outcome and returns wa.x_2.a.
 */
package app.payments.flow;

import app.actions.ActionRequest;
import app.actions.ResultSink;
import app.errors.ErrorMapper;

// Carries a thrown action error to the handler that owns it. It builds
// the handler for the request, maps the throwable through ErrorMapper,
// and reports the attempt's Outcome to that handler.
public final class ErrorReportContinuation
        extends Ca.j implements Ja.e_2 {

    public ErrorReportContinuation(PaymentRepository repository,
                            ActionRequest request,
                            Throwable error,
                            int attempt,
                            Aa.f_2 continuation) {
        // The arity of 2 matches invoke, which takes a scope and a continuation.
        super(2, continuation);
        this.repository = repository;
        this.request = request;
        this.error = error;
        this.attempt = attempt;
    }

    @Override
    public final Aa.f_2 create(Object obj, Aa.f_2 continuation) {
        // The obj argument is dropped: the body never needs the scope, so only the captured values
        // carry over.
        return new ErrorReportContinuation(
                repository, request, error, attempt, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ErrorReportContinuation) create(
                (Ua.A_2) scope, (Aa.f_2) continuation))
                .invokeSuspend(wa.x_2.a);
    }

    public final Object invokeSuspend(Object resumed) {
        Ba.a_2 suspended = Ba.a_2.o;
        // The resumed value goes to a_2.R before any work, so the handler is built only after this
        // check returns.
        android.support.v4.media.session.a_2.R(resumed);
        // A new handler is obtained on every run from the repository's handlerFactory, keyed by
        // this request; a factory result that is not a ResultSink fails here with
        // ClassCastException.
        ResultSink handler = (ResultSink) repository.handlerFactory.invoke(request);
        handler.deliver(new Outcome(
                ErrorMapper.map(error), attempt));
        return wa.x_2.a;
    }

    public final PaymentRepository repository;
    public final ActionRequest request;
    public final Throwable error;
    public final int attempt;
}
