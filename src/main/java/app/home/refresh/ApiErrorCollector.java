/*
 * Consumer in the home refresh chain that checks each response. When isOk() is false, it appends
 * an ApiException with code 110001 and the response status and message to the errors list. A
 * successful response adds nothing.
 */
package app.home.refresh;

import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ApiErrorCollector implements Consumer<DataObject> {

    /**
     * The caller supplies this list, and entries are appended to that same list in place.
     */
    public final ArrayList errors;

    public ApiErrorCollector(HomeRefresher owner, ArrayList errors) {
        this.errors = errors;
    }

    @Override
    public void accept(DataObject dataObject) throws Exception {
        if (!dataObject.isOk()) {
            errors.add(new ApiException(110001, dataObject.getStatus(), dataObject.getMsg()));
        }
    }
}
