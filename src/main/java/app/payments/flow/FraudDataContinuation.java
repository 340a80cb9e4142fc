/*
 * create records the scope object on a fresh instance, and invoke starts its body with wa.x_2.a.
 * The body reads a JSON string from the SharedPreferences that prefs.second yields through
 * getValue, under the key key_fraud_detection_data. FraudData is built only when guid, muid and
 * sid are all present; any missing one gives null. A throwable anywhere in the read or parse is
 * passed to a_2.n. The final check then returns null in place of any wa.i_2 value.
 */
package app.payments.flow;

import app.core.DispatchLambda;
import app.core.TaggedHolder;
import app.fraud.FraudData;
import app.json.JsonFields;
import android.content.SharedPreferences;
import org.json.JSONObject;

// Reads the stored fraud detection data, returning null when it is
// incomplete or cannot be read.
public final class FraudDataContinuation extends Ca.j implements Ja.e_2 {

    public FraudDataContinuation(TaggedHolder prefs, Aa.f_2 continuation) {
        super(2, continuation);
        this.prefs = prefs;
    }

    public Object scope;
    public final TaggedHolder prefs;

    @Override
    public final Aa.f_2 create(Object obj, Aa.f_2 continuation) {
        FraudDataContinuation c = new FraudDataContinuation(prefs, continuation);
        // The scope is kept so that invokeSuspend can read it back after the cast in invoke.
        c.scope = obj;
        return c;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FraudDataContinuation) create((Ua.A_2) scope, (Aa.f_2) continuation))
                .invokeSuspend(wa.x_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        Ba.a_2 suspended = Ba.a_2.o;
        android.support.v4.media.session.a_2.R(obj);
        Ua.A_2 scope = (Ua.A_2) this.scope;
        Object s;
        try {
            String json = ((SharedPreferences) ((wa.l_2) prefs.second).getValue())
                    .getString("key_fraud_detection_data", null);
            // The JSONObject constructor never receives null, and if it fails to parse, the catch
            // below takes over.
            if (json == null) json = "";
            JSONObject jsonObject = new JSONObject(json);
            // Created before the fields are checked, but invoked only once guid, muid and sid are
            // all present, so the timestamp is read last.
            DispatchLambda timestamp = new DispatchLambda(jsonObject, 28);
            String guid = JsonFields.readString("guid", jsonObject);
            // The checks run in the order guid, muid, sid, and the first absent value ends the
            // chain with null without reading the later keys.
            if (guid == null) {
                s = null;
            } else {
                String muid = JsonFields.readString("muid", jsonObject);
                if (muid == null) {
                    s = null;
                } else {
                    String sid = JsonFields.readString("sid", jsonObject);
                    if (sid == null) {
                        s = null;
                    } else {
                        // The timestamp comes back as a Number and is narrowed with longValue; a
                        // non-Number result throws ClassCastException, which the catch handles.
                        s = new FraudData(
                                ((Number) timestamp.invoke()).longValue(),
                                guid,
                                muid,
                                sid);
                    }
                }
            }
        } catch (Throwable throwable) {
            s = android.support.v4.media.session.a_2.n(throwable);
        }
        // Both null and any wa.i_2 value come out as null, so callers see only a FraudData or
        // null.
        return s instanceof wa.i_2 ? null : s;
    }
}
