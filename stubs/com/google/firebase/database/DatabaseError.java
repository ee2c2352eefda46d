// Stand-in for Firebase Realtime Database's DatabaseError (why a listener or transaction failed).
package com.google.firebase.database;

public class DatabaseError {
    /**
     * Only this code exists here; the real class defines many, such as PERMISSION_DENIED.
     */
    public static final int USER_CODE_EXCEPTION = -11;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(USER_CODE_EXCEPTION, "User code called from the Firebase Database runloop threw an exception:\n" + e);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
