/*
 * Holds the account-creation reply that Gson fills from JSON, with error_code and error_message
 * mapped onto fields by their JSON names. The constants are named integer outcome codes, and only
 * the uid and the error code can be read back.
 */
package fr.fentefen.lefigarov3.data.model.helper;

import com.google.gson.annotations.SerializedName;

public class CreateAccountResponse {

    public static final int ACCOUNT_CREATED = 1;
    public static final int ACCOUNT_NOT_CREATED_USER_EXISTS = 2;
    public static final int ACCOUNT_NOT_CREATED_UNKNOWN = 3;
    public static final int ACCOUNT_NOT_CREATED_NETWORK_ISSUE = 4;
    public static final int USER_ALREADY_EXISTS = 8;


    private String uid;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_message")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getUid() {
        return uid;
    }
}
