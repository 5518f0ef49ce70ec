/*
 * Identifies a dialog request by a numeric request id plus the receiving class. It is Serializable
 * so it can be carried in fragment arguments under KEY_DIALOG_REQUEST_ID.
 */
package sp.app.android.mvp.base;

import java.io.Serializable;

public final class DialogRequestId implements Serializable {
    public final static String KEY_DIALOG_REQUEST_ID = "KEY_DIALOG_REQUEST_ID";
    public final int requestId;
    private final int resultReceiverId;

    private DialogRequestId(int requestId, Class resultReceiver) {
        this.requestId = requestId;
        // Only the hash code of the receiver class's name is kept, so one requestId used by two
        // receiver classes gives two ids.
        this.resultReceiverId = resultReceiver.getName().hashCode();
    }

    public static DialogRequestId create(int requestId, Class resultReceiver) {
        return new DialogRequestId(requestId, resultReceiver);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DialogRequestId that = (DialogRequestId) o;

        // Both fields must match. The receiver class is compared only through its name hash, so
        // two classes whose names hash alike count as the same receiver.
        if (requestId != that.requestId) return false;
        return resultReceiverId == that.resultReceiverId;

    }

    @Override
    public int hashCode() {
        // Example: requestId 3 and resultReceiverId 10 give 31*3+10 = 103. Int overflow simply
        // wraps, which is harmless for a hash.
        int result = requestId;
        result = 31 * result + resultReceiverId;
        return result;
    }

    @Override
    public String toString() {
        return "DialogRequestId(" + requestId + "," + resultReceiverId + ")";
    }
}
