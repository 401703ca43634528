/*
 * Adds an error type and error code to RegisterStatus. Getters expose these together with the
 * inherited status code and description, and toString prints the type, status code and
 * description.
 */
package com.bratavio.mobsec.licensemanager;

import com.bratavio.registerapi.RegisterStatus;

public final class RegistrationError extends RegisterStatus {

    public int errorType;
    public int errorCode;

    public RegistrationError() {
    }

    /**
     * Copies the type, status code and description; errorCode is not copied, so in the copy it
     * stays 0.
     */
    public RegistrationError(final RegistrationError registrationError) {
        this.errorType = registrationError.errorType;
        this.iStatusCode = registrationError.iStatusCode;
        this.strDescription = registrationError.strDescription;
    }

    public final int getErrorType() {
        return this.errorType;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final int getStatusCode() {
        return this.iStatusCode;
    }

    public final String getDescription() {
        return this.strDescription;
    }

    public final void setDescription(final String description) {
        this.strDescription = description;
    }

    @Override
    public final String toString() {
        // Example: type 1, status 200 and no description print as RegistrationError { type:1,
        // statusCode:200, description:null }.
        return new StringBuffer(64).append("RegistrationError").append(" { type:").append(this.errorType).append(", statusCode:").append(this.iStatusCode).append(", description:").append(this.strDescription).append(" }").toString();
    }
}
