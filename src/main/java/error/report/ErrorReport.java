/*
 * Flattens a throwable into an alternating key/value array: exception_name, description, then
 * stack_trace if the printed trace is not empty and error_code if a code is given. With all four
 * present the result has eight entries.
 */
package error.report;

import android.text.TextUtils;
import android.util.Pair;

import com.digitalturbine.ignite.authenticator.events.c_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public abstract class ErrorReport {
    public static Object[] buildErrorParams(Throwable throwable, c_2 errorCode) {
        ArrayList params = new ArrayList(3);
        params.add(new Pair("exception_name", throwable.getClass().getSimpleName()));
        // getMessage may be null, in which case the description value is null.
        params.add(new Pair("description", throwable.getMessage()));

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String stackTrace = sw.getBuffer().toString();
        if (!TextUtils.isEmpty(stackTrace)) {
            params.add(new Pair("stack_trace", stackTrace));
        }

        if (errorCode != null) {
            params.add(new Pair("error_code", errorCode.a()));
        }

        // Pair i becomes entries 2i and 2i+1, so keys sit at even indices and values at odd ones.
        Object[] result = new Object[params.size() * 2];
        int index = 0;
        int keyIndex = 0;
        int valueIndex = 1;
        while (index < params.size()) {
            Pair pair = (Pair) params.get(index);
            result[keyIndex] = pair.first;
            result[valueIndex] = pair.second;
            keyIndex += 2;
            valueIndex += 2;
            index++;
        }
        return result;
    }
}
